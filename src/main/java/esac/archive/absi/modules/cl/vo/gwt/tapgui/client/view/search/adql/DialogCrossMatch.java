/*
 * Builds the cross-match dialog. A glass overlay covers the page while a scrollable form shows the
 * title, pickers for tables A and B, an output table name box, a tab panel holding the simple
 * cross-match form, a progress row that starts hidden, and Cancel and Execute buttons. initView
 * has to create the list boxes, the text box, the label and the progress bar before it calls
 * createTablesPanel and getProgressBarTable, because those helpers place the fields. The presenter
 * reads the inputs through the getters. It drives the dialog through enableSubmitButton,
 * setProgressBarVisible and setProgressLabel, and getSelectedForm reports the active tab index.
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
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.CrossMatchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch.AdvancedCrossMatchFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch.AdvancedCrossMatchPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch.SimpleCrossMatchFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch.SimpleCrossMatchPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ClientListBox;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ListFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox.DefaultTextBox;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox.TextBoxFunctions;

/**
 * Serves both as the presenter's view and, through DialogCrossMatchFunctions, as the object
 * AdqlSearchPanel hands out.
 */
public class DialogCrossMatch extends DialogBox implements CrossMatchPresenter.View, DialogCrossMatchFunctions {

	private static final String GWT_BASE_ID = "DialogCrossMatch-";

	/**
	 * Fixed size of the tab panel that holds the cross-match forms.
	 */
	private static final String PANEL_WIDTH = "860px";
	private static final String PANEL_HEIGHT = "350px";

	private Button submitButton;
	private Button cancelButton;
	
	/**
	 * GWT.create generates the bundle implementation that supplies the title icon.
	 */
	private final Resources resources = GWT.create(Resources.class);
	
	/**
	 * Pickers for the two tables to be cross-matched; they are placed in row 0 of
	 * createTablesPanel.
	 */
	private ListFunctions tableA;
	private ListFunctions tableB;
	private TabPanel tabPanel;
	private SimpleCrossMatchFunctions simpleCrossMatchPanel;
	private AdvancedCrossMatchFunctions advancedCrossMatchPanel;
	/**
	 * Holds the name of the output table; it sits in row 1 of createTablesPanel.
	 */
	private TextBoxFunctions tableXmatch;
	private ProgressBar progressBar;
	/**
	 * Wraps the label and the bar so that one setVisible call shows or hides both.
	 */
	private FlexTable progressBarTable;
	private Label progressBarLabel;

	public DialogCrossMatch(final String baseId, final String appTitle) {

		this.initView(baseId, appTitle);

	}

	private void initView(final String baseId, final String appTitle) {

		// Glass adds a translucent layer behind the dialog that covers the rest of the page while
		// the dialog is open.
		setGlassEnabled(true);
		Widget titlePanel = createTitlePanel(appTitle);
		titlePanel.getElement().setId(baseId + GWT_BASE_ID + "Widget-titlePanel");
		
		simpleCrossMatchPanel = new SimpleCrossMatchPanel(baseId + GWT_BASE_ID);
		simpleCrossMatchPanel.setId(baseId + GWT_BASE_ID + "SimpleCorssMatchPanel-simpleCrossMatchPanel");
		advancedCrossMatchPanel = new AdvancedCrossMatchPanel(baseId + GWT_BASE_ID);
		advancedCrossMatchPanel.setId(baseId + GWT_BASE_ID + "AdvancedCrossMatchPanel-advancedCrossMatchPanel");
		tabPanel = new TabPanel();
		tabPanel.getElement().setId(baseId + GWT_BASE_ID + "TabPanel-tabPanel");
		tabPanel.setSize(PANEL_WIDTH, PANEL_HEIGHT);
		// The simple form becomes tab 0, and selectTab(0) makes it the visible form when the
		// dialog first opens.
		tabPanel.add((Widget)simpleCrossMatchPanel, "Simple");
		tabPanel.selectTab(0);
		
		tableA = new ClientListBox(false);
		tableA.setId(baseId + GWT_BASE_ID + "ClientListBox-tableA");
		tableB = new ClientListBox(false);
		tableB.setId(baseId + GWT_BASE_ID + "ClientListBox-tableB");
		tableXmatch = new DefaultTextBox();
		tableXmatch.setId(baseId + GWT_BASE_ID + "DefaultTextBox-tableXmatch");
		// Fills its cell; createTablesPanel sets that cell to 75 % of the output-name row.
		tableXmatch.setSize("100%", "100%");

		// Has to run after tableA, tableB and tableXmatch are created, because it places those
		// fields.
		FlexTable tables = createTablesPanel();

		submitButton = new Button("Execute");
		submitButton.getElement().setId(baseId + GWT_BASE_ID + "Button-submitButton");
		submitButton.setSize("180px", "30px");
		// The same style name that enableSubmitButton(true) restores, so the button starts with
		// the enabled look.
		submitButton.setStyleName("google-button-esa");
		
		cancelButton = new Button("Cancel");
		cancelButton.getElement().setId(baseId + GWT_BASE_ID + "Button-cancelButton");
		cancelButton.setSize("180px", "30px");
		cancelButton.setStyleName("google-button-esa");
		HorizontalPanel buttonsPanel = new HorizontalPanel();
		buttonsPanel.setSpacing(10);
		buttonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		// Adding order puts Cancel to the left of Execute.
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(submitButton);
		
		progressBarLabel = new Label("");
		progressBarLabel.getElement().setId(baseId + GWT_BASE_ID + "Label-progressBarLabel");
		// The bar is 180 by 15 px, the same width as the buttons.
		progressBar =  ProgressBarFactory.getProgressBarCreator().createProgressBar(180, 15);
		// Runs after progressBarLabel and progressBar exist, because it places both.
		progressBarTable = getProgressBarTable();
		progressBarTable.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-progressBarTable");
		// Stays hidden until the presenter calls setProgressBarVisible(true).
		progressBarTable.setVisible(false);
		
		FlexTable table = new FlexTable();
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");

		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		// Rows, top to bottom: 0 title, 1 table pickers, 2 tabs, 3 progress, 4 buttons; only the
		// first three span two columns.
		int row = 0;
		table.setWidget(row, 0, titlePanel);
		cellFormatter.setColSpan(row, 0, 2);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		table.setWidget(row, 0, tables);
		cellFormatter.setColSpan(row, 0, 2);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		table.setWidget(row, 0, tabPanel);
		cellFormatter.setColSpan(row, 0, 2);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		// Progress and buttons are aligned to the top, while the rows above are aligned to the
		// bottom.
		table.setWidget(row, 0, progressBarTable);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
		row++;
		table.setWidget(row, 0, buttonsPanel);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
		row++;

		// A z-index of 100 stacks the dialog above page content with a lower stacking value.
		getElement().getStyle().setZIndex(100);
		
		//ScrollPanel is used to show vertical scroll.
		ScrollPanel scrollPanel = new ScrollPanel();
		// The ScrollPanel makes the form scrollable when the window is shorter than the form.
		scrollPanel.add(table);
		setWidget(scrollPanel);
	}

	/**
	 * Row 0 holds four cells: "Table A", its list, "Table B", its list. Row 1 is a single cell
	 * spanning all four columns with the output-name label, a spacer and the text box.
	 */
	private FlexTable createTablesPanel() {
		
		FlexTable table = new FlexTable();
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");

		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();
		
		int row = 0;
		table.setWidget(row, 0, new Label("Table A"));
		table.setWidget(row, 1, (Widget)tableA);
		table.setWidget(row, 2, new Label("Table B"));
		table.setWidget(row, 3, (Widget)tableB);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
		cellFormatter.setHorizontalAlignment(row, 2, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 2, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setHorizontalAlignment(row, 3, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 3, HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		HorizontalPanel outputTablePanel = new HorizontalPanel();
		// An empty 10 by 5 px panel used only as a gap between the label and the text box.
		SimplePanel sp = new SimplePanel();
		sp.setSize("10px", "5px");
		Label lXmatch = new Label("Output table name");
		outputTablePanel.add(lXmatch);
		outputTablePanel.add(sp);
		outputTablePanel.add((Widget)tableXmatch);
		outputTablePanel.setCellVerticalAlignment(lXmatch, HasVerticalAlignment.ALIGN_MIDDLE);
		outputTablePanel.setCellVerticalAlignment((Widget)tableXmatch, HasVerticalAlignment.ALIGN_BOTTOM);
		// The text box cell takes 75 % of the row, and the label and spacer share the rest.
		outputTablePanel.setCellWidth((Widget)tableXmatch, "75%");
		table.setWidget(row, 0, outputTablePanel);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setColSpan(row, 0, 4);
		row++;
		
		return table;
	}
	
	/**
	 * One row: the label on the left and the bar on the right, both left-aligned.
	 */
	private FlexTable getProgressBarTable(){

		FlexTable table = new FlexTable();
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");

		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		int row = 0;
		table.setWidget(row, 0, progressBarLabel);
		table.setWidget(row, 1, (Widget)progressBar);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
		row++;

		return table;
	}

	private Widget createTitlePanel(final String appTitle) {

		Image icon = new Image(resources.logoIcon());

		// For example, appTitle "Archive" gives the heading "Archive Cross-Match".
		Label searchLabel = new Label(appTitle + " Cross-Match");
		searchLabel.setStyleName("tapgui-Label-XXL");

		FlexTable panel = new FlexTable();
		panel.setCellPadding(0);
		panel.setCellSpacing(5);

		HTMLTable.CellFormatter cellFormatter = panel.getCellFormatter();
		cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_RIGHT);
		cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

		panel.setWidget(0, 0, icon);
		panel.setWidget(0, 1, searchLabel);

		return panel;
	}

	/**
	 * Image sources are resolved relative to this class's package, and flipRtl mirrors the images
	 * in right-to-left locales.
	 */
	public interface Resources extends ClientBundle {
		@Source("star-full-icon-64-modif.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource logoIcon();

		@Source("search-icon.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource searchIcon();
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
	public ListFunctions getTableAList() {
		return tableA;
	}

	@Override
	public ListFunctions getTableBList() {
		return tableB;
	}

	@Override
	public SimpleCrossMatchFunctions getSimpleCrossMatchPanel() {
		return this.simpleCrossMatchPanel;
	}
	
	@Override
	public AdvancedCrossMatchFunctions getAdvancedCrossMatchPanel() {
		return this.advancedCrossMatchPanel;
	}

	@Override
	public TextBoxFunctions getXMatchTable() {
		return this.tableXmatch;
	}

	@Override
	public void enableSubmitButton(boolean enable) {
		submitButton.setEnabled(enable);
		if (enable){
			submitButton.setStyleName("google-button-esa");
		}
		else{
			submitButton.setStyleName("google-button-esa-disabled");
		}
	}

	@Override
	public void setProgressBarVisible(boolean visible) {
		// Hides or shows the label and the bar together through their wrapping table.
		progressBarTable.setVisible(visible);
	}

	@Override
	public ProgressBar getProgressBar() {
		return this.progressBar;
	}
	
	@Override
	public void setProgressLabel(String text) {
		progressBarLabel.setText(text);
	}

	@Override
	public String getRadius() {
		// Always read from the simple form, whichever tab is selected.
		return this.simpleCrossMatchPanel.getRadius();
	}

	@Override
	public int getSelectedForm() {
		// The zero-based index of the selected tab, so 0 means the simple form; GWT's TabBar
		// returns -1 when no tab is selected.
		return this.tabPanel.getTabBar().getSelectedTab();
	}	
	
}
