// Stand-in for the maker's UWS library: bus event carrying notifications (action "ADD_SYSTEM_WARNINGS").
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events;

import java.util.Set;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.NotificationEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.notification.Notification;

public class NotificationEvent extends GwtEvent<NotificationEventHandler> {
	public static final Type<NotificationEventHandler> TYPE = new Type<NotificationEventHandler>();

	private final String action;
	private Set<Notification> notifications;

	public NotificationEvent(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setNotifications(Set<Notification> notifications) {
		this.notifications = notifications;
	}

	@Override
	public Type<NotificationEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(NotificationEventHandler handler) {
		handler.onEvent(this);
	}
}
