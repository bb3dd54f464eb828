package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events;

/**
 * One event reported by the service: its type code (100 job created, 101 jobs deleted, 102 job
 * phase changed, 4000 user table created, 4001 user table removed, 4002 user table edited) and the
 * id of what it is about (a job id or a table name).
 */
public class EventItem {

	private final int eventType;
	private final String id;

	public EventItem(int eventType, String id) {
		this.eventType = eventType;
		this.id = id;
	}

	public int getEventType() {
		return eventType;
	}

	public String toString() {
		return "Event " + eventType + " [" + id + "]";
	}
}
