// Stand-in for the maker's utils library: the service's reply to a task identifier request.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.task;

public class TaskIdInfo {

	private final String id;
	private final String error;

	public TaskIdInfo(String id, String error) {
		this.id = id;
		this.error = error;
	}

	public boolean hasError() {
		return error != null;
	}

	public String getError() {
		return error;
	}

	public String getId() {
		return id;
	}
}
