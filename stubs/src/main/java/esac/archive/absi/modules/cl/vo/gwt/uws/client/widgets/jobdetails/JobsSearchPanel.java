// Stand-in for the maker's UWS library: the jobs filter form (name, phase, creation dates).
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

/** Field ids: baseId + "JobsSearchPanel-" + nameTextBox, phaseListBox, afterTextBox, beforeTextBox. */
public class JobsSearchPanel extends Composite implements JobsSearchPanelFunctions {
	private static final String GWT_BASE_ID = "JobsSearchPanel-";
	private static final RegExp DATE = RegExp.compile("^\\d{4}-\\d{2}-\\d{2}$");

	private final TextBox nameTextBox = new TextBox();
	private final ListBox phaseListBox = new ListBox();
	private final TextBox afterTextBox = new TextBox();
	private final TextBox beforeTextBox = new TextBox();

	/** showOwner is not used by this stand-in (it has no owner field). */
	public JobsSearchPanel(String baseId, boolean showOwner) {
		String idPrefix = baseId + GWT_BASE_ID;
		nameTextBox.getElement().setId(idPrefix + "nameTextBox");
		phaseListBox.getElement().setId(idPrefix + "phaseListBox");
		afterTextBox.getElement().setId(idPrefix + "afterTextBox");
		beforeTextBox.getElement().setId(idPrefix + "beforeTextBox");
		phaseListBox.addItem("Any", "");
		for (String phase : Job.PHASES) {
			phaseListBox.addItem(phase, phase);
		}
		afterTextBox.getElement().setAttribute("placeholder", "yyyy-MM-dd");
		beforeTextBox.getElement().setAttribute("placeholder", "yyyy-MM-dd");

		FlexTable table = new FlexTable();
		table.setCellPadding(3);
		table.setWidget(0, 0, new Label("Job name contains"));
		table.setWidget(0, 1, nameTextBox);
		table.setWidget(1, 0, new Label("Phase"));
		table.setWidget(1, 1, phaseListBox);
		table.setWidget(2, 0, new Label("Created after"));
		table.setWidget(2, 1, afterTextBox);
		table.setWidget(3, 0, new Label("Created before"));
		table.setWidget(3, 1, beforeTextBox);
		initWidget(table);
	}

	@Override
	public String getJobName() {
		return nameTextBox.getText().trim();
	}

	@Override
	public String getPhase() {
		return phaseListBox.getSelectedIndex() < 0 ? "" : phaseListBox.getSelectedValue();
	}

	@Override
	public String getCreatedAfter() {
		return getDate(afterTextBox);
	}

	@Override
	public String getCreatedBefore() {
		return getDate(beforeTextBox);
	}

	/** The box's date, "" when it is empty or not in the yyyy-MM-dd form. */
	private static String getDate(TextBox box) {
		String text = box.getText().trim();
		return DATE.test(text) ? text : "";
	}
}
