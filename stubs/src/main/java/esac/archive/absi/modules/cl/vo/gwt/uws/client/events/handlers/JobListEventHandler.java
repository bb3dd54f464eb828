// Stand-in for the maker's UWS library: listener of JobListEvent.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobListEvent;

public interface JobListEventHandler extends EventHandler {
	void onEvent(JobListEvent event);
}
