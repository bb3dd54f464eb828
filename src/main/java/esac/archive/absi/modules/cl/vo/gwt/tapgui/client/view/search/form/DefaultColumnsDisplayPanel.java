/*
 * Shows a grid of checkboxes, one per table column, inside a collapsible panel, with a master
 * checkbox that ticks or clears them all. setColumns builds checkboxes for a column list, or
 * reuses those built before for an equal list along with their ticks, and lays them out five per
 * row. Column click handlers, the master box and getSelectedItems all work through checkboxMap,
 * which holds only the checkboxes of the list last passed to setColumns.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a panel to define the columns to show in the form result data
 * 
 */

public class DefaultColumnsDisplayPanel extends Composite implements ColumnsDisplayPanel {
	
	private static final String GWT_BASE_ID = "DefaultColumnsDisplayPanel-";

	private static final String RESULTS_GROUP_WIDTH = "170px";

	private List<DbColumn> columns;

	/**
	 * Keyed by the list itself, so lookups use List equality: any list with equal elements in the
	 * same order gets the same checkboxes. A list must not change after it is passed in, as that
	 * changes its hash.
	 */
	private Map<List<DbColumn>, Map<DbColumn, CheckBox>> columnMap;

	/**
	 * Refilled in place and never replaced, so click handlers built for earlier lists still read
	 * the current map.
	 */
	private Map<DbColumn, CheckBox> checkboxMap;

	private FlexTable fTable;

	private CheckBox selectAllCheckBox;
	
	private HelpConstants help = GWT.create(HelpConstants.class);


	private DisclosurePanel resultsDisplayDisclosurePanel;
	
	/**
	 * Creates a new panel
	 */
	public DefaultColumnsDisplayPanel(String baseId) {
		// Starts empty, so the setColumns call in initView lays out an empty table and caches an
		// empty list.
		columns = new ArrayList<DbColumn>();
		columnMap = new HashMap<List<DbColumn>, Map<DbColumn, CheckBox>>();
		checkboxMap = new HashMap<DbColumn, CheckBox>();

		initView(baseId);
	}


	public void initView(String baseId) {
		VerticalPanel vPanel = new VerticalPanel();
		vPanel.setSize("100%", "100%");
		
		HorizontalPanel selectAllPanel =
			new HorizontalPanel(); 
		selectAllPanel.setWidth("100%");
		selectAllPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		
		selectAllCheckBox = new CheckBox("Select All / None");
		selectAllCheckBox.getElement().setId(baseId + GWT_BASE_ID + "CheckBox-selectAllCheckBox");
		selectAllCheckBox.addClickHandler(new ClickHandler() {
	    		@Override
	    		public void onClick(ClickEvent event) {
	    			// The master box has already toggled when this runs, so its new value is
	    			// pushed to every column checkbox.
	    			selectAll(selectAllCheckBox.getValue());
	    		}
	    	});
		
		DecoratorPanel tableDecorator = new DecoratorPanel();
		// fTable must exist before setColumns below, which clears and fills it.
		fTable = new FlexTable();
		fTable.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-columns");
		fTable.setCellSpacing(6);
		fTable.setWidth("100%");

		tableDecorator.add(fTable);
		setColumns(columns);
		
		selectAllPanel.add(selectAllCheckBox);
		vPanel.add(tableDecorator);
		vPanel.add(selectAllPanel);
		
		resultsDisplayDisclosurePanel =
			new DisclosurePanel("Display columns");
		resultsDisplayDisclosurePanel.getElement().setId(baseId + GWT_BASE_ID + "DisclosurePanel-results");
		resultsDisplayDisclosurePanel.setTitle("Select the options to be displayed as the result of your query"); 
		resultsDisplayDisclosurePanel.setContent(vPanel);
		initWidget(resultsDisplayDisclosurePanel);
	}

	@Override
	public void selectAll(boolean check) {
		// Only checkboxes of the current list are set; those cached for other lists keep their
		// ticks.
		for (CheckBox ch : checkboxMap.values()) {
			ch.setValue(check);
		}

		selectAllCheckBox.setValue(check);
	}

	@Override
	public boolean checkIfAllSelected() {
		// With no columns the loop never runs and the answer is true.
		for (CheckBox ch : checkboxMap.values()) {
			if (!ch.getValue()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public List<DbColumn> getSelectedItems() {
		List<DbColumn> selected = new ArrayList<DbColumn>();
		// Order follows HashMap iteration, not the column order given to setColumns.
		for (Map.Entry<DbColumn, CheckBox> e : checkboxMap.entrySet()) {
			if (e.getValue().getValue()) {
				selected.add(e.getKey());
			}
		}
		return selected;
	}

	@Override
	public void clear() {
		// Restores the all-ticked state, not the principal-only ticks given when checkboxes are
		// first built.
		selectAll(true);
	}

	@Override
	public void setColumns(List<DbColumn> newColumns) {
		columns = newColumns;
		
		// Example: passing a list equal to one shown before finds its map here, skips creation and
		// handler wiring, and shows the old ticks again.
		Map<DbColumn, CheckBox> newCheckboxMap = columnMap.get(columns);
		boolean newCheckboxes = newCheckboxMap == null;
		checkboxMap.clear();
		
		if (newCheckboxMap == null) {
			 
			newCheckboxMap = new HashMap<DbColumn, CheckBox>();
			for (final DbColumn column : columns) {
				// Checkbox for all the columns of this catalogue

				CheckBox cb = new CheckBox(column.getName());

				// Principal columns are selected by default
				boolean selected = column.isPrincipal();
				cb.setValue(selected);

				String dataType = column.getDataType();
				
				String unit = column.getUnit();
				if (unit == null) {
					unit = "Undefined";
				}

				// A null description or data type is joined as the text "null"; only the unit gets
				// a fallback.
				cb.setTitle(column.getDesc() 
						+ "\n--\nUnit: " + unit 
						+ "\nData type: " + dataType);

				// Save the checkboxes in a maps
				newCheckboxMap.put(column, cb);

			}
			columnMap.put(columns, newCheckboxMap);
		}
		
		for (final DbColumn column : columns) {
			CheckBox cb = newCheckboxMap.get(column);
			checkboxMap.put(column, cb);
		}

		fTable.clear();

		int index = 0;
		// ncols is the number of columns to display
		int ncols = 5;
		// Put the checkboxes in the tables (ncols columns)
		while (index < columns.size()) {
			// Example with 12 columns: indexes 0 to 4 fill row 0, 5 to 9 row 1, and 10 and 11 row
			// 2 at columns 0 and 1. row = index / ncols holds because the inner loop advances
			// index by exactly ncols on every row but the last.
			int row = (index / ncols);
			// The column inside the table (between 0 and ncols)
			int col = 0;
			while (index < columns.size() && col < ncols) {
				fTable.setWidget(row, col, checkboxMap.get(columns.get(index)));
				index++;
				col++;
			}
		}
		
		FlexTable.FlexCellFormatter cellFormatter = fTable.getFlexCellFormatter();
		for (int i = 0; i < fTable.getRowCount(); i++) {
			for (int j = 0; j < fTable.getCellCount(i); j++) {
				cellFormatter.setVerticalAlignment(i, j, HasVerticalAlignment.ALIGN_TOP);
				cellFormatter.setWordWrap(i, j, false);
			}
		}

		// Add listeners, once: cached checkboxes keep the ones added when they were built
		if (!newCheckboxes) {
			return;
		}
		for (final DbColumn column : columns) {
			checkboxMap.get(column).addClickHandler(new ClickHandler() {
	    		@Override
	    		public void onClick(ClickEvent event) {
	    			// Keep the Select All checkbox in sync with the column checkboxes
	    			if (!checkboxMap.get(column).getValue()) {
	    				selectAllCheckBox.setValue(false);
	    			}
	    			else {
	    				// Ticking one box can complete the set, so every current checkbox is
	    				// checked before the master box is ticked.
	    				if (checkIfAllSelected()) {
	    					selectAllCheckBox.setValue(true);
	    				}
	    				else {
	    					selectAllCheckBox.setValue(false);
	    				}
	    			}
	    		}
	    	});
		}
	}

	@Override
	public void setPanelTitle(String title) {
		resultsDisplayDisclosurePanel.getHeaderTextAccessor().setText(title);
	}
	
	@Override
	public void setId(String id) {
		// The composite's element is the disclosure panel's, so this replaces the id given to it
		// in initView.
		getElement().setId(id);
	}
}
