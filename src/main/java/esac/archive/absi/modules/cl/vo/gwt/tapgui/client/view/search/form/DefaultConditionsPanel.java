/*
 * Builds a collapsible panel with an "Add condition" button, a filter dropdown choosing whether
 * all or any conditions apply, and a vertical stack of condition widgets beneath. Callers handle
 * the button, create condition widgets and pass them to addCondition; the panel keeps its list of
 * conditions and the widget stack in the same order. setColumns drops every condition, while
 * clearConditions also returns the filter to its first choice.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.buttons.CustomButton;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidget;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownList;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel holding the extra conditions of a query and the filter
 * that decides how they are combined.
 * 
 */

public class DefaultConditionsPanel extends Composite implements ConditionsPanel{
	
	private static final String GWT_BASE_ID = "DefaultConditionsPanel-";

	private static final String PANEL_WIDTH = "780px";
	
	private static final String PANEL_HEIGHT = "146px";
	
	/**
	 * add.png is looked up next to this interface in its package; GWT.create below builds the
	 * bundle.
	 */
	public interface Resources extends ClientBundle {
	    @Source("add.png")
	    ImageResource addIcon();
        
	}
	/**Panel containing the conditions of a query*/
	private ArrayList<ConditionWidget> conditions;
	
	/**Available column in the current Main Panel*/
	private List<DbColumn> columns;
	
	private DropdownList filter;
	
	private CustomButton newConditionButton;
	
	private FlexTable table;
	
	private VerticalPanel conditionsPanel;

	private DisclosurePanel conditionsDisclosurePanel;
	
	private final Resources resources = GWT.create(Resources.class);
	/**
	 * Creates a new panel
	 */
	public DefaultConditionsPanel(String baseId) {
		
		conditions = new ArrayList<ConditionWidget>();
		initView(baseId);
	}

	//-------------------------UI CONFIG-----------------------
	public void initView(String baseId) {
		
		filter = new DropdownList(baseId + GWT_BASE_ID);
		filter.getElement().setId(baseId + GWT_BASE_ID + "DropdownList-filter");
		
		table = new FlexTable();
		table.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-table");
		
		conditionsPanel = new VerticalPanel();
		conditionsPanel.getElement().setId(baseId + GWT_BASE_ID + "VerticalPanel-conditionsPanel");
		
		
		
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		table.setWidth(PANEL_WIDTH);
		
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();
		
		// Button to add new conditions
		newConditionButton = new CustomButton();
		newConditionButton.getElement().setId(baseId + GWT_BASE_ID + "CustomButton-newConditionButton");
		newConditionButton.setTitle("Add condition");
		newConditionButton.setText("Add condition");
		newConditionButton.setResource(resources.addIcon());
		// Row 0 holds the button in cell 0 and the filter in cell 1, aligned right; row 1 holds
		// the condition stack across both cells.
		table.setWidget(0, 0, newConditionButton);
		//Filter panel
		HorizontalPanel filterPanel = new HorizontalPanel();
		filterPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		filterPanel.setSpacing(5);

		Label filterLabel = new Label("Filter:");
		
		//Add filters
		filter.addItem(FILTER_ALL, FILTER_ALL);
		filter.addItem(FILTER_ANY, FILTER_ANY);
		
		filter.setSelectedIndex(0);

		filterPanel.add(filterLabel);
		filterPanel.add(filter);
		

		
		
		
		table.setWidget(0, 1, filterPanel);

		table.getCellFormatter().setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_RIGHT);

		DecoratorPanel conditionsDecorator = new DecoratorPanel();
		conditionsDecorator.add(conditionsPanel);
		
		table.setWidget(1, 0, conditionsDecorator);
		// Spanning both cells lets the condition stack use the full PANEL_WIDTH.
		cellFormatter.setColSpan(1, 0, 2);
		
		conditionsDecorator.setWidth("100%");
		conditionsPanel.setWidth("100%");

		conditionsDisclosurePanel =
			new DisclosurePanel("Extra conditions");
		conditionsDisclosurePanel.getElement().setId(baseId + GWT_BASE_ID + "DisclosurePanel-conditionsDisclosurePanel");
		conditionsDisclosurePanel.setTitle("Query conditions (only indexed columns shown)"); 
		conditionsDisclosurePanel.setContent(table);

		initWidget(conditionsDisclosurePanel);
	}
	
    /**
     * Swaps in a new list rather than clearing, so a list obtained earlier from getConditions
     * keeps its old entries; the filter choice is left as it is.
     */
    private void reset(){

		while (conditionsPanel.getWidgetCount() > 0) {
			conditionsPanel.remove(0);
		}

		
		conditions = new ArrayList<ConditionWidget>();
	}
	
	@Override
	public void addCondition(ConditionWidget cw){	
		
		// cw must also be a Widget; list and stack grow together so their orders match.
		conditions.add(cw);
		
		conditionsPanel.add((Widget) cw);
	}
	@Override
	public void removeCondition(ConditionWidget cw){
	
		// List removal uses equals and drops the first match; the stack removal detaches the
		// widget only if the stack holds it.
		conditions.remove(cw);
		conditionsPanel.remove((Widget) cw);

	}
	@Override
	public ArrayList<ConditionWidget> getConditions() {
		// Returns the live list, so callers see later additions and clearConditions, but not the
		// new list made by reset.
		return conditions;
	}
	public DropdownList getFilter() {
		return filter;
	}
	@Override
	public CustomButton getNewConditionButton(){
		return newConditionButton;
	}
	@Override
	public void setColumns(List<DbColumn> newColumns) {
		// Any new column list, even an equal one, drops all current conditions through reset.
		columns = newColumns;
		reset();
	}
	@Override
	public List<DbColumn> getColumns() {
		return columns;
	}
	
	@Override
	public void clearConditions(){
		// Clears in place, unlike reset, so lists handed out by getConditions become empty too.
		conditions.clear();
		
		conditionsPanel.clear();
		
		filter.setSelectedIndex(0);
	}
	
	@Override
	public void setPanelTitle(String title) {
		conditionsDisclosurePanel.getHeaderTextAccessor().setText(title);
	}
	
	@Override
	public String getSelectedFilterValue() {
		return filter.getSelectedValue();
	}
	
	@Override
	public void setId(String id) {
		getElement().setId(id);
	}
}
