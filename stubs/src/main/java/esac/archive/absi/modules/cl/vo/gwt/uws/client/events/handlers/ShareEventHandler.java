// Stand-in for the maker's UWS library: listener of ShareEvent.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.ShareEvent;

public interface ShareEventHandler extends EventHandler {
	void onEvent(ShareEvent event);
}
