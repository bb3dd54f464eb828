// Stand-in for the maker's UWS library: bus event, a job action (show results, show ADQL, upload results).
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobEventHandler;

public class JobEvent extends GwtEvent<JobEventHandler> {
	public static final Type<JobEventHandler> TYPE = new Type<JobEventHandler>();

	private final Job job;
	private final String action;

	public JobEvent(Job job, String action) {
		this.job = job;
		this.action = action;
	}

	public Job getJob() {
		return job;
	}

	public String getAction() {
		return action;
	}

	@Override
	public Type<JobEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(JobEventHandler handler) {
		handler.onEvent(this);
	}
}
