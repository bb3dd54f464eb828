// Stand-in for the maker's UWS library: shows UwsErrorMsgItems in a dialog.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;

public class UwsMessageDialogHandlerFactory {

	public interface UwsMessageDialogHandler {
		void showMessage(UwsErrorMsgItem item);
	}

	/** A modal dialog (id "uwsErrorDialog") with the item's title as caption, its message and an OK button. */
	private static class ErrorDialog extends DialogBox implements UwsMessageDialogHandler {
		private final Label message = new Label();

		ErrorDialog() {
			setGlassEnabled(true);
			setModal(true);
			getElement().setId("uwsErrorDialog");
			message.getElement().setId("uwsErrorDialog-message");
			message.getElement().getStyle().setProperty("whiteSpace", "pre-wrap");
			message.getElement().getStyle().setProperty("maxWidth", "600px");
			Button ok = new Button("OK", new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					hide();
				}
			});
			ok.getElement().setId("uwsErrorDialog-okButton");
			VerticalPanel panel = new VerticalPanel();
			panel.setSpacing(8);
			panel.add(message);
			panel.add(ok);
			setWidget(panel);
			getElement().getStyle().setZIndex(1000);
		}

		@Override
		public void showMessage(UwsErrorMsgItem item) {
			setText(item.getTitle());
			message.setText(item.getMessage());
			center();
		}
	}

	private static UwsMessageDialogHandler errorHandler;

	public static UwsMessageDialogHandler getErrorHandler() {
		if (errorHandler == null) {
			errorHandler = new ErrorDialog();
		}
		return errorHandler;
	}
}
