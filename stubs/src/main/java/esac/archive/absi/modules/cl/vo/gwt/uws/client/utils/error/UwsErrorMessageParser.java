// Stand-in for the maker's UWS library: turns the service's error replies into UwsErrorMsgItems.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error;

import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsJobXmlParserHandler;

public class UwsErrorMessageParser {
	public static final String ERROR_TITLE = "Service error";
	private static final String SERVICE_ERROR = "SERVICE ERROR";
	private static final int MAX_MESSAGE_LENGTH = 500;
	private static final RegExp TAGS = RegExp.compile("<[^>]*>", "g");
	private static final RegExp SPACES = RegExp.compile("\\s+", "g");

	/**
	 * Reads a failed reply: a VOTable whose INFO QUERY_STATUS=ERROR holds the message, a "SERVICE ERROR: msg"
	 * text, or any other text (tags removed).
	 */
	public static UwsErrorMsgItem parseTapErrorMessage(String responseText) {
		String text = responseText == null ? "" : responseText.trim();
		String message = null;
		if (text.startsWith("<")) {
			message = getVOTableErrorMessage(text);
			if (message == null) {
				text = SPACES.replace(TAGS.replace(text, " "), " ").trim();
			}
		}
		if (message == null) {
			int i = text.indexOf(SERVICE_ERROR);
			if (i >= 0) {
				message = text.substring(i + SERVICE_ERROR.length()).trim();
				if (message.startsWith(":")) {
					message = message.substring(1).trim();
				}
			} else {
				message = text;
			}
		}
		if (message.isEmpty()) {
			message = "The service reported an error without a message.";
		}
		return new UwsErrorMsgItem(ERROR_TITLE, message);
	}

	private static String getVOTableErrorMessage(String xml) {
		Document doc;
		try {
			doc = XMLParser.parse(xml);
		} catch (Exception e) {
			return null;
		}
		NodeList infos = doc.getElementsByTagName("INFO");
		for (int i = 0; i < infos.getLength(); i++) {
			Element info = (Element) infos.item(i);
			if ("QUERY_STATUS".equals(info.getAttribute("name")) && "ERROR".equalsIgnoreCase(info.getAttribute("value"))) {
				return UwsJobXmlParserHandler.getText(info);
			}
		}
		return null;
	}

	/** Trims the message; with truncate, cuts it to 500 characters followed by "...". */
	public static String fixErrorMessageLength(String msg, boolean truncate) {
		if (msg == null) {
			return "";
		}
		String m = msg.trim();
		if (truncate && m.length() > MAX_MESSAGE_LENGTH) {
			m = m.substring(0, MAX_MESSAGE_LENGTH) + "...";
		}
		return m;
	}

	/** {title, message} to an item. */
	public static UwsErrorMsgItem handle(String[] titleAndMessage) {
		String title = titleAndMessage.length > 0 ? titleAndMessage[0] : ERROR_TITLE;
		String message = titleAndMessage.length > 1 ? titleAndMessage[1] : "";
		return new UwsErrorMsgItem(title, message);
	}

	public static UwsErrorMsgItem formatError(String title, Throwable t) {
		String message = t == null ? null : t.getMessage();
		if (message == null || message.isEmpty()) {
			message = t == null ? "Unknown error" : t.toString();
		}
		return new UwsErrorMsgItem(title, message);
	}
}
