// Stand-in for the maker's utils library: modal information, error and confirm dialogs (messages are HTML).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.def.MessageConfirmDeleteDialogCallback;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.def.MessageConfirmDialogCallback;

public class MessageDialogHandlerFactory {

	/** Dialog kinds for getHandler(int). */
	public static final int GENERIC = 1;
	public static final int OK = 2;
	public static final int CONFIRM = 3;
	public static final int ERROR = 4;

	/** Element ids of the dialog parts. */
	public static final String DIALOG_ID = "MessageDialog";

	private MessageDialogHandlerFactory() {
	}

	public static MessageDialogHandler getHandler(int type) {
		switch (type) {
		case OK:
			return getOkMessageHandler();
		case CONFIRM:
			return getConfirmHandler();
		case ERROR:
			return getErrorHandler();
		default:
			return getGenericMessageHandler();
		}
	}

	public static MessageDialogHandler getGenericMessageHandler() {
		return new MessageDialogHandler("Information");
	}

	public static MessageDialogHandler getOkMessageHandler() {
		return new MessageDialogHandler("Information");
	}

	public static MessageDialogHandler getErrorHandler() {
		return new MessageDialogHandler("Error");
	}

	public static MessageDialogHandler getConfirmHandler() {
		return new MessageDialogHandler("Confirm");
	}

	public static class MessageDialogHandler {

		private final String defaultTitle;

		MessageDialogHandler(String defaultTitle) {
			this.defaultTitle = defaultTitle;
		}

		public void showMessage(String message) {
			showMessage(defaultTitle, message);
		}

		public void showMessage(String title, String message) {
			showInfo(title, message, "500px");
		}

		public void showSmallMessage(String message) {
			showSmallMessage(defaultTitle, message);
		}

		public void showSmallMessage(String title, String message) {
			showInfo(title, message, "350px");
		}

		public void showConfirmMessage(String message, final MessageConfirmDialogCallback callback) {
			showConfirm(message, null, () -> callback.onOk(), () -> callback.onCancel());
		}

		public void showConfirmDeleteMessage(String message, final MessageConfirmDeleteDialogCallback callback) {
			final CheckBox force = new CheckBox("Force removal (also of shared tables)");
			force.getElement().setId(DIALOG_ID + "-forceCheckBox");
			showConfirm(message, force, () -> callback.onOk(force.getValue()), () -> callback.onCancel(force.getValue()));
		}

		private void showConfirm(String message, Widget extra, Runnable onOk, Runnable onCancel) {
			DialogBox dialog = new DialogBox(false, true);
			show(dialog, defaultTitle, message, "400px", extra, closeButton(dialog, "OK", "okButton", onOk),
					closeButton(dialog, "Cancel", "cancelButton", onCancel));
		}

		private void showInfo(String title, String message, String width) {
			DialogBox dialog = new DialogBox(false, true);
			show(dialog, title, message, width, null, closeButton(dialog, "OK", "okButton", null));
		}

		/** A button that closes the dialog, then runs the given action (if any). */
		private static Button closeButton(final DialogBox dialog, String text, String idSuffix, final Runnable then) {
			Button b = new Button(text, (ClickHandler) event -> {
				dialog.hide();
				if (then != null) {
					then.run();
				}
			});
			b.getElement().setId(DIALOG_ID + "-" + idSuffix);
			return b;
		}

		private static void show(DialogBox dialog, String title, String message, String width, Widget extra,
				Button... buttons) {
			dialog.setGlassEnabled(true);
			dialog.setAnimationEnabled(false);
			dialog.getElement().setId(DIALOG_ID);
			// above the program's own dialogs (z-index 100)
			dialog.getElement().getStyle().setZIndex(1000);
			dialog.setText(title == null ? "" : title);

			HTML text = new HTML(message == null ? "" : message);
			text.getElement().setId(DIALOG_ID + "-message");
			ScrollPanel scroll = new ScrollPanel(text);
			scroll.getElement().getStyle().setProperty("maxHeight", "400px");

			VerticalPanel content = new VerticalPanel();
			content.setSpacing(8);
			content.setWidth(width);
			content.add(scroll);
			if (extra != null) {
				content.add(extra);
			}
			HorizontalPanel buttonBar = new HorizontalPanel();
			buttonBar.setSpacing(4);
			for (Button b : buttons) {
				buttonBar.add(b);
			}
			content.add(buttonBar);
			content.setCellHorizontalAlignment(buttonBar, HasHorizontalAlignment.ALIGN_RIGHT);

			dialog.setWidget(content);
			dialog.center();
			buttons[0].setFocus(true);
		}
	}
}
