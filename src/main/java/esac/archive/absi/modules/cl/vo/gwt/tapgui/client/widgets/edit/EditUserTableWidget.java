/*
 * Contract for the table-metadata editor: updateData fills it, getData returns the edits as
 * EditTableUpdate objects, and setId sets its element id.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;

import java.util.List;

public interface EditUserTableWidget {

	public void updateData(List<String> selectedTables, TableData tableData);
	
	public List<EditTableUpdate> getData();

	public void setId(String id);
	
}
