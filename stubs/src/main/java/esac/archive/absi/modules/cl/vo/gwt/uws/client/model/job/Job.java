// Stand-in for the maker's UWS library: a UWS job as the service describes it.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants.OutputFormat;

public class Job {
	/** Status codes of the UWS phases, as the job table reads them. */
	public static final String[] PHASES = { "PENDING", "QUEUED", "EXECUTING", "ABORTED", "COMPLETED", "ERROR" };

	private String id;
	private String name;
	private String phase;
	private String owner;
	private String creationTime;
	private String message;
	private String resultUrl;
	private String resultMime;
	private long resultSize;
	private OutputFormat dataOutputFormat;
	private List<JobParameter> parameters = new ArrayList<JobParameter>();
	private JobFunctions jobFunctions;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	/** 0 pending, 1 queued, 2 executing, 3 aborted, 4 completed, 5 error. */
	public int getStatus() {
		for (int i = 0; i < PHASES.length; i++) {
			if (PHASES[i].equalsIgnoreCase(phase)) {
				return i;
			}
		}
		return 0;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	public String getResultMime() {
		return resultMime;
	}

	public void setResultMime(String resultMime) {
		this.resultMime = resultMime;
	}

	public long getResultSize() {
		return resultSize;
	}

	public void setResultSize(long resultSize) {
		this.resultSize = resultSize;
	}

	public OutputFormat getDataOutputFormat() {
		return dataOutputFormat;
	}

	public void setDataOutputFormat(OutputFormat dataOutputFormat) {
		this.dataOutputFormat = dataOutputFormat;
	}

	public List<JobParameter> getParameters() {
		return parameters;
	}

	public String getParameter(String parameterId) {
		for (JobParameter p : parameters) {
			if (p.getId().equalsIgnoreCase(parameterId)) {
				return p.getStringRepresentation();
			}
		}
		return null;
	}

	public JobFunctions getJobFunctions() {
		return jobFunctions;
	}

	public void setJobFunctions(JobFunctions jobFunctions) {
		this.jobFunctions = jobFunctions;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
