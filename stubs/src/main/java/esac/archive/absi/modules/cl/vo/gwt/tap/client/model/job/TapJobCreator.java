// Stand-in for the maker's TAP library: makes parsed UWS jobs TapJobs.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreator;

public class TapJobCreator implements JobCreator {
	@Override
	public Job createJob() {
		return new TapJob();
	}
}
