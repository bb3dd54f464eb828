/*
 * Holds result tables in a LayoutPanel inset 5 px from each edge of an outer LayoutPanel. Each add
 * call wraps the table in its own LayoutPanel stretched to all four edges, so the table's size
 * follows the panel. redraw finds the table by walking to mainPanel's first child and then that
 * child's first child, so it reaches only the table from the first add call.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.table;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;

/**
 * Panel holding the table of results
 *
 */
public class TableResultsPanel extends Composite{

	private LayoutPanel mainPanel;
	private static final String GWT_BASE_ID = "TableResultsPanel-";
	
    public TableResultsPanel(String baseId) {
    	
    	Log.debug("New TableResultsPanel");
    			
		this.initView(baseId);
    }
        
	/**
	 * Add table to the main panel
	 * @param table
	 */
	public void add(TableView table){
		
		Log.debug("Adding table to results panel (TableView)");
		
		LayoutPanel tableContainer = new LayoutPanel();
		tableContainer.add(table);
		tableContainer.setWidgetLeftRight(table, 0, Style.Unit.PX, 0, Style.Unit.PX);
		tableContainer.setWidgetTopBottom(table, 0, Style.Unit.PX, 0, Style.Unit.PX);
		
		mainPanel.add(tableContainer);
		
	}
	
	public void redraw() {

		// Skipping an empty panel keeps getTable from asking for child 0 when no table has been
		// added.
		if(mainPanel.getWidgetCount()>0) {
			TableView table = getTable();
			if(table!=null) {
				table.redraw();
			}
		}
		
	}

	private TableView getTable() {

		TableView table = null;
		// asWidget on a plain widget returns the widget itself, so this is mainPanel and the
		// LayoutPanel check passes.
		Widget container = this.mainPanel.asWidget();
		Log.debug("Trying to get table view..." + container.toString());
		if(container != null && container instanceof LayoutPanel) {
			Widget widget = ((LayoutPanel) container).getWidget(0);
			if(widget!=null) {
				// The first child is the container built in add; the TableView is its only child.
				table = (TableView) ((LayoutPanel) widget).getWidget(0);
				Log.debug("Getting table view...");
			}
		}
		
		return table;
	}
	
		
	private void initView(String baseId) {

		mainPanel = new LayoutPanel();
		mainPanel.getElement().setId(baseId + GWT_BASE_ID + "LayoutPanel-mainPanel");
		mainPanel.addStyleName("tapgui-TableResultsList");
		
		LayoutPanel layoutPanel = new LayoutPanel();
		layoutPanel.add(mainPanel);
		// Five-pixel margins on every side separate the results list from the outer panel's edges.
		layoutPanel.setWidgetLeftRight(mainPanel,  5, Style.Unit.PX, 5, Style.Unit.PX);
		layoutPanel.setWidgetTopBottom(mainPanel,  5, Style.Unit.PX, 5, Style.Unit.PX);
		
        this.initWidget(layoutPanel);
	}
	
	

}
