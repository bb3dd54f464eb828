/*
 * Contract for a widget that offers a set of table columns as choices, lets the user tick which
 * ones to display and reports the ticked columns back.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;

import java.util.List;

public interface ColumnsDisplayPanel {

	public abstract void setWidth(String width);

	public abstract List<DbColumn> getSelectedItems();

	public abstract void clear();

	public abstract void setColumns(List<DbColumn> columns);

	public abstract boolean checkIfAllSelected();

	public abstract void setPanelTitle(String title);

	public abstract void selectAll(boolean check);

	public abstract void setId(String id);

}
