// Stand-in for the maker's utils library: parses the service's task replies {"id":..} / {"value":..} / {"error":..}.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.task;

import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;

public class TaskHandlerFactory {

	private static final TaskIdInfoHandler TASK_ID_HANDLER = new TaskIdInfoHandler();
	private static final TaskStatusInfoHandler TASK_STATUS_HANDLER = new TaskStatusInfoHandler();

	private TaskHandlerFactory() {
	}

	public static TaskIdInfoHandler getTaskIdInfoHandler() {
		return TASK_ID_HANDLER;
	}

	public static TaskStatusInfoHandler getTaskStatusInfoHandler() {
		return TASK_STATUS_HANDLER;
	}

	public static class TaskIdInfoHandler {
		/** text: the JSON reply, possibly wrapped in parentheses. */
		public TaskIdInfo parseGetTaskIdJson(String text) {
			JSONObject json = parse(text);
			if (json == null) {
				return new TaskIdInfo(null, "Invalid reply from the service: " + text);
			}
			String error = getString(json, "error");
			String id = getString(json, "id");
			if (error == null && id == null) {
				error = "No task identifier in the reply: " + text;
			}
			return new TaskIdInfo(id, error);
		}
	}

	public static class TaskStatusInfoHandler {
		/** text: the JSON reply, possibly wrapped in parentheses. */
		public TaskStatusInfo parseGetTaskStatusInfoJson(String text) {
			JSONObject json = parse(text);
			if (json == null) {
				return new TaskStatusInfo(null, "Invalid reply from the service: " + text);
			}
			return new TaskStatusInfo(getString(json, "value"), getString(json, "error"));
		}
	}

	private static JSONObject parse(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		while (s.startsWith("(") && s.endsWith(")")) {
			s = s.substring(1, s.length() - 1).trim();
		}
		try {
			JSONValue value = JSONParser.parseStrict(s);
			return value == null ? null : value.isObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The member as text (strings as they are, numbers and booleans as written); null when absent or null. */
	private static String getString(JSONObject json, String key) {
		JSONValue v = json.get(key);
		if (v == null || v.isNull() != null) {
			return null;
		}
		JSONString s = v.isString();
		if (s != null) {
			return s.stringValue();
		}
		if (v.isNumber() != null) {
			double d = v.isNumber().doubleValue();
			return d == Math.floor(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
		}
		return v.toString();
	}
}
