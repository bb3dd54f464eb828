// Stand-in for the maker's utils library: the columns of a TableView (header, sort field, factory, width).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;

@SuppressWarnings("rawtypes")
public class TableViewColumnsDescription {
	private final String[] headers;
	private final boolean[] sortable;
	private final boolean[] ascending;
	private final String[] sortColumnIds;
	private final TableColumnFactory[] factories;
	private final String[] widths;
	private boolean sortingAllowed;
	private String initialSortedColumnName;

	public TableViewColumnsDescription(int numColumns) {
		headers = new String[numColumns];
		sortable = new boolean[numColumns];
		ascending = new boolean[numColumns];
		sortColumnIds = new String[numColumns];
		factories = new TableColumnFactory[numColumns];
		widths = new String[numColumns];
	}

	public void setColumn(int index, String header, boolean sortable, boolean ascending, String sortColumnId,
			TableColumnFactory factory, String width) {
		setColumn(index, header, factory, width);
		this.sortable[index] = sortable;
		this.ascending[index] = ascending;
		this.sortColumnIds[index] = sortColumnId;
	}

	public void setColumn(int index, String header, TableColumnFactory factory, String width) {
		headers[index] = header;
		factories[index] = factory;
		widths[index] = width;
	}

	public int getNumColumns() {
		return headers.length;
	}

	public String getHeader(int index) {
		return headers[index];
	}

	public boolean isSortable(int index) {
		return sortingAllowed && sortable[index];
	}

	public boolean isAscending(int index) {
		return ascending[index];
	}

	public String getSortColumnId(int index) {
		return sortColumnIds[index];
	}

	public TableColumnFactory getFactory(int index) {
		return factories[index];
	}

	public String getWidth(int index) {
		return widths[index];
	}

	public void setSortingAllowed(boolean sortingAllowed) {
		this.sortingAllowed = sortingAllowed;
	}

	public String getInitialSortedColumnName() {
		return initialSortedColumnName;
	}

	public void setInitialSortedColumnName(String initialSortedColumnName) {
		this.initialSortedColumnName = initialSortedColumnName;
	}
}
