// Stand-in for the maker's UWS library: an error to show, with a title and a message.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error;

public class UwsErrorMsgItem {
	private final String title;
	private final String message;

	public UwsErrorMsgItem(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return title + ": " + message;
	}
}
