// Stand-in for the maker's UWS library: bus event, the user signed in or out (action "USER_STATUS_UPDATED").
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.LoginEventHandler;

public class LoginEvent extends GwtEvent<LoginEventHandler> {
	public static final Type<LoginEventHandler> TYPE = new Type<LoginEventHandler>();

	private final String action;

	public LoginEvent(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	@Override
	public Type<LoginEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(LoginEventHandler handler) {
		handler.onEvent(this);
	}
}
