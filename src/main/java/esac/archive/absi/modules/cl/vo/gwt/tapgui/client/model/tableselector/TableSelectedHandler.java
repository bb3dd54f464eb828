/*
 * Callback that receives the name of a selected table.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector;

public interface TableSelectedHandler {

	public void tableSelected(String tableName);
}
