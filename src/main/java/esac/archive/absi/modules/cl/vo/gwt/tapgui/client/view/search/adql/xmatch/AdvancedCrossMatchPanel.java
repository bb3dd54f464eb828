/*
 * Builds a scrollable search form with a distance text box and two pairs of panels, A and B, each
 * pair being a condition editor and a column display, all stacked in one column of a FlexTable.
 * The constructor builds the whole widget tree once through initView, so every getter returns a
 * live subpanel right after construction. The presenter reaches the subpanels through the View
 * getters, and each add, remove or new-condition call for A or B is forwarded to the matching
 * condition panel. Distance is stored and returned as raw text, with no parsing or validation
 * here.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.xmatch.AdvancedCrossMatchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.ColumnsDisplayPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.ConditionsPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.DefaultColumnsDisplayPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.DefaultConditionsPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidget;

import java.util.List;

public class AdvancedCrossMatchPanel extends Composite 
implements AdvancedCrossMatchPresenter.View, AdvancedCrossMatchFunctions {

	/**
	 * Placed between the caller's base id and a per-widget suffix, so a base id of "search-" gives
	 * the distance box the id "search-AdvancedCrossMatchPanel-TextBox-Distance".
	 */
	private static final String GWT_BASE_ID = "AdvancedCrossMatchPanel-";
	private static final String PANEL_WIDTH = "840px";
	private static final String INTERNAL_PANEL_WIDTH = "800px";
	private static final String SCROLL_PANEL_WIDTH = "840px";
	/**
	 * Fixed viewport of the scroll panel that wraps the whole form; the five stacked rows scroll
	 * once they are taller than 300px.
	 */
	private static final String SCROLL_PANEL_HEIGHT = "300px";

	/**
	 * Free-text distance; getDistance and setDistance pass the string through unchanged, so an
	 * empty box yields "".
	 */
	private TextBox distance;

	/**
	 * Condition editor for table A; addConditionA, removeConditionA, getNewConditionButtonA and
	 * getConditionsColumnsA all delegate to this instance.
	 */
	private ConditionsPanel conditionsPanelA;
	/**
	 * Frame around conditionsPanelA; this frame, not the panel itself, is what goes into the main
	 * table.
	 */
	private DecoratorPanel conditionsDecoratorA;

	private ColumnsDisplayPanel columnsDisplayPanelA;
	private DecoratorPanel columnsDisplayDecoratorA;

	/**
	 * Counterpart of conditionsPanelA for table B, used by the B-suffixed methods in the same way.
	 */
	private ConditionsPanel conditionsPanelB;
	private DecoratorPanel conditionsDecoratorB;

	private ColumnsDisplayPanel columnsDisplayPanelB;
	private DecoratorPanel columnsDisplayDecoratorB;


	public AdvancedCrossMatchPanel(String baseId) {
		initView(baseId);

	}

	/**
	 * Works bottom-up: it builds the distance row, then the A and B panels with their decorators,
	 * then the main table, and finally the scroll panel passed to initWidget, which has to come
	 * last because it takes the finished tree as the composite's root.
	 */
	private void initView(String gwtBaseId) {
		
		// Distance
		distance = new TextBox();
		distance.getElement().setId(gwtBaseId + GWT_BASE_ID + "TextBox-Distance");
		FlexTable distancePanel = new FlexTable();
		distancePanel.getElement().setId(gwtBaseId + GWT_BASE_ID + "FlexTable-Distance");
		distancePanel.setCellPadding(2);
		distancePanel.addStyleName("tapgui-FlexTable-SearchFormPanel");
		// The distance label and box sit in their own two-cell FlexTable, which is then nested as
		// a whole into row 0 of the main table.
		FlexTable.FlexCellFormatter distanceCellFormatter = distancePanel.getFlexCellFormatter();
		distancePanel.setWidget(0, 0, new Label("Distance"));
		distancePanel.setWidget(0, 1, distance);
		distanceCellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
		distanceCellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		distanceCellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
		// The box is bottom-aligned while its label is vertically centred, so the two cells line
		// up differently.
		distanceCellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_BOTTOM);
		
		// Panel for table 'A'

		// Conditions panel
		this.conditionsPanelA = new DefaultConditionsPanel(gwtBaseId + GWT_BASE_ID);
		this.conditionsPanelA.setId(gwtBaseId + GWT_BASE_ID + "DefaultConditionsPanel-ConditionsPanelA");
		this.conditionsPanelA.setWidth(INTERNAL_PANEL_WIDTH);
		this.conditionsDecoratorA = new DecoratorPanel();
		// The cast is needed because DecoratorPanel only takes a Widget and the field is typed as
		// the ConditionsPanel interface; it holds because the instance is a
		// DefaultConditionsPanel.
		this.conditionsDecoratorA.setWidget((Widget) this.conditionsPanelA);
		this.conditionsDecoratorA.setHeight("40px");
		
		// Display panel
		this.columnsDisplayPanelA = new DefaultColumnsDisplayPanel(gwtBaseId + GWT_BASE_ID);
		this.columnsDisplayPanelA.setId(gwtBaseId + GWT_BASE_ID + "DefaultColumnsDisplayPanel-columnsDisplayPanelA");
		this.columnsDisplayPanelA.setWidth(INTERNAL_PANEL_WIDTH);
		this.columnsDisplayDecoratorA = new DecoratorPanel();
		this.columnsDisplayDecoratorA.setWidget((Widget) this.columnsDisplayPanelA);
		this.columnsDisplayDecoratorA.setHeight("40px");
		
		// Panel for table 'B'
	
		// Conditions panel
		this.conditionsPanelB = new DefaultConditionsPanel(gwtBaseId + GWT_BASE_ID);
		this.conditionsPanelB.setId(gwtBaseId + GWT_BASE_ID + "DefaultConditionsPanel-conditionsPanelB");
		this.conditionsPanelB.setWidth(INTERNAL_PANEL_WIDTH);
		this.conditionsDecoratorB = new DecoratorPanel();
		this.conditionsDecoratorB.setWidget((Widget) this.conditionsPanelB);
		this.conditionsDecoratorB.setHeight("40px");
		
		// Display panel
		this.columnsDisplayPanelB = new DefaultColumnsDisplayPanel(gwtBaseId + GWT_BASE_ID);
		this.columnsDisplayPanelB.setId(gwtBaseId + GWT_BASE_ID + "DefaultColumnsDisplayPanel-ColumnsDisplayPanelB");
		this.columnsDisplayPanelB.setWidth(INTERNAL_PANEL_WIDTH);
		this.columnsDisplayDecoratorB = new DecoratorPanel();
		this.columnsDisplayDecoratorB.setWidget((Widget) this.columnsDisplayPanelB);
		this.columnsDisplayDecoratorB.setHeight("40px");

		// Main panel
		FlexTable table = new FlexTable();
		table.getElement().setId(gwtBaseId + GWT_BASE_ID + "FlexTable-Contents");
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();
		// Each block below writes to column 0 of the current row and then increments it, giving
		// row 0 distance, 1 conditions A, 2 columns A, 3 conditions B and 4 columns B; reordering
		// the blocks reorders the form.
		int row=0;

			// Distance
			table.setWidget(row,0,distancePanel); 
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			row++;			
	
			
			// Conditions A
			table.setWidget(row,0,conditionsDecoratorA); 
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			row++;			
			
			// Columns A
			table.setWidget(row,0,columnsDisplayDecoratorA); 
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			row++;			

			// Conditions B
			table.setWidget(row,0,conditionsDecoratorB); 
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			row++;			

			// Columns B
			table.setWidget(row,0,columnsDisplayDecoratorB); 
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			row++;			

			// Scroll panel
		ScrollPanel scrollPanel = new ScrollPanel();
		scrollPanel.setWidget(table);
		scrollPanel.setSize(SCROLL_PANEL_WIDTH, SCROLL_PANEL_HEIGHT);
        // After this call the scroll panel is the composite's root element, which is the element
        // that setId later renames.
        initWidget(scrollPanel);

	}

	@Override
	public String getDistance() {
		return distance.getText();
	}

	@Override
	public void setDistance(String distance) {
		this.distance.setText(distance);
	}

	@Override
	public ConditionsPanel getConditionsPanelA() {
		return this.conditionsPanelA;
	}

	@Override
	public ColumnsDisplayPanel getColumnsDisplayPanelA() {
		return this.columnsDisplayPanelA;
	}

	@Override
	public ConditionsPanel getConditionsPanelB() {
		return this.conditionsPanelB;
	}

	@Override
	public ColumnsDisplayPanel getColumnsDisplayPanelB() {
		return this.columnsDisplayPanelB;
	}

	@Override
	public void addConditionA(ConditionWidget cw) {
		this.conditionsPanelA.addCondition(cw);
	}

	@Override
	public HasClickHandlers getNewConditionButtonA() {
		return this.conditionsPanelA.getNewConditionButton();
	}

	@Override
	public void removeConditionA(ConditionWidget cw) {
		this.conditionsPanelA.removeCondition(cw);
		
	}

	@Override
	public void addConditionB(ConditionWidget cw) {
		this.conditionsPanelB.addCondition(cw);
	}

	@Override
	public HasClickHandlers getNewConditionButtonB() {
		return this.conditionsPanelB.getNewConditionButton();
	}

	@Override
	public void removeConditionB(ConditionWidget cw) {
		this.conditionsPanelB.removeCondition(cw);
	}

	@Override
	public List<DbColumn> getConditionsColumnsA() {
		return this.conditionsPanelA.getColumns();
	}

	@Override
	public List<DbColumn> getConditionsColumnsB() {
		return this.conditionsPanelB.getColumns();
	}

	@Override
	public void setId(String id) {
		getElement().setId(id);
	}

}
