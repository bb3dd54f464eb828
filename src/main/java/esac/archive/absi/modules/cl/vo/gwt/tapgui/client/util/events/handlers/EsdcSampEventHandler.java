/*
 * GWT callback contract: implementations registered for EsdcSampEvent receive fired events through
 * their onEvent method.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EsdcSampEvent;

public interface EsdcSampEventHandler extends EventHandler {
    void onEvent(EsdcSampEvent event);
}
