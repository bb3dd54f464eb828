// Stand-in for the maker's TAP library: which of the user's resources are shared; loading it reloads the tables.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;

public class ShareData {

	public interface ShareDataListener {
		/** dataLoadedType: bit set of the loaded kinds (TABLES_LOADED = 4); otherDataLoading: more loads follow. */
		void sharedDataLoaded(int dataLoadedType, boolean otherDataLoading);
	}

	/** Resource type of tables in isSharedResourceByTitle. */
	public static final int RESOURCE_TABLE = 0;
	/** dataLoadedType bit: the share state of tables was loaded. */
	public static final int TABLES_LOADED = 4;

	private final String tapContext;
	private final TableData tableData;
	private final List<ShareDataListener> listeners = new ArrayList<ShareDataListener>();
	private Set<String> sharedTables = new HashSet<String>();

	public ShareData(String tapContext, TableData tableData) {
		this.tapContext = tapContext;
		this.tableData = tableData;
	}

	public void addListener(ShareDataListener listener) {
		listeners.add(listener);
	}

	public boolean isSharedResourceByTitle(String title, int resourceType) {
		return resourceType == RESOURCE_TABLE && sharedTables.contains(title);
	}

	/** Loads the share state, then makes the TableData reload schemas and tables; true: a load was started. */
	public boolean doLoadDataFromServer() {
		UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET,
				TapURLBuilder.buildGetShareURL(tapContext));
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					if (response.getStatusCode() == 200) {
						Set<String> tables = new HashSet<String>();
						for (String line : response.getText().split("\n")) {
							if (!line.trim().isEmpty()) {
								tables.add(line.trim());
							}
						}
						sharedTables = tables;
						for (ShareDataListener l : new ArrayList<ShareDataListener>(listeners)) {
							l.sharedDataLoaded(TABLES_LOADED, true);
						}
					} else {
						Log.error("Share state not loaded, HTTP " + response.getStatusCode());
					}
					tableData.doLoadDataFromServer();
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.error("Share state not loaded: " + exception.getMessage());
					tableData.doLoadDataFromServer();
				}
			});
		} catch (RequestException e) {
			Log.error("Share state not loaded: " + e.getMessage());
			tableData.doLoadDataFromServer();
		}
		return true;
	}
}
