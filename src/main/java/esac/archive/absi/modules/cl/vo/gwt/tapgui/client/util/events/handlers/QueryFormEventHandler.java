/*
 * GWT callback contract: implementations registered for QueryFormEvent receive fired events
 * through their onEvent method.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.QueryFormEvent;

public interface QueryFormEventHandler extends EventHandler {
	void onEvent(QueryFormEvent event);
}
