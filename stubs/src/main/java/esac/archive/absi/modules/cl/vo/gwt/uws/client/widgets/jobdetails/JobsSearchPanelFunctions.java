// Stand-in for the maker's UWS library: the criteria of the jobs filter form ("" when a field is not set).
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

public interface JobsSearchPanelFunctions {
	/** Text the job name must contain. */
	String getJobName();

	/** A UWS phase (PENDING, QUEUED, EXECUTING, ABORTED, COMPLETED, ERROR). */
	String getPhase();

	/** yyyy-MM-dd: jobs created on or after that day. */
	String getCreatedAfter();

	/** yyyy-MM-dd: jobs created on or before that day. */
	String getCreatedBefore();
}
