// Stand-in for the maker's UWS library: makes the Job objects that parsed job documents fill.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public interface JobCreator {
	Job createJob();
}
