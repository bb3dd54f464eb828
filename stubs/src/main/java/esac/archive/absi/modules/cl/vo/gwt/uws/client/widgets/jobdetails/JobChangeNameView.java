// Stand-in for the maker's UWS library: the view that edits a job's name.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import com.google.gwt.event.dom.client.HasClickHandlers;

public interface JobChangeNameView {
	void setJobData(String jobId, String currentName);

	String getJobId();

	String getNewName();

	HasClickHandlers getSaveButton();

	void center();

	void show();

	void hide();
}
