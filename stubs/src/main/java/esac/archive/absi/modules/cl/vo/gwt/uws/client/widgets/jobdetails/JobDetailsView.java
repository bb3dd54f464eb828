// Stand-in for the maker's UWS library: the view of one job's details.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public interface JobDetailsView {
	/** Shows the fields of the job and opens the view. */
	void showJob(Job job);
}
