// Stand-in for the maker's TAP library: runs a results request (FORMAT=json) and fills a table view with the rows.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;

public abstract class TapResultsHandler implements PageResultsHandler {

	protected final TablePresenter.View view;

	protected TapResultsHandler(TablePresenter.View view) {
		this.view = view;
	}

	/** Sends the request; the JSON reply becomes the view's columns and rows, a failure the view's error. */
	protected boolean send(RequestBuilder builder, String data) {
		try {
			builder.sendRequest(data, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					if (response.getStatusCode() != 200) {
						view.showError(UwsErrorMessageParser.parseTapErrorMessage(response.getText()).getMessage());
						return;
					}
					try {
						showResults(JSONParser.parseStrict(response.getText()).isObject());
					} catch (Exception e) {
						view.showError("The results could not be read: " + e.getMessage());
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					view.showError("The results could not be loaded: " + exception.getMessage());
				}
			});
			return true;
		} catch (RequestException e) {
			view.showError("The results could not be loaded: " + e.getMessage());
			return false;
		}
	}

	private void showResults(JSONObject result) {
		JSONArray metadata = result.get("metadata").isArray();
		int numColumns = metadata.size();
		TableViewColumnsDescription description = new TableViewColumnsDescription(numColumns);
		for (int i = 0; i < numColumns; i++) {
			String name = metadata.get(i).isObject().get("name").isString().stringValue();
			description.setColumn(i, name, new CellColumnFactory(i), null);
		}
		List<TableRow> rows = new ArrayList<TableRow>();
		JSONArray data = result.get("data").isArray();
		for (int r = 0; r < data.size(); r++) {
			JSONArray row = data.get(r).isArray();
			List<String> values = new ArrayList<String>();
			for (int c = 0; c < numColumns; c++) {
				values.add(toText(c < row.size() ? row.get(c) : null));
			}
			rows.add(new TableRow(values));
		}
		view.setMetadata(description);
		view.setData(0, rows, rows.size());
	}

	private static String toText(JSONValue value) {
		if (value == null || value.isNull() != null) {
			return "";
		}
		JSONString s = value.isString();
		if (s != null) {
			return s.stringValue();
		}
		JSONNumber n = value.isNumber();
		if (n != null) {
			double d = n.doubleValue();
			if (d == Math.floor(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
			return String.valueOf(d);
		}
		return value.toString();
	}

	/** Column i of the result rows as text. */
	private static class CellColumnFactory implements TableColumnFactory<TableRow, String> {
		private final int index;

		CellColumnFactory(int index) {
			this.index = index;
		}

		@Override
		public Column<TableRow, String> getColumn() {
			return new TextColumn<TableRow>() {
				@Override
				public String getValue(TableRow row) {
					return row.getValue(index);
				}
			};
		}
	}
}
