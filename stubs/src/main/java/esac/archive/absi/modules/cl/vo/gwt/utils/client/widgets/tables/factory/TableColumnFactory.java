// Stand-in for the maker's utils library: makes one column of a TableView.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory;

import com.google.gwt.user.cellview.client.Column;

public interface TableColumnFactory<T, C> {
	Column<T, C> getColumn();
}
