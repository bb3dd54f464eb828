// Stand-in for the maker's UWS library: notification icon with a counter that pulses, and its messages popup.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.fade;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

/** Ids: baseId + "NotificationPulsatingActions-" + icon, counter, popup, messages, closeButton. */
public class NotificationPulsatingActions extends Composite {
	private static final String GWT_BASE_ID = "NotificationPulsatingActions-";
	private static final int PULSES = 10;

	private final Anchor icon = new Anchor("\u2709");
	private final Label counter = new Label();
	private final PopupPanel popup = new PopupPanel(false);
	private final VerticalPanel messagesPanel = new VerticalPanel();
	private final Button closeButton = new Button("Close");
	private final List<String> shownMessages = new ArrayList<String>();
	private int pulse;
	private final Timer timer = new Timer() {
		@Override
		public void run() {
			pulse++;
			icon.getElement().getStyle().setOpacity(pulse % 2 == 0 ? 1.0 : 0.3);
			if (pulse >= PULSES) {
				cancelTimer();
			}
		}
	};

	public NotificationPulsatingActions(String baseId) {
		String idPrefix = baseId + GWT_BASE_ID;
		icon.getElement().setId(idPrefix + "icon");
		icon.setTitle("Notifications");
		counter.getElement().setId(idPrefix + "counter");
		popup.getElement().setId(idPrefix + "popup");
		messagesPanel.getElement().setId(idPrefix + "messages");
		closeButton.getElement().setId(idPrefix + "closeButton");
		VerticalPanel popupContent = new VerticalPanel();
		popupContent.setSpacing(5);
		popupContent.add(messagesPanel);
		popupContent.add(closeButton);
		popup.setWidget(popupContent);
		HorizontalPanel panel = new HorizontalPanel();
		panel.setSpacing(2);
		panel.add(icon);
		panel.add(counter);
		initWidget(panel);
	}

	public HasClickHandlers getImageHandler() {
		return icon;
	}

	public HasClickHandlers getCloseButtonHandler() {
		return closeButton;
	}

	/** Shows the count of unread messages ("" for none) and pulses the icon when there are some. */
	public void startProcess(int count) {
		counter.setText(count > 0 ? "" + count : "");
		cancelTimer();
		if (count > 0) {
			pulse = 0;
			timer.scheduleRepeating(500);
		}
	}

	public void cancelTimer() {
		timer.cancel();
		icon.getElement().getStyle().setOpacity(1.0);
	}

	/** pending are the raw lines (what a close marks as read); consolidated the texts shown. */
	public void updatePopupMessagesPanelContent(List<String> pending, Set<String> consolidated) {
		shownMessages.clear();
		shownMessages.addAll(pending);
		messagesPanel.clear();
		if (consolidated.isEmpty()) {
			messagesPanel.add(new Label("No new notifications."));
		}
		for (String text : consolidated) {
			messagesPanel.add(new Label(text));
		}
	}

	public List<String> getPopupMessagesPanelViewedMessages() {
		return new ArrayList<String>(shownMessages);
	}

	public void showPopupMessagesPanel() {
		popup.showRelativeTo(icon);
	}

	public void hidePopupMessagesPanel() {
		popup.hide();
	}
}
