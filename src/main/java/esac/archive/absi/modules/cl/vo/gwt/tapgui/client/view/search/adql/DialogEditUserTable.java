/*
 * Builds a modal dialog for editing user tables and serves as that dialog's view. From top to
 * bottom it holds a title, an editing widget made by a factory, a progress row that starts hidden,
 * and Cancel and Update buttons. Callers attach click handlers to the two buttons through the
 * getters. They switch the Update button and the progress row on and off, and set the progress
 * text. Table data goes through setTableData into the editing widget, and getUpdatedTables reads
 * the edits back from that same widget.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.EditUserTablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit.EditUserTableFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit.EditUserTableWidget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarFactory;

import java.util.List;

public class DialogEditUserTable extends DialogBox implements EditUserTablePresenter.View, DialogEditUserTableFunctions {
	
	/**
	 * Prefix placed after the caller's baseId in every element id this dialog sets, giving baseId
	 * + prefix + kind + name; with baseId "tap-" the submit button's id is
	 * "tap-DialogEditUserTable-Button-submitButton".
	 */
	private static final String GWT_BASE_ID = "DialogEditUserTable-";	
	
	private Button submitButton;
	private Button cancelButton;

	/**
	 * Image bundle created by GWT.create when the dialog is built; it supplies the title icon.
	 */
	private final Resources resources = GWT.create(Resources.class);

	private ProgressBar progressBar;
	
	/**
	 * Holds the progress label and bar side by side, so setProgressBarVisible shows or hides both
	 * together.
	 */
	private FlexTable progressBarTable;

	private Label progressBarLabel;
		
	private EditUserTableWidget editUserTableWidget;
	
	private List<String> selectedTables;
	

	
	private TableData tableData;

	public DialogEditUserTable(String baseId, String appTitle) {
		initView(baseId, appTitle);
	}

	private void initView(String baseId, String appTitle) {
		
		// Glass dims the page behind the dialog while it is shown.
		setGlassEnabled(true);
		
		// The editing widget gets the same id prefix and is later cast to Widget for placement, so
		// whatever the factory's handler creates must also be a Widget.
		editUserTableWidget = EditUserTableFactory.getHandler().create(baseId+GWT_BASE_ID);		
		editUserTableWidget.setId(baseId+GWT_BASE_ID+"EditUserTableWidget-"+"editUserTableWidget");

		
		
		Widget titlePanel = createTitlePanel(appTitle);
		titlePanel.getElement().setId(baseId+GWT_BASE_ID+"Widget-"+"titlePanel");
		
		submitButton = new Button("Update");
		submitButton.getElement().setId(baseId+GWT_BASE_ID+"Button-"+"submitButton");
		submitButton.setSize("180px", "30px");
		submitButton.setStyleName("google-button-esa");
		
		cancelButton = new Button("Cancel");
		cancelButton.getElement().setId(baseId+GWT_BASE_ID+"Button-"+"cancelButton");
		cancelButton.setSize("180px", "30px");
		cancelButton.setStyleName("google-button-esa");
				
		// The label and bar must exist before getProgressBarTable runs, because that method places
		// these two fields into its cells.
		progressBarLabel = new Label("");
		progressBarLabel.getElement().setId(baseId+GWT_BASE_ID+"Label-"+"progressBarLabel");
		
		progressBar = ProgressBarFactory.getProgressBarCreator().createProgressBar(180,15);
		
		progressBarTable = getProgressBarTable();
		// Stays hidden until setProgressBarVisible(true) is called.
		progressBarTable.setVisible(false);

		HorizontalPanel buttonsPanel = new HorizontalPanel();
		buttonsPanel.setSpacing(10);
		buttonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		// Cancel is added first, so it sits to the left of Update.
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(submitButton);
		
		FlexTable table = new FlexTable();

		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		// Row -----------------------------
		int row = 0;
		
		table.setWidget(row, 0, titlePanel);
		// Spanning two columns keeps the title centred over the full width of the layout.
		cellFormatter.setColSpan(row, 0, 2);		
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);


		// Row -----------------------------
		row++;
		
		table.setWidget(row, 0, (Widget) editUserTableWidget);
		cellFormatter.setColSpan(row, 0, 2);		
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);


		// Row -----------------------------
		row++;
		table.setWidget(row, 0, progressBarTable);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);

		// Row -----------------------------
		row++;
		table.setWidget(row, 0, buttonsPanel);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);

		// Row -----------------------------
		row++;
		
		getElement().getStyle().setZIndex(100); // put on top
		setWidget(table);
	}
	
	

	/**
	 * Builds a one-row table with the label in column 0 and the progress bar in column 1; the bar
	 * is cast to Widget, so the ProgressBar implementation must be a Widget for that cast to
	 * succeed.
	 */
	private FlexTable getProgressBarTable() {

		FlexTable	table = new FlexTable();

		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		// Row -----------------------------
		int row = 0;
		table.setWidget(row, 0, progressBarLabel);
		table.setWidget(row, 1, (Widget) progressBar);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);

		// Row -----------------------------
		row++;
		return table;
	}

	private Widget createTitlePanel(String appTitle) {

		Image icon = new Image(resources.logoIcon());
		// The heading is appTitle followed by " Table Editor", so appTitle "Demo" shows "Demo
		// Table Editor".
		Label searchLabel = new Label(appTitle + " Table Editor");
		searchLabel.setStyleName("tapgui-Label-XXL");

		FlexTable panel = new FlexTable();
		panel.setCellPadding(0);
		panel.setCellSpacing(5);
		HTMLTable.CellFormatter cellFormatter = panel.getCellFormatter();
		cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_RIGHT);
		cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

		panel.setWidget(0, 0, icon);
		panel.setWidget(0, 1, searchLabel);
		return panel;
	}

	@Override
	public HasClickHandlers getSubmitButton() {
		return submitButton;
	}

	@Override
	public HasClickHandlers getCancelButton() {
		return cancelButton;
	}

	@Override
	public void enableEditButton(boolean enable) {
		
		// setStyleName replaces every style on the button, so switching between the enabled and
		// disabled class never leaves both applied.
		submitButton.setEnabled(enable);
		if (enable)
			submitButton.setStyleName("google-button-esa");
		else
			submitButton.setStyleName("google-button-esa-disabled");
		
	}

	@Override
	public void setProgressBarVisible(boolean visible) {
		progressBarTable.setVisible(visible);		
	}

	@Override
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	public void setProgressLabel(String text) {
		progressBarLabel.setText(text);		
	}

	
	/**
	 * Keeps the selection and data on the dialog and hands both to the editing widget, which is
	 * what renders them.
	 */
	@Override
	public void setTableData(List<String> selectedTables, TableData tableData) {
		
		this.selectedTables = selectedTables;
		this.tableData = tableData;
		
		

		editUserTableWidget.updateData(selectedTables, tableData);
		
	}
	
	@Override
	public List<EditTableUpdate> getUpdatedTables() {
		
		// The edits come straight from the widget; the dialog keeps no list of its own.
		return editUserTableWidget.getData();
		
	}



	/**
	 * ClientBundle whose images GWT takes from the named files; flipRtl mirrors them in
	 * right-to-left locales.
	 */
	public interface Resources extends ClientBundle {

		@Source("tableEdit64x64.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource logoIcon();

		@Source("search-icon.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource searchIcon();

	}

	@Override
	public DialogEditUserTableFunctions getDialogEditUserTableFunctions() {
		// The dialog itself implements DialogEditUserTableFunctions, so this same instance handles
		// setting data and reading updates.
		return this;
	}


	
}
