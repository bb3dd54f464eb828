// Stand-in for the maker's UWS library: bus event, asks the job lists to reload (action "REFRESH").
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobListEventHandler;

public class JobListEvent extends GwtEvent<JobListEventHandler> {
	public static final Type<JobListEventHandler> TYPE = new Type<JobListEventHandler>();

	private final String action;

	public JobListEvent(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	@Override
	public Type<JobListEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(JobListEventHandler handler) {
		handler.onEvent(this);
	}
}
