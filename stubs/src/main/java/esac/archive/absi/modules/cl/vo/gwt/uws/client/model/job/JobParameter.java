// Stand-in for the maker's UWS library: one uws:parameter of a job.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobParameter {
	private final String id;
	private final String value;

	public JobParameter(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getStringRepresentation() {
		return value;
	}
}
