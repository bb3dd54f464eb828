package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.table;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.ListDataProvider;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.List;

/**
 * Provides the result rows to a table view
 */
public class TableResultsDataProvider implements TableDataProvider<TableRow> {

	/**
	 * Data provider holding the rows shown in the table view
	 */
	private ListDataProvider<TableRow> dataProvider = new ListDataProvider<TableRow>();
	
	
	/**
	 * Replace the rows of the data provider to visualize them in the table view
	 */
	public void setData(int start, List<TableRow> data) {
		// Every call replaces all rows; start is not used and data must not be null.
		this.dataProvider.getList().clear();
		for(TableRow row: data) {
			this.dataProvider.getList().add(row);
		}
		Log.debug("List row number: " + this.dataProvider.getList().size());
	}

	/**
	 * Displays attached here are refreshed by the list provider whenever setData changes its list.
	 */
	public void addDataDisplay(HasData<TableRow> display) {
		this.dataProvider.addDataDisplay(display);						
	}

		
}
