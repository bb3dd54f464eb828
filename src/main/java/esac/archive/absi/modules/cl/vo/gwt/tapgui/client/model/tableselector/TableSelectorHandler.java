/*
 * Controls a table selector: entries are cleared or added by name and label, picked by index or
 * all unselected, and selections are reported to a TableSelectedHandler.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector;

public interface TableSelectorHandler {

	public void doUpdateTableSelectorAndSetRadioButtons();

	public String getSelectedTable();

	public void clearSelectors();

	public void addSelector(String tableName, String tableLabel);

	public void setSelectedSelector(int index);

	public void setTableSelectionHandler(TableSelectedHandler simpleFormTableSelected);

	public void unselectAll();

}
