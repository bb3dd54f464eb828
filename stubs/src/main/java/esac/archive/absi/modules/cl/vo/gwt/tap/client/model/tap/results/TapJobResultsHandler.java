// Stand-in for the maker's TAP library: shows the results of a finished async job (up to maxResults rows).
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import java.util.Map;

import com.google.gwt.http.client.RequestBuilder;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;

public class TapJobResultsHandler extends TapResultsHandler {

	private final String tapContext;
	private final TapJob job;
	private final int maxResults;

	public TapJobResultsHandler(String tapContext, TapJob job, TableView table, int pageSize, int maxResults,
			Map<String, TableRowColumnDelegateHandler> delegates) {
		super(table);
		this.tapContext = tapContext;
		this.job = job;
		this.maxResults = maxResults;
	}

	/** Loads all rows (at most maxResults) at once; the table pages them itself. */
	@Override
	public boolean fetchData(int start, int size, String order, String filter, boolean filterBySession) {
		String url = TapURLBuilder.buildGetJobResultsURL(tapContext, job.getId(), "json", maxResults);
		return send(new UncachedRequestBuilder(RequestBuilder.GET, url), null);
	}
}
