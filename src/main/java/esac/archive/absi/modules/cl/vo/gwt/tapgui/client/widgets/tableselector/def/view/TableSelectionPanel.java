package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.view;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.model.TableRadioItem;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.presenter.TableSelectorPresenter;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownListScr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class handles the GUI for a Widget which allows to select a table, either
 * by using one of the radio-buttons containing some preselected commonly-used
 * tables or by using a popup table tree explorer.
 */
public class TableSelectionPanel extends Composite implements TableSelectorPresenter.View {
	
	/** GWT id */
	private static final String GWT_BASE_ID = "TableSelectionPanel-";

	private static final String PANEL_WIDTH = "780px";

	/** Table search selector */
	private DropdownListScr tableSelector;

	/** Frequently used tables selector */
	private List<TableRadioItem> fixedTablesSelector;

	public TableSelectionPanel(String baseId) {
		// A null map yields no radio buttons, and the -1 popup sizes are handed to DropdownListScr
		// unchanged.
		this(baseId,null,-1,-1);
	}

	public TableSelectionPanel(String baseId, Map<String, String> radioButtonTables, int popupWidth, int popupHeight) {
		initView(baseId, radioButtonTables, popupWidth, popupHeight);
	}

	public void initView(String baseId,  Map<String, String> radioButtonTables, int popupWidth, int popupHeight) {

		HorizontalPanel tableSelectionPanel = new HorizontalPanel();
		tableSelectionPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		tableSelectionPanel.setSpacing(10);
		
		Label label = new Label("Search in: ");
		label.setStyleName("header");
		tableSelectionPanel.add(label);
        tableSelectionPanel.setWidth(PANEL_WIDTH);
        
		// Radio items must exist before the loop below adds their check boxes to the panel.
		fixedTablesSelector = createRadioButtonTables(baseId, radioButtonTables);
		
		HorizontalPanel radioButtonsPanel = new HorizontalPanel();
		radioButtonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		for (TableRadioItem item: fixedTablesSelector) {
			CheckBox element = item.getCheckBox();
			radioButtonsPanel.add(element);
			// The 30px right margin is applied per button, so the last button also carries it
			// before the dropdown.
			element.getElement().getStyle().setMarginRight(30,Style.Unit.PX);
		}
		tableSelectionPanel.add(radioButtonsPanel);

		// Ids derived from this prefix read as baseId + "TableSelectionPanel-", so distinct
		// baseIds keep element ids apart when several panels share a page.
		tableSelector = new DropdownListScr(baseId + GWT_BASE_ID , 24, popupWidth, popupHeight);
		
		HorizontalPanel tableSelectorPanel = new HorizontalPanel();
		tableSelectorPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		
		tableSelectorPanel.add(tableSelector);
		tableSelectionPanel.add(tableSelectorPanel);

		// initWidget must run before getElement() and setSize(), which act on the wrapped widget.
		initWidget(tableSelectionPanel);

		// GWT name for automatic testing
		getElement().setId(baseId + GWT_BASE_ID + "TableSelectionPanel-tableSelectionPanel");
		
		// Fixes the composite at 780px wide by 40px high, matching the inner panel width set
		// above.
		setSize(PANEL_WIDTH , "40px");
	}

	/**
	 * Creates one radio button item per entry of the given map.
	 * 
	 * @param baseId
	 * @param radioButtonTables map from label to table name, may be null
	 */
	private List<TableRadioItem> createRadioButtonTables(String baseId, Map<String, String> radioButtonTables) {
		
		// Never returns null; a null or empty map gives an empty list, so callers can iterate
		// without checks.
		List<TableRadioItem> fixedTablesSelector = new ArrayList<TableRadioItem>();
		
		if (radioButtonTables!=null) {
			// Buttons appear in the map's iteration order, so pass an ordered map to control their
			// left-to-right order.
			Iterator<Entry<String, String>> it = radioButtonTables.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> e = it.next();
				String label = e.getKey();
				String tableName = e.getValue();
				
				// Every button uses the group name "TableSelection", so only one can be checked at
				// a time. The name is page-wide, so two panels on one page would share one group.
				RadioButton tableRadioButton = new RadioButton("TableSelection", label);
				TableRadioItem item = new TableRadioItem(label,tableName,tableRadioButton);
				fixedTablesSelector.add(item);
			}
		}
		return fixedTablesSelector;
	}

	@Override
	public DropdownListScr getTableSelectors() {
		return tableSelector;
	}

	/**
	 * The Fixed tables. A list of frequentyl used tables
	 */
	@Override
	public List<TableRadioItem> getFixedTablesSelector() {
		return fixedTablesSelector;
	}

}
