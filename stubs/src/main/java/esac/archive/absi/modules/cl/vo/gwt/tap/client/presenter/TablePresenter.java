// Stand-in for the maker's TAP library: pages rows from a PageResultsHandler into a table view.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter;

import java.util.List;

import com.google.gwt.event.shared.HandlerManager;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewSortHandler;

public class TablePresenter {
	public interface View {
		void setTableViewSortHandler(TableViewSortHandler handler);

		void setMetadata(TableViewColumnsDescription description);

		/** Shows rows from start on; totalRows is the number of rows of the whole result. */
		@SuppressWarnings("rawtypes")
		void setData(int start, List rows, int totalRows);

		/** Shows a load failure in place of the rows. */
		void showError(String message);
	}

	private final PageResultsHandler handler;

	public TablePresenter(HandlerManager eventBus, View view, PageResultsHandler handler) {
		this.handler = handler;
	}

	/** Loads the first page. */
	public void fetchData() {
		handler.fetchData(0, -1, null, null, false);
	}

	public boolean fetchData(int startIndex, int size, String order, String filter, boolean filterBySession) {
		return handler.fetchData(startIndex, size, order, filter, filterBySession);
	}
}
