// Stand-in for the maker's tree library: an error attached to a table item, shown in a dialog.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.error;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

public class TreeItemTableError {

	private final String title;
	private final String message;

	public TreeItemTableError(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	/** Shows the error in a modal dialog with a Close button. */
	public void displayError() {
		final DialogBox dialog = new DialogBox(false, true);
		dialog.getElement().setId("TreeItemTableError-dialog");
		dialog.setGlassEnabled(true);
		dialog.setText(title);
		VerticalPanel panel = new VerticalPanel();
		panel.setSpacing(8);
		Label text = new Label(message);
		text.getElement().setId("TreeItemTableError-message");
		panel.add(text);
		Button close = new Button("Close", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				dialog.hide();
			}
		});
		close.getElement().setId("TreeItemTableError-close");
		panel.add(close);
		dialog.setWidget(panel);
		dialog.center();
	}
}
