// Stand-in for the maker's UWS library: the per-job actions of the job table.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public interface JobFunctions {
	void jobItemdelete(Job job);

	void jobItemShowResults(Job job);

	void jobItemLaunchSamp(Job job);

	void jobItemUploadResults(Job job);

	void jobItemDownloadResults(Job job);

	void jobItemShowAdql(Job job);

	void jobItemShowError(Job job);

	void jobItemShowSummary(Job job);

	void jobItemSendToVOSpace(Job job);

	void jobInfo(Job job);

	void jobItemEditJobName(Job job);
}
