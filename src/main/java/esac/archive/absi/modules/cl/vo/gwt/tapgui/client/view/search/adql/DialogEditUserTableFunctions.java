/*
 * Declares the two calls for editing user tables: load the selected table names and their data,
 * then read back the resulting edits.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;

import java.util.List;

public interface DialogEditUserTableFunctions {

	void setTableData(List<String> selectedTables, TableData data);
	List<EditTableUpdate> getUpdatedTables();

}
