// Stand-in for the maker's UWS library: dialog with the fields of one job.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobParameter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;

/** Value cells have the ids baseId + "JobDetailsDialog-" + field (jobId, name, owner, phase, creationTime, ...). */
public class JobDetailsDialog extends DialogBox implements JobDetailsView {
	private static final String GWT_BASE_ID = "JobDetailsDialog-";

	private final String idPrefix;
	private final FlexTable table = new FlexTable();

	public JobDetailsDialog(String baseId) {
		idPrefix = baseId + GWT_BASE_ID;
		setText("Job details");
		setGlassEnabled(true);
		table.setCellPadding(3);
		table.getElement().setId(idPrefix + "table");
		ScrollPanel scroll = new ScrollPanel(table);
		scroll.getElement().getStyle().setProperty("maxHeight", "500px");
		scroll.getElement().getStyle().setProperty("maxWidth", "800px");
		Button close = new Button("Close", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		close.getElement().setId(idPrefix + "closeButton");
		VerticalPanel panel = new VerticalPanel();
		panel.setSpacing(5);
		panel.add(scroll);
		panel.add(close);
		setWidget(panel);
		getElement().getStyle().setZIndex(100);
	}

	@Override
	public void showJob(Job job) {
		table.removeAllRows();
		addRow("Job id", "jobId", job.getId());
		addRow("Name", "name", job.getName());
		addRow("Owner", "owner", job.getOwner());
		addRow("Phase", "phase", job.getPhase());
		addRow("Creation time", "creationTime", UwsUtils.getJobCreationTimeAsString(job));
		for (JobParameter p : job.getParameters()) {
			addRow(p.getId(), "parameter-" + p.getId(), p.getStringRepresentation());
		}
		if (job.getResultUrl() != null) {
			addRow("Result", "resultUrl", job.getResultUrl());
			addRow("Result type", "resultMime", job.getResultMime());
			addRow("Result size", "resultSize", UwsUtils.getJobSizeText(job));
		}
		if (job.getMessage() != null) {
			addRow("Error", "error", job.getMessage());
		}
		center();
	}

	private void addRow(String title, String field, String value) {
		int row = table.getRowCount();
		Label name = new Label(title);
		name.getElement().getStyle().setProperty("fontWeight", "bold");
		Label text = new Label(value == null ? "" : value);
		text.getElement().setId(idPrefix + field);
		text.getElement().getStyle().setProperty("whiteSpace", "pre-wrap");
		table.setWidget(row, 0, name);
		table.setWidget(row, 1, text);
	}
}
