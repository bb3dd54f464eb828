// Stand-in for the maker's utils library: told when a sortable column header is clicked.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

public interface TableViewSortHandler {
	void tableViewSortChanged(String columnName, boolean asc, String columnId);
}
