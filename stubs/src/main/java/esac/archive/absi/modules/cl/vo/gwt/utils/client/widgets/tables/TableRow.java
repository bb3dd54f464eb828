// Stand-in for the maker's utils library: one row of a results table.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import java.util.List;

public class TableRow {
	private final List<String> values;

	public TableRow(List<String> values) {
		this.values = values;
	}

	public String getValue(int index) {
		return values.get(index);
	}
}
