// Stand-in for the maker's utils library: the service's reply to a task status request (progress 0..100).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.task;

public class TaskStatusInfo {

	private final String value;
	private final String error;

	public TaskStatusInfo(String value, String error) {
		this.value = value;
		this.error = error;
	}

	public boolean hasError() {
		return error != null;
	}

	public String getError() {
		return error;
	}

	public String getValue() {
		return value;
	}

	/** The progress as a whole number; 0 when there is none or it is not a number. */
	public int getValueAsInt() {
		if (value == null) {
			return 0;
		}
		try {
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
