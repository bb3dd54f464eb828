/*
 * Tracks unread notification messages that arrive as text lines, and drives a pulsating icon and
 * message popup. notifyNewEvents filters incoming lines and prepends unseen ones to the shared
 * newMessages list. It then passes the consolidated user-message count to the icon and fires
 * system warnings on the event bus. Clicking the icon shows a popup built from a copy of that
 * list; closing the popup sends the viewed messages to the server as read. On an HTTP 200 reply
 * they are removed locally, and share data is reloaded if any concerned sharing; while that
 * request is pending, sendingMark keeps the popup from reopening.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.notifications;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share.ShareData;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.NotificationEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.notification.Notification;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.fade.NotificationPulsatingActions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NotificationsPresenter implements NotificationEvents {

	private static final int MAX_OLD_MESSAGES = 15;

	/**
	 * True from the moment a mark-as-read request is sent until its callback or a send failure
	 * clears it; doShowPopup does nothing meanwhile.
	 */
	private boolean sendingMark;
	private final HandlerManager eventBus;

	/* Data to do some calls to server. */
	private String tapContext;
	/**
	 * Unread messages, newest first; notifyNewEvents adds without duplicates,
	 * doUpdateReadNotifications removes acknowledged ones and clearEvents empties it.
	 */
	private LinkedList<String> newMessages;

	/* Share panel data. */
	private ShareData shareData;

	/* Button, icon, etc. group (layers). */
	private NotificationPulsatingActions pulsatingActions;

	public NotificationsPresenter(String tapContext, final HandlerManager eventBus, ShareData shareData, NotificationPulsatingActions panel) {
		this.tapContext = tapContext;
		this.eventBus = eventBus;
		this.newMessages = new LinkedList<String>();
		this.sendingMark = false;
		this.shareData = shareData;
		this.pulsatingActions = panel;
		// bind() runs inside the constructor, so the panel must be non-null and its image and
		// close-button handlers ready when the presenter is created.
		bind();
	}

	private void bind() {
		this.pulsatingActions.getImageHandler().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doShowPopup();
			}
		}); 
		
		this.pulsatingActions.getCloseButtonHandler().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The popup is hidden and the timer stopped before the viewed messages are
				// acknowledged.
				pulsatingActions.hidePopupMessagesPanel();
				pulsatingActions.cancelTimer();
				
				/* Mark the messages viewed in the popup as read on the server. */
				sendMarkAsRead(pulsatingActions.getPopupMessagesPanelViewedMessages());
			}
		});
		
	}

	private void sendMarkAsRead(List<String> newMessages) {
		// A null or empty list sends nothing and only clears the pending flag.
		if (newMessages == null || newMessages.size() < 1) {
			sendingMark = false;
			return;
		}

		/* A mark request is in progress. */
		sendingMark = true;

		// The mark is a GET whose URL is built from the context and the message texts themselves.
		String url = UwsURLBuilder.buildNotificationsReadRequest(tapContext, newMessages);
		UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET, url);
		try {
			builder.sendRequest(null, new RequestCallback() {

				@Override
				public void onResponseReceived(Request request, Response response) {

					// Only status 200 removes the messages locally; any other status leaves them
					// in newMessages, so they appear again in the next popup.
					if (200 == response.getStatusCode()) {
						doUpdateReadNotifications(newMessages);
					} else {
						Log.error("HTTP header not 200 but: " + response.getStatusCode());
						Log.error("Error setting notifications as read");
					}
					// Every outcome, reply, error or send exception, resets the flag so the popup
					// can open again.
					sendingMark = false;
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.error(exception.getMessage());
					Log.error("Error setting notifications as read");
					sendingMark = false;
				}
			});
		} catch (RequestException e) {
			Log.error(e.getMessage());
			Log.error("Error setting notifications as read");
			sendingMark = false;
		}
	}

	/**
	 * Removes each acknowledged message once from the unread list and reloads share data at most
	 * once, after the loop. Example: acknowledging [A, B] with B about sharing, while the list
	 * holds [B, C, A], leaves [C] and triggers one reload.
	 */
	private void doUpdateReadNotifications(List<String> newMessages) {
		boolean relatedToTables = false;
		for (String m : newMessages) {
			// lastIndexOf followed by remove(int) deletes only one copy; a message absent from the
			// list is ignored.
			int index = this.newMessages.lastIndexOf(m);
			
			if (index >= 0) {
				/* Only the last occurrence is removed. */
				this.newMessages.remove(index);
				// Once one sharing-related message is found, the check is skipped for the rest.
				if (!relatedToTables) {
					relatedToTables = UwsUtils.isNotificationRelatedToSharing(m);
				}
			}
		}
		if (relatedToTables) {
			this.shareData.doLoadDataFromServer();
		}
	}

	private void doShowPopup() {
		// While a mark is in flight the popup stays closed, so it never lists messages whose read
		// state is still being sent.
		if (this.sendingMark) {
			return;
		}

		// The panel gets a copy, so later changes to newMessages do not alter what it was handed.
		List<String> newMessages = new ArrayList<String>(this.newMessages);
		Set<String> newMessagesConsolidated = UwsUtils.consolidateUserNotifications(newMessages);

		this.pulsatingActions.updatePopupMessagesPanelContent(newMessages, newMessagesConsolidated);
		this.pulsatingActions.showPopupMessagesPanel();
	}

	@Override
	public void notifyNewEvents(String[] descriptions) {

		/* Messages received in this call. */
		LinkedList<String> receivedMessages = new LinkedList<String>();

		// Null or empty input returns before the icon or the event bus is touched.
		if (descriptions == null) {
			return;
		}
		if (descriptions.length < 1) {
			return;
		}

		// Each line is trimmed first, so a padded " OK " is also skipped and stored messages carry
		// no surrounding whitespace.
		for (String msg : descriptions) {
			/* Check for empty lines and 'OK' line. */
			String data = msg.trim();
			if ("".equals(data)) {
				continue;
			} else if ("OK".equals(data)) {
				continue;
			}

			/* Avoid duplicated received messages. */
			if (!receivedMessages.contains(data)) {
				receivedMessages.addFirst(data);
			}

			/* Avoid duplicated NEW messages. */
			if (!this.newMessages.contains(data)) {
				// addFirst keeps the newest first; e.g. input [X, Y] onto an empty list gives [Y,
				// X].
				this.newMessages.addFirst(data);
			}
		}

		// The icon count covers the whole unread list, not just this batch.
		Set<String> newUserMessagesConsolidated = UwsUtils.consolidateUserNotifications(newMessages);
		/* Manage the number icon, when new, etc. items. */
		this.pulsatingActions.startProcess(newUserMessagesConsolidated.size());

		// System warnings are consolidated from this batch alone, not from the accumulated unread
		// list.
		Set<Notification> newSystemWarningMessagesConsolidated = UwsUtils.consolidateSystemWarningNotifications(receivedMessages);
		/* Notify the system warnings through the event bus. */
		if (newSystemWarningMessagesConsolidated.size() > 0) {
			NotificationEvent event = new NotificationEvent("ADD_SYSTEM_WARNINGS");
			event.setNotifications(newSystemWarningMessagesConsolidated);
			eventBus.fireEvent(event);
		}

	}

	@Override
	public void clearEvents() {
		// Drops all unread messages locally without contacting the server, after hiding the popup
		// and stopping its timer.
		this.pulsatingActions.hidePopupMessagesPanel();
		this.pulsatingActions.cancelTimer();
		this.newMessages.clear();
	}

}
