package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.handlers.EsdcSampEventHandler;

import java.util.Map;

/**
 * Asks the host to send a table over SAMP. The data holds "URL" (the results), "TABLEID" and
 * "TABLENAME"; the action is the SAMP message type, e.g. "load.votable".
 */
public class EsdcSampEvent extends GwtEvent<EsdcSampEventHandler> {

	public static final GwtEvent.Type<EsdcSampEventHandler> TYPE = new GwtEvent.Type<EsdcSampEventHandler>();

	private final Map<String, String> data;
	private String action;

	public EsdcSampEvent(Map<String, String> data) {
		this.data = data;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	@Override
	public GwtEvent.Type<EsdcSampEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(EsdcSampEventHandler handler) {
		handler.onEvent(this);
	}
}
