/*
 * Builds the search form view as a GWT Composite. The geometric search panel, the caller's
 * table-selection widget, the conditions panel, the columns-display panel, the message panel and a
 * row of result limit and buttons are stacked in a FlexTable inside a ScrollPanel. The presenter
 * drives it only through the View methods: it attaches handlers to the three buttons, feeds column
 * lists in and reads the user's choices back out. doValidateSearchForm first cleans the shared
 * message panel, then runs the geometric, column-selection and extra-condition checks, which write
 * their errors into that panel. The constructor sets the message panel before initView, because
 * initView hands it to the geometric panel and puts it in the layout.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.SearchFormPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalFilePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.MessageDisplayManager;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiGraphicUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.GeometricalSearchPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.validator.GeometricalPanelValidator;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.AttributeLite;

import java.util.ArrayList;
import java.util.List;

public class SearchFormPanel 
	extends
		Composite
	implements 
		SearchFormPresenter.View {
	
	/**
	 * Appended to the caller's baseId to build the DOM ids of the child panels. For example,
	 * baseId "main-" gives the id
	 * "main-SearchFormPanel-GeometricalSearchPanel-geometricalSearchPanel".
	 */
	private static final String GWT_BASE_ID = 
			"SearchFormPanel-";
	
	/**
	 * Shared width of the geometric, conditions and columns panels, so the stacked table rows line
	 * up.
	 */
	private static final String PANEL_WIDTH =
			"800px";
	
	/**
	 * Used only to size the fallback message panel that the constructor creates when none is
	 * passed in.
	 */
	private static final String MESSAGE_PANEL_WIDTH =
				"800px";
	
	/**
	 * Images
	 */
	private final Resources resources; 
	
	
	/* search parameter widgets */
	private ListBox           maxNumResults;
	
	// buttons
	private Button            submitButton;
	/**
	 * Exposed to the presenter through getAdqlSearchButton.
	 */
	private Button            adqlQueryButton;
	private Button            resetForm;
		
	// message panel
	private MessagePanel      messagePanel;
	
	/*
	 * Search form areas:
	 * - table selection area, contained in a DecoratorPanel to show a styled border.
	 *   The table hierarchy view itself is managed by a wrapping Widget panel.
	 * - geometrical areas, grouped in a GeometricalSearchPanel.
	 * - extra conditions section, managed by its own panel.
	 * - result filter section, managed by its own panel (column list with selection
	 *   capabilities).
	 * - search action buttons, managed together.
	 */	
			
	private DecoratorPanel                tableSelectionDecorator;
	
	/**
	 * Holds the position tab and the file tab; several View getters reach through it to the tab
	 * that is currently active.
	 */
	private GeometricalSearchPanel        geometricalSearchPanel;
	
	// Query restriction (aka WHERE clause conditions)
	private ConditionsPanel conditionsPanel;
	private DecoratorPanel  conditionsDecorator;
	
	// Columns configuration (for displaying the results)
	private ColumnsDisplayPanel columnsDisplayPanel;
	private DecoratorPanel      columnsDisplayDecorator;
	
	/**
	 * Package-visible; clearAll sets it back to null when it also hides the resolved-target panel.
	 */
	TapGuiResolvedTarget resolvedTarget = null;
	
	
	/**
	 * Constructor of the view.
	 * 
	 * @param baseId  widget global ID.
	 * @param tapContext
	 *            tap guiContext + tap service context.
	 * @param tableSelectionPanel
	 *            TablesPanel to be shown.
	 * @param searchRadiusDefaultValue
	 *            default search radius.
	 * @param messagePanel
	 *            Error message panel to be shown.
	 */
	public SearchFormPanel(
			final String                  baseId,
			final String                  tapContext,
			final Widget                  tableSelectionPanel,
			final SearchRadiusValue       searchRadiusDefaultValue,
			final MessagePanel            messagePanel) {
		// GWT deferred binding supplies an implementation of the Resources image bundle declared
		// at the end of this class.
		this.resources = GWT.create(Resources.class);
		
		this.messagePanel = messagePanel;
		// A null argument is allowed; the form then owns its own panel, sized to
		// MESSAGE_PANEL_WIDTH.
		if(this.messagePanel == null) {
			// Fallback when no message panel is provided
			this.messagePanel = new MessagePanel();
			this.messagePanel.setWidth(MESSAGE_PANEL_WIDTH);
		}
		// Registers the same panel that validation writes to and that sits in this form's layout,
		// so messages sent through MessageDisplayManager appear inside this form.
		MessageDisplayManager.setMessagePanel(this.messagePanel);
		
		// last - view stuff
		this.initView(baseId, tapContext,
		              tableSelectionPanel, 
		              searchRadiusDefaultValue);	
		
	}// ()
	
	/**
	 * Creates every child widget and assembles the layout. It relies on this.messagePanel already
	 * being set and ends with initWidget, so it may run only once per instance.
	 */
	private void initView(final String                  baseId,
			              final String                  tapContext,
	                      final Widget                  tableSelectionPanel,
	                      final SearchRadiusValue       searchRadiusDefaultValue) {
		
		// The table selection panel is always shown 
		this.tableSelectionDecorator = new DecoratorPanel();
		this.tableSelectionDecorator.setWidget(tableSelectionPanel);
		
		// Receives the same message panel as the form, so geometric errors and form errors show in
		// one place.
		this.geometricalSearchPanel = new GeometricalSearchPanel 
		(
			baseId + GWT_BASE_ID, 
			tapContext, 
			searchRadiusDefaultValue, 
			this.messagePanel, 
			"search"
		);
		this.geometricalSearchPanel.getElement().setId(
				baseId + GWT_BASE_ID + "GeometricalSearchPanel-geometricalSearchPanel");
		this.geometricalSearchPanel.setSize(PANEL_WIDTH, "120px");
		
		this.conditionsPanel =
				new DefaultConditionsPanel(baseId + GWT_BASE_ID);
		this.conditionsPanel.setId(baseId + GWT_BASE_ID
				+ "DefaultConditionsPanel-ConditionsPanel");
		this.conditionsPanel.setWidth(PANEL_WIDTH);
		this.conditionsDecorator = new DecoratorPanel();
		// The field's declared type is not a Widget, so it is cast for setWidget; the
		// implementation instance must therefore be a Widget or this throws ClassCastException.
		this.conditionsDecorator.setWidget((Widget) this.conditionsPanel);
		this.conditionsDecorator.setHeight("40px");
		
		this.columnsDisplayPanel =
				new DefaultColumnsDisplayPanel(baseId + GWT_BASE_ID);
		this.columnsDisplayPanel.setId(baseId + GWT_BASE_ID
				+ "DefaultColumnsDisplayPanel-ColumnsDisplayPanel");
		this.columnsDisplayPanel.setWidth(PANEL_WIDTH);
		this.columnsDisplayDecorator = new DecoratorPanel();
		// Same cast rule as the conditions panel: the columns panel implementation must be a
		// Widget.
		this.columnsDisplayDecorator.setWidget((Widget) this.columnsDisplayPanel);
		this.columnsDisplayDecorator.setHeight("40px");
		
		// search params
		final HorizontalPanel maxNumResultsHorPanel = new HorizontalPanel();
		maxNumResultsHorPanel.setSpacing(5);
		maxNumResultsHorPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		final Label maxNumResultsLabel = new Label("Max. number of results: ");
		maxNumResultsLabel.setStyleName("header");
		this.maxNumResults = new ListBox();
		this.maxNumResults.addItem("100");
		this.maxNumResults.addItem("500");
		this.maxNumResults.addItem("1000");
		this.maxNumResults.addItem("2000");
		// Index 1 makes "500" the preselected limit; getMaxNumResults parses the text of whichever
		// item is selected.
		this.maxNumResults.setSelectedIndex(1);
		maxNumResultsHorPanel.add(maxNumResultsLabel);
		maxNumResultsHorPanel.add(maxNumResults);
		
		// buttons
		this.submitButton =
				TapGuiGraphicUtils.createButton("Submit Query",
						new Image(this.resources.searchIcon()));
		// These button ids are literal and carry no baseId prefix, unlike the child panel ids.
		this.submitButton.getElement().setId("SearchFormPanel-submitButton");
		this.resetForm =
				TapGuiGraphicUtils.createButton("Reset Form",
						new Image(this.resources.RedoIcon()));
		this.resetForm.getElement().setId("SearchFormPanel-resetForm");
		this.adqlQueryButton =
				TapGuiGraphicUtils.createButton("Show Query",
						new Image(this.resources.AdqIcon()));
		this.adqlQueryButton.getElement().setId("SearchFormPanel-adqlQueryButton");
		
		
		// Three 10x5 px empty panels used only as horizontal spacers between the items of the
		// button row.
		SimplePanel sp1 = new SimplePanel();
		sp1.setSize("10px", "5px");
		SimplePanel sp2 = new SimplePanel();
		sp2.setSize("10px", "5px");
		SimplePanel sp3 = new SimplePanel();
		sp3.setSize("10px", "5px");
		
		// create panel for control buttons
		final HorizontalPanel hPanelButtons = new HorizontalPanel();
		// Left to right the row is: result limit, spacer, Reset, spacer, Show Query, spacer,
		// Submit.
		hPanelButtons.add(maxNumResultsHorPanel);
		hPanelButtons.add(sp1);
		hPanelButtons.add(resetForm);
		hPanelButtons.add(sp2);
		hPanelButtons.add(adqlQueryButton);
		hPanelButtons.add(sp3);
		hPanelButtons.add(submitButton);
		hPanelButtons.setCellHorizontalAlignment(sp1,
				HasHorizontalAlignment.ALIGN_RIGHT);
		hPanelButtons.setCellHorizontalAlignment(sp2, 
				HasHorizontalAlignment.ALIGN_RIGHT);
		hPanelButtons.setCellHorizontalAlignment(
				maxNumResultsHorPanel, 
				HasHorizontalAlignment.ALIGN_LEFT);
		hPanelButtons.setCellHorizontalAlignment(resetForm, 
				HasHorizontalAlignment.ALIGN_RIGHT);
		hPanelButtons.setCellHorizontalAlignment(adqlQueryButton, 
				HasHorizontalAlignment.ALIGN_RIGHT);
		hPanelButtons.setCellHorizontalAlignment(submitButton, 
				HasHorizontalAlignment.ALIGN_RIGHT);
		
		// using flexTable  
		final FlexTable table = new FlexTable();
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		final FlexTable.FlexCellFormatter cellFormatter =
				table.getFlexCellFormatter();
		
		// Resulting rows: 0 geometric panel (spans 2 columns), 1 table selection, 2 conditions
		// (spans 2), 3 columns display (spans 2), 4 messages, 5 buttons aligned right.
		int row = 0;
		table.setWidget(row, 0, this.geometricalSearchPanel);
		cellFormatter.setColSpan(row, 0, 2);
		cellFormatter.setHorizontalAlignment(row, 0,
				HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0,
				HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		table.setWidget(row, 0, this.tableSelectionDecorator);
		cellFormatter.setHorizontalAlignment(row, 0,
				HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0,
				HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		table.setWidget(row, 0, this.conditionsDecorator);
		cellFormatter.setColSpan(row, 0, 2);
		cellFormatter.setHorizontalAlignment(row, 0,
				HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0,
				HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		table.setWidget(row, 0, this.columnsDisplayDecorator);
		cellFormatter.setColSpan(row, 0, 2);
		cellFormatter.setHorizontalAlignment(row, 0,
				HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0,
				HasVerticalAlignment.ALIGN_BOTTOM);
		row++;
		table.setWidget(row, 0, this.messagePanel);
		cellFormatter.setHorizontalAlignment(row, 0,
				HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0,
				HasVerticalAlignment.ALIGN_TOP);
		row++;
		table.setWidget(row, 0, hPanelButtons);
		cellFormatter.setHorizontalAlignment(row, 0,
				HasHorizontalAlignment.ALIGN_RIGHT);
		cellFormatter.setVerticalAlignment(row, 0,
				HasVerticalAlignment.ALIGN_TOP);
		
		row++;
		
		final ScrollPanel scrollPanel = new ScrollPanel();
		
		scrollPanel.add(table);
		
		// Composite requires initWidget exactly once; the scroll panel becomes the root, so the
		// whole form scrolls when it is taller than its container.
		this.initWidget(scrollPanel);
		
	}// initView()
	
	/**
	 * Runs every check, not just the first one that fails. A missing column selection is therefore
	 * reported together with any geometric error, and the result is the AND of all flags.
	 */
	@Override
	public boolean doValidateSearchForm() {
		
		Log.debug("Into doValidateSearchForm");
		
		boolean geometricalPanelValidated 	 = true;
		boolean observationPanelValidated    = true;
		boolean proposalPanelValidated 		 = true;
		boolean resultsFilterValidated 		 = true;
		boolean epicCataloguePanelValidated  = true;
		boolean extraConditionsValidated     = true;
		
		// the validation process reports errors in the message panel,
		// which is cleared at the beginning of the validation process.
		this.messagePanel.clean();
		
		// The validator receives this view and reads the geometric inputs back through it.
		GeometricalPanelValidator geometricalPanelValidator = new GeometricalPanelValidator(this);
		geometricalPanelValidated = geometricalPanelValidator.validate();
		Log.debug("\tgeometricalPanelValidated = " + geometricalPanelValidated);
		
		
		// Validate user has selected at least one column to be displayed.
		final List<DbColumn> selectedItems = columnsDisplayPanel.getSelectedItems();
		// An empty selection fails here. That case also makes getSelectedFields return an empty
		// list, which would otherwise be indistinguishable from the all-selected case.
		if (selectedItems.size() < 1){
			resultsFilterValidated = false;
			this.messagePanel.addErrorMessage("Please select at least one column to display");
		}

		extraConditionsValidated = validateExtraConditions();
		
		return 
			geometricalPanelValidated 	&&
			observationPanelValidated 	&&
			proposalPanelValidated 		&&
			resultsFilterValidated		&&
			epicCataloguePanelValidated && 
			extraConditionsValidated;
		
	}//doValidateSearchForm()
	
	
	/**
	 * A null or empty condition list counts as valid. Otherwise it stops at the first invalid
	 * condition with a single error. For example, with three conditions where the second is
	 * invalid, one message names the second condition's column and the third is never checked.
	 */
	private boolean validateExtraConditions() {
		
	    final List<ConditionWidget> conditions = this.conditionsPanel.getConditions();
		
	    if (conditions == null){
			return true;
		}
		
		if (conditions.size() < 1){
			return true;
		}
		
		for (ConditionWidget cw : conditions){
			if (!cw.isValidValue()){
				getMessagePanel().addErrorMessage("Invalid condition value for column '" + cw.getSelectedColumn() + "'.");
				return false;
			}
		}
		
		return true;
	}

	@Override
	public HasClickHandlers getSearchButton() {
		return this.submitButton;
	}
	
    @Override
    public HasClickHandlers getAdqlSearchButton() {
		return this.adqlQueryButton;
	}
	
	@Override
	public HasClickHandlers getClearFormButton() {
		return this.resetForm;
	}

	/**
	 * Resets the position and file tabs, the resolved target, the conditions, the column selection
	 * and the messages, then leaves the submit button enabled.
	 */
	@Override
	public void clearAll() {
		geometricalSearchPanel.
				getPositionOptionsPanel().
				clearSearchFields();
		resolvedTarget = null;
		geometricalSearchPanel.
				getPositionOptionsPanel().
				hideResolvedTargetPanel();
		geometricalSearchPanel.
		        getFileOptionsPanel().
		        clearSearchFields();
		this.conditionsPanel.clearConditions();
		this.columnsDisplayPanel.clear();
		messagePanel.clean();
		
		this.submitButton.setEnabled(true);
	}





	@Override
	public TextBox getSearchTextBox() {
		// The position tab's name box, which the presenter reads as the target-name search text.
		return geometricalSearchPanel.
		          getPositionOptionsPanel().
		 			 getNameTextBox();
	}

	
	@Override
	public MessagePanel getMessagePanel() {
		return this.messagePanel;
	}

	
	/**
	 * Index of the selected tab in the geometric tab bar. A GWT TabBar reports -1 when no tab is
	 * selected.
	 */
	@Override
	public int getGeometrySearchTypeSelected() {
		return geometricalSearchPanel
				.getPositionFileTabLayoutPanel()
				.getTabBar()
				.getSelectedTab();
	}
	


	@Override
	public GeometricalPositionPresenter.View getGeometricalPositionView() {
		return geometricalSearchPanel.getPositionOptionsPanel();
	}
	

	@Override
	public GeometricalFilePresenter.View getGeometricalFileView() {
		return geometricalSearchPanel.getFileOptionsPanel();
	}


	/**
	 * Maps tab 0 to the position view and tab 1 to the file view. Any other index, including -1,
	 * falls back to the position view.
	 */
	@Override
	public GeometricalPresenter.View getGeometricalSelectedView() {
		switch (getGeometrySearchTypeSelected()) {
		case 0 :
			return geometricalSearchPanel.
					getPositionOptionsPanel();
	    case 1 :
	    	return geometricalSearchPanel.
	    			getFileOptionsPanel();	    	
		default:
			return geometricalSearchPanel.
					getPositionOptionsPanel();
		}
	}

	@Override
	public void addCondition(final ConditionWidget cw) {
		conditionsPanel.addCondition(cw);		
	}

	@Override
	public HasClickHandlers getNewConditionButton() {
		return conditionsPanel.getNewConditionButton();
	}

	@Override
	public void removeCondition(final ConditionWidget cw) {
		conditionsPanel.removeCondition(cw);
	}
	
	/**
	 * Columns offered in the condition widgets; kept separately from the columns offered for
	 * display by setDisplayColumns.
	 */
	@Override
	public void setConditionsColumns(final List<DbColumn> columns) {
		this.conditionsPanel.setColumns(columns);
	}

	@Override
	public void setDisplayColumns(final List<DbColumn> columns) {
		this.columnsDisplayPanel.setColumns(columns);
	}

	/**
	 * When every column is selected this returns an empty list instead of naming each one.
	 * Otherwise each selected column becomes an AttributeLite whose two arguments are both the
	 * column name, so columns "ra" and "dec" give two entries.
	 */
	@Override
	public List<AttributeLite> getSelectedFields() {
		if (this.columnsDisplayPanel.checkIfAllSelected()){
			return new ArrayList<AttributeLite>();
		}
		
		final List<AttributeLite> fields = new ArrayList<AttributeLite>();
		final List<DbColumn> selectedFields = this.columnsDisplayPanel.getSelectedItems();
		for (final DbColumn column : selectedFields){
			column.getDataType();
			
			fields.add(new AttributeLite(column.getName(), column.getName()));
		}
		return fields;
	}

	/**
	 * Returns null rather than an empty list when there are no conditions, so callers must test
	 * for null. Each entry joins the selected column and the selected expression with no
	 * separator, so any spacing has to come from the expression text.
	 */
	@Override
	public List<String> getExtraConditions() {
		final List<ConditionWidget> conditions = this.conditionsPanel.getConditions();
		
		if (conditions == null){
			return null;
		}
		
		if (conditions.size() < 1){
			return null;
		}
		
		final List<String> extraConditions = new ArrayList<String>();
		for (final ConditionWidget cw : conditions){
			extraConditions.add(cw.getSelectedColumn() + cw.getSelectedExpression());
		}
		
		return extraConditions;
	}

	/**
	 * Parses the text of the selected list item, which is 500 with the default selection. Any
	 * failure to read or parse the item falls back to 2000, the largest offered value.
	 */
	@Override
	public Integer getMaxNumResults() {
		try {
			return new Integer(this.maxNumResults.getValue(
					this.maxNumResults.getSelectedIndex()));
		} catch (Exception e) {
			return 2000;
		}
	}

	/**
	 * The concatenator joining the extra conditions comes from the conditions panel's filter
	 * selection.
	 */
	@Override
	public String getConditionConcatenator() {
		return this.conditionsPanel.getSelectedFilterValue();
	}

	/**
	 * Taken from the conditions panel, not from the columns-display panel.
	 */
	@Override
	public List<DbColumn> getColumns() {
		return this.conditionsPanel.getColumns();
	}
	
	/**
	 * Image bundle for the three button icons; flipRtl mirrors each icon in right-to-left locales.
	 */
	public interface Resources extends ClientBundle {
		
		@Source("search-icon.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource searchIcon();
		
		@Source("arrow-redo-icon_24d.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource RedoIcon();

		@Source("database-query-gray.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource AdqIcon();
		
	}

}
