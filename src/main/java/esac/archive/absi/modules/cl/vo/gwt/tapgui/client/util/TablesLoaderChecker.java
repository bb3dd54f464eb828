/*
 * Waits until the column data of every selected table has loaded, then calls the handler once with
 * the selection and the caller's extra data. It listens to TableData, marks each selected name
 * false in a map, requests each load, and flips entries to true as callbacks arrive.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TablesLoaderChecker implements TableData.TableColumnsListener {

	public interface TablesLoaderCheckerHandler {
		public void tablesLoadedCheckerReady(List<String> fullTableNames, Object extraData);
	}

	private TablesLoaderCheckerHandler handler;

	private TableData tableData;
	private boolean loadPending;
	private Map<String, Boolean> tablesLoaded;
	private List<String> selectedTables;
	private Object extraData;
	
	public TablesLoaderChecker(TablesLoaderCheckerHandler handler, TableData tableData) {
		this.handler = handler;
		this.tableData = tableData;
		this.loadPending = false;
		tablesLoaded = new HashMap<String, Boolean>();
		tableData.addTableColumnsListener(this);
	}
	
	public void loadTables(List<String> selectedTables, Object extraData) {
		
		this.selectedTables = selectedTables;
		this.extraData = extraData;
		
		// Every name is marked pending before any load starts, so a callback fired during the loop
		// cannot see a finished map early. Duplicate names collapse to one entry.
		tablesLoaded.clear();
		for (String t : selectedTables) {
			tablesLoaded.put(t, false);
		}
		
		this.loadPending = true;
		for (String t : selectedTables) {
			tableData.loadColumnsForTable(t);
		}
	}

	@Override
	public void tableColumnsDataLoaded(String qualifiedTableName) {
		// Ignores callbacks outside a pending batch, such as loads started elsewhere.
		if (!loadPending) {
			return;
		}
		
		// A name outside the selection is added as true, so it never blocks completion.
		tablesLoaded.put(qualifiedTableName, true);
		if (isLoadFinished()) {
			loadPending = false;
			handler.tablesLoadedCheckerReady(selectedTables, extraData);
		}
	}
	
	private boolean isLoadFinished() {
		// An empty map counts as finished.
		for (Boolean b : tablesLoaded.values()) {
			if (!b) {return false;}
		}
		return true;
	}
	
}
