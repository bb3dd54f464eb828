/*
 * Builds one horizontal row for choosing which table to search: a "Search in:" header, one radio
 * button per fixed table, then a dropdown for other tables. The constructor passes its arguments
 * to initView. initView turns the label-to-table map into TableRadioItem entries through
 * createRadioButtonTables and lays their buttons out beside the dropdown. Callers read the choice
 * back through getFixedTablesSelector and getTableSelector, because the panel keeps no selection
 * of its own.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownListScr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableSelectionPanel extends Composite {

	private static final String GWT_BASE_ID = "TableSelectionPanel-";
	private static final String PANEL_WIDTH = "780px";

	/**
	 * Created in initView with ids prefixed by baseId plus GWT_BASE_ID, and sized by the popup
	 * width and height passed in.
	 */
	private DropdownListScr tableSelector;

	/**
	 * Set by initView; it is empty when no map is given.
	 */
	private List<TableRadioItem> fixedTablesSelector;

	public TableSelectionPanel(
			final String baseId,
			final Map<String, String> radioButtonTables,
			final int popupWidth,
			final int popupHeight) {

		initView(baseId, radioButtonTables, popupWidth, popupHeight);
	}

	public void initView(String baseId,
			Map<String, String> radioButtonTables, 
			int popupWidth, 
			int popupHeight) {

		HorizontalPanel tableSelectionPanel = new HorizontalPanel();
		tableSelectionPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		tableSelectionPanel.setSpacing(10);

		// Search in:
		Label label = new Label("Search in: ");
		label.setStyleName("header");
		tableSelectionPanel.add(label);

		tableSelectionPanel.setWidth(PANEL_WIDTH);

		// Radiobuttons
		this.fixedTablesSelector = createRadioButtonTables(baseId, radioButtonTables);
		HorizontalPanel radioButtonsPanel = new HorizontalPanel();
		radioButtonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		// Buttons appear in the map's iteration order, each separated from the next by a 30px
		// right margin.
		for(TableRadioItem item : this.fixedTablesSelector){
			CheckBox element = item.getCheckBox();
			radioButtonsPanel.add(element);
			element.getElement().getStyle().setMarginRight(30, Style.Unit.PX);
		}

		tableSelectionPanel.add(radioButtonsPanel);

		// Custom tables 
		this.tableSelector = new DropdownListScr(baseId + GWT_BASE_ID, 24,
				popupWidth, popupHeight);

		HorizontalPanel tableSelectorPanel = new HorizontalPanel();
		tableSelectionPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		tableSelectorPanel.add(tableSelector);
		tableSelectionPanel.add(tableSelectorPanel);

		// Makes the assembled row this composite's root widget.
		initWidget(tableSelectionPanel);

	}

	private List<TableRadioItem> createRadioButtonTables(
			String baseId,
			Map<String, String> radioButtonTables){

		List<TableRadioItem> fixedTablesSelector = new ArrayList<TableRadioItem>();

		// A null map yields an empty list, so only the header and the dropdown are shown.
		if(radioButtonTables!=null){
			for(Map.Entry<String,String> e: radioButtonTables.entrySet()){
				String label = e.getKey();
				String tableName = e.getValue();
				// Every button shares the group name TableSelection, so checking one unchecks the
				// others; the map key is shown and the value is kept as the table name.
				RadioButton tableRadioButton = new RadioButton("TableSelection", label);
				TableRadioItem item = new TableRadioItem(label, tableName, tableRadioButton);
				fixedTablesSelector.add(item);
			}

		}

		return fixedTablesSelector;
	}



	public DropdownListScr getTableSelector() {
		return tableSelector;
	}

	public List<TableRadioItem> getFixedTablesSelector() {
		return fixedTablesSelector;
	}




}
