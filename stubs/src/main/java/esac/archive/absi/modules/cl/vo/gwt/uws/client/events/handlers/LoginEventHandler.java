// Stand-in for the maker's UWS library: listener of LoginEvent.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.LoginEvent;

public interface LoginEventHandler extends EventHandler {
	void onEvent(LoginEvent event);
}
