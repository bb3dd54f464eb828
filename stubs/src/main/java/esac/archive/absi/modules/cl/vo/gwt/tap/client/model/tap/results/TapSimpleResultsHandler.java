// Stand-in for the maker's TAP library: runs a simple-form query synchronously and shows its rows.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import java.util.Map;

import com.google.gwt.http.client.RequestBuilder;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants.HttpRequestMethod;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;

public class TapSimpleResultsHandler extends TapResultsHandler {

	private final String tapContext;
	private final String appVersion;
	private final String query;
	private final HttpRequestMethod method;

	public TapSimpleResultsHandler(String tapContext, String appVersion, String query, TableView table,
			HttpRequestMethod method, int pageSize, Map<String, TableRowColumnDelegateHandler> delegates) {
		super(table);
		this.tapContext = tapContext;
		this.appVersion = appVersion;
		this.query = query;
		this.method = method;
	}

	/** Runs the query (GET or POST /tap/sync) and loads all its rows; the table pages them itself. */
	@Override
	public boolean fetchData(int start, int size, String order, String filter, boolean filterBySession) {
		String url = TapURLBuilder.buildSyncQueryURL(tapContext);
		String parameters = TapURLBuilder.buildSyncQueryData(TapUtils.extractQueryOnly(query), "json", appVersion);
		if (method == HttpRequestMethod.POST) {
			UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.POST, url);
			builder.setHeader("Content-type", "application/x-www-form-urlencoded");
			return send(builder, parameters);
		}
		return send(new UncachedRequestBuilder(RequestBuilder.GET, url + "?" + parameters), null);
	}
}
