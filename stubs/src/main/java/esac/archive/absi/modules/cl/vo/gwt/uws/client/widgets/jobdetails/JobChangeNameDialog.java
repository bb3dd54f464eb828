// Stand-in for the maker's UWS library: dialog that edits a job's name.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

public class JobChangeNameDialog extends DialogBox implements JobChangeNameView {
	private static final String GWT_BASE_ID = "JobChangeNameDialog-";

	private final Label jobIdLabel = new Label();
	private final TextBox nameTextBox = new TextBox();
	private final Button saveButton = new Button("Save");
	private String jobId;

	public JobChangeNameDialog(String baseId) {
		String idPrefix = baseId + GWT_BASE_ID;
		setText("Edit job name");
		setGlassEnabled(true);
		jobIdLabel.getElement().setId(idPrefix + "jobIdLabel");
		nameTextBox.getElement().setId(idPrefix + "nameTextBox");
		nameTextBox.setVisibleLength(40);
		saveButton.getElement().setId(idPrefix + "saveButton");
		Button cancelButton = new Button("Cancel", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		cancelButton.getElement().setId(idPrefix + "cancelButton");

		FlexTable fields = new FlexTable();
		fields.setCellPadding(3);
		fields.setWidget(0, 0, new Label("Job"));
		fields.setWidget(0, 1, jobIdLabel);
		fields.setWidget(1, 0, new Label("Name"));
		fields.setWidget(1, 1, nameTextBox);
		HorizontalPanel buttons = new HorizontalPanel();
		buttons.setSpacing(5);
		buttons.add(cancelButton);
		buttons.add(saveButton);
		VerticalPanel panel = new VerticalPanel();
		panel.add(fields);
		panel.add(buttons);
		setWidget(panel);
		getElement().getStyle().setZIndex(100);
	}

	@Override
	public void setJobData(String jobId, String currentName) {
		this.jobId = jobId;
		jobIdLabel.setText(jobId);
		nameTextBox.setText(currentName);
	}

	@Override
	public String getJobId() {
		return jobId;
	}

	@Override
	public String getNewName() {
		return nameTextBox.getText().trim();
	}

	@Override
	public HasClickHandlers getSaveButton() {
		return saveButton;
	}
}
