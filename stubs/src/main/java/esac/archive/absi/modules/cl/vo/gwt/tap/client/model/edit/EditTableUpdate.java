// Stand-in for the maker's TAP library: the column edits of one user table.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit;

import java.util.LinkedHashMap;
import java.util.Map;

public class EditTableUpdate {
	private final String tableName;
	private final Map<String, TableUpdateColumn> columns = new LinkedHashMap<String, TableUpdateColumn>();

	public EditTableUpdate(String qualifiedTableName) {
		this.tableName = qualifiedTableName;
	}

	public String getTableName() {
		return tableName;
	}

	public void addColumn(TableUpdateColumn column) {
		columns.put(column.getName(), column);
	}

	/** Columns by name, in the order added. */
	public Map<String, TableUpdateColumn> getColumns() {
		return columns;
	}
}
