// Stand-in for the maker's utils library: the rows source of a TableView.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import java.util.List;

import com.google.gwt.view.client.HasData;

public interface TableDataProvider<T> {
	void setData(int start, List<T> data);

	void addDataDisplay(HasData<T> display);

	default void setTableViewChangeHandler(TableViewChanged tableViewChanged) {
	}
}
