/*
 * Requests the ADQL query examples from the server once at construction and lists them in a
 * dialog; clicking an example replaces the query panel's ADQL text with it and closes the dialog,
 * while Cancel just closes it.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.adql.AdqlQueryItem;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.examples.ExamplesParser;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;

import java.util.List;

public class QueryExamplesPresenter {

	public interface View {
		void setQueryExamples(List<AdqlQueryItem> examples);
		HasClickHandlers getCancelButton();
		void show();
		void hide();
		HasClickHandlers getTableHandler();
		String getExample(int row);
		String getExampleForEvent(ClickEvent ce);
	}

	private HandlerManager eventBus;
	private View view;
	private List<AdqlQueryItem> queryExamples;
	private QueryPresenter.AdqlQueryPanelViewer queryPanelViewer;
	private String tapContext;

	public QueryExamplesPresenter(String tapContext, HandlerManager eventBus, View view, QueryPresenter.AdqlQueryPanelViewer queryPanelViewer) {
		this.tapContext = tapContext;
		this.eventBus = eventBus;
		this.view = view;
		this.queryPanelViewer = queryPanelViewer;
		// The request starts at once and bind follows, so the dialog's buttons work even before
		// the examples arrive or if they never do.
		loadExamples();
		bind();
	}
	
	/**
	 * The URL is tapContext followed directly by "tap/examples", so tapContext needs its trailing
	 * separator. The POST has no body, and only a 200 reply is parsed; other statuses are silently
	 * dropped and leave the list unset.
	 */
	private void loadExamples() {	
		String url = tapContext + "tap/examples";
		UncachedRequestBuilder builder = new UncachedRequestBuilder(
				RequestBuilder.POST, url);
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request,
						Response response) {
					if (200 == response.getStatusCode()) {
						String examples = response.getText();
						queryExamples = ExamplesParser.parseExamples(examples);
						populateQueryExamples();
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.error(exception.getMessage());
					Log.error("Error fetching examples from server");
				}
			}
					);
		} catch (RequestException e) {
			Log.error(e.getMessage());
			Log.error("Error fetching examples from server");
		}
	}
	
	private void populateQueryExamples() {
		view.setQueryExamples(queryExamples);
	}
	
	private void bind() {
		view.getCancelButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent e) {
				view.hide();
			}
		});
		
		view.getTableHandler().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent ce) {
				// The view maps the click to one example's query text, which then replaces the
				// panel's current ADQL.
				String query = view.getExampleForEvent(ce);
				queryPanelViewer.setAdqlQuery(query);
				view.hide();
			}
		});
	}

}
