// Stand-in for the maker's UWS library: listener of JobEvent.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobEvent;

public interface JobEventHandler extends EventHandler {
	void onEvent(JobEvent event);
}
