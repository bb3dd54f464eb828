// Stand-in for the maker's UWS library: listener of NotificationEvent.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.NotificationEvent;

public interface NotificationEventHandler extends EventHandler {
	void onEvent(NotificationEvent event);
}
