// Stand-in for the maker's UWS library: one system warning taken from the notification lines.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.notification;

public class Notification {
	private final String message;

	public Notification(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Notification && message.equals(((Notification) o).message);
	}

	@Override
	public int hashCode() {
		return message.hashCode();
	}

	@Override
	public String toString() {
		return message;
	}
}
