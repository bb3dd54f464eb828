// Stand-in for the maker's TAP library: a paged table (CellTable + pager) under a tool bar, fed by a TableDataProvider.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.view;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList.ColumnSortInfo;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.cellview.client.SimplePager.TextLocation;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.RangeChangeEvent;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewExtraOptions;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewSortHandler;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class TableView extends Composite implements TablePresenter.View {

	private static final String GWT_BASE_ID = "TableView-";

	private final CellTable<Object> cellTable;
	private final SimplePager pager;
	private final ScrollPanel scrollPanel;
	private final Label errorLabel;
	private final TableDataProvider dataProvider;
	private final List<Column> columns = new ArrayList<Column>();
	private TableViewColumnsDescription description;
	private TableViewSortHandler sortHandler;
	private boolean displayAdded;

	/** extraOptions' widget is shown above the rows; pageSize rows are shown per page. */
	public TableView(String baseId, TableViewExtraOptions extraOptions, TableDataProvider<?> dataProvider, int pageSize) {
		this.dataProvider = dataProvider;

		cellTable = new CellTable<Object>(pageSize);
		cellTable.getElement().setId(baseId + GWT_BASE_ID + "CellTable-cellTable");
		cellTable.setWidth("100%");
		cellTable.addColumnSortHandler(new ColumnSortEvent.Handler() {
			@Override
			public void onColumnSort(ColumnSortEvent event) {
				doSort(event.getColumn(), event.isSortAscending());
			}
		});

		scrollPanel = new ScrollPanel(cellTable);
		scrollPanel.getElement().setId(baseId + GWT_BASE_ID + "ScrollPanel-scrollPanel");
		Style scrollStyle = scrollPanel.getElement().getStyle();
		scrollStyle.setProperty("flex", "1 1 auto");
		scrollStyle.setProperty("minHeight", "0");

		pager = new SimplePager(TextLocation.CENTER, false, true) {
			@Override
			public void setPageStart(int index) {
				// Pages keep their start (the last page is not shifted back to show a full page).
				if (getDisplay() == null) {
					return;
				}
				Range range = getDisplay().getVisibleRange();
				int size = range.getLength();
				int rows = getDisplay().getRowCount();
				if (getDisplay().isRowCountExact() && index >= rows && size > 0) {
					index = ((rows - 1) / size) * size;
				}
				index = Math.max(0, index);
				if (index != range.getStart()) {
					getDisplay().setVisibleRange(index, size);
				}
			}
		};
		pager.getElement().setId(baseId + GWT_BASE_ID + "SimplePager-pager");
		pager.setDisplay(cellTable);
		pager.getElement().getStyle().setProperty("flex", "none");

		errorLabel = new Label();
		errorLabel.getElement().setId(baseId + GWT_BASE_ID + "Label-errorLabel");
		errorLabel.addStyleName("tap-TableView-error");
		errorLabel.getElement().getStyle().setProperty("flex", "none");
		errorLabel.setVisible(false);

		FlowPanel panel = new FlowPanel();
		panel.getElement().setId(baseId + GWT_BASE_ID + "FlowPanel-panel");
		Style style = panel.getElement().getStyle();
		style.setProperty("display", "flex");
		style.setProperty("flexDirection", "column");
		panel.setHeight("100%");
		if (extraOptions != null && extraOptions.getExtraOptionsWidget() != null) {
			Widget options = extraOptions.getExtraOptionsWidget();
			options.getElement().getStyle().setProperty("flex", "none");
			panel.add(options);
		}
		panel.add(errorLabel);
		panel.add(scrollPanel);
		panel.add(pager);
		initWidget(panel);
	}

	/** The rows are bound when the table is shown, so a presenter set up after the view gets the first range. */
	@Override
	protected void onLoad() {
		if (!displayAdded) {
			displayAdded = true;
			dataProvider.addDataDisplay(cellTable);
		}
	}

	private void doSort(Column column, boolean ascending) {
		int index = columns.indexOf(column);
		if (index < 0 || sortHandler == null || description == null) {
			return;
		}
		sortHandler.tableViewSortChanged(description.getHeader(index), ascending, description.getSortColumnId(index));
		if (cellTable.getVisibleRange().getStart() != 0) {
			cellTable.setVisibleRange(0, cellTable.getPageSize());
		}
	}

	@Override
	public void setTableViewSortHandler(TableViewSortHandler handler) {
		this.sortHandler = handler;
	}

	/** Replaces the columns: one per description entry, sortable ones with sort headers; marks the initial sort. */
	@Override
	public void setMetadata(TableViewColumnsDescription description) {
		this.description = description;
		while (cellTable.getColumnCount() > 0) {
			cellTable.removeColumn(0);
		}
		columns.clear();
		cellTable.getColumnSortList().clear();
		ColumnSortInfo initialSort = null;
		for (int i = 0; i < description.getNumColumns(); i++) {
			Column column = description.getFactory(i).getColumn();
			boolean sortable = description.isSortable(i);
			column.setSortable(sortable);
			if (sortable) {
				column.setDefaultSortAscending(description.isAscending(i));
			}
			String header = description.getHeader(i);
			cellTable.addColumn(column, header == null ? "" : header);
			String width = description.getWidth(i);
			if (width != null && !width.trim().isEmpty()) {
				cellTable.setColumnWidth(column, width.trim());
			}
			columns.add(column);
			if (header != null && header.equals(description.getInitialSortedColumnName())) {
				initialSort = new ColumnSortInfo(column, description.isAscending(i));
			}
		}
		if (initialSort != null) {
			cellTable.getColumnSortList().push(initialSort);
		}
	}

	/**
	 * Gives the rows to the data provider; totalRows is the exact number of rows of the whole result.
	 * Rows for another start than the shown page's (a reload from page 1) move the table to that page.
	 */
	@Override
	public void setData(int start, List rows, int totalRows) {
		errorLabel.setVisible(false);
		Range range = cellTable.getVisibleRange();
		if (start != range.getStart()) {
			cellTable.setVisibleRange(start, range.getLength());
		}
		dataProvider.setData(start, rows == null ? new ArrayList() : rows);
		cellTable.setRowCount(totalRows, true);
	}

	@Override
	public void showError(String message) {
		errorLabel.setText(message);
		errorLabel.setVisible(true);
		dataProvider.setData(0, new ArrayList());
		cellTable.setRowCount(0, true);
	}

	public ScrollPanel getScrollPanel() {
		return scrollPanel;
	}

	public void redrawTable() {
		cellTable.redraw();
	}

	public void redraw() {
		cellTable.redraw();
	}

	/** Asks the data provider again for the rows of that range. */
	public void requestRedrawEvent(int start, int size) {
		Range range = new Range(start, size);
		if (range.equals(cellTable.getVisibleRange())) {
			RangeChangeEvent.fire(cellTable, range);
		} else {
			cellTable.setVisibleRange(range);
		}
	}
}
