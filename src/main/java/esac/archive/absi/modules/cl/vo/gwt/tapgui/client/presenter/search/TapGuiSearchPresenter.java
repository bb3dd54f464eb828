/*
 * Builds and coordinates the search part of a TAP query interface: a basic form and an ADQL
 * editor, each with its own child presenter, plus a results area that opens one tab per query. The
 * constructor stores settings, builds the shared table metadata, installs TAP job handlers into
 * the UWS factories, creates the child presenters, subscribes to the event bus and then fires an
 * asynchronous capabilities request. Job events with the "Display results" action and search
 * request events each build a result tab holding a viewer, a TableView and a TablePresenter, then
 * start fetching rows. Query form events switch which form panel is shown.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.SearchRequestEvent;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.handlers.SearchRequestEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJobCreator;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share.ShareData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results.TapJobResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results.TapSimpleResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml.TapJobXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table.DefaultTableRestrictionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table.TableRestrictionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.AdqlSearchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.SearchFormPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.HasSearchResult;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.MessageDisplayManager;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.QueryFormEvent;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.handlers.QueryFormEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.AdqlSearchPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.SearchFormPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.table.TableResultsAdqlViewer;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.table.TableResultsDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.SearchInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreatorFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsXmlParserHandlerFactory;

import java.util.List;
import java.util.Map;

public class TapGuiSearchPresenter {
	
	/**
	 * Zero-based index of the ADQL tab in the view's TabLayoutPanel, so it is the second tab; the
	 * tab selection handler compares the selected index against it.
	 */
	private static final int ADQL_TAB_PANEL = 1;

	private HandlerManager eventBus;
	private View view;
	
	private AdqlSearchPresenter adqlSearchPresenter;
	private SearchFormPresenter searchFormPresenter;

	/**
	 * Set to 20 and 2000 in the constructor and never changed; pageSize goes to every TableView
	 * and results handler, while maxResults goes only to the job results handler.
	 */
	private int pageSize;
	private int maxResults;
	/**
	 * Configuration passed to the constructor and never reassigned; baseId also prefixes the
	 * element ids of every results table.
	 */
	private String appid;
	private String baseId;
	private String tapContext;
	private String appVersion;
	
	/**
	 * One TableData instance is given to both child presenters, and sharedData is built on top of
	 * the same reference; sharedData is loaded only once the capabilities request returns 200.
	 */
	private TableData tableData;
	private ShareData sharedData;
	/**
	 * Passed as is to every results handler, both job-based and simple.
	 */
	private Map<String,TableRowColumnDelegateHandler> queryResultsDelegatesMap;
	
	
	/**
	 * Everything the presenter needs from the UI, so the presenter itself builds no layout; result
	 * tabs are added through getSearchResults and panel switching is done through the doShow
	 * methods.
	 */
	public interface View {
		HasClickHandlers getSearchSubmitButton();
		HasSearchResult getSearchResults();
		AdqlSearchPanel getAdqlSearchPanel();
		SearchFormPanel getSearchFormPanel();
		void doShowFormPanel();
		void doShowAdqlSearchPanel();
		void doShowAdqlSearchPanel(String adqlQuery);
		void doShowResultsPanel();
		boolean doValidateSearchForm();
		TabLayoutPanel getTabs();
		void refreshAdqlEditor();
		Widget getResultsExtraInfo();
	}
	
	
	/**
	 * The order inside the constructor matters: the child presenters are built before bind so that
	 * the view's panels are wired first, and startUp runs last because its callback reads
	 * sharedData.
	 */
	public TapGuiSearchPresenter( 
			final String baseId,
			final String appid,
			final String tapContext,
			final String appVersion,
			final HandlerManager eventBus, 
			final View view,
			final TableRestrictionsHandler tableRestrictionsHandler, 
			final TapExternalLinkInfo tapExternalInfo,
			final TableSelectorHandler tableSelector, 
			final Map<String, TableRowColumnDelegateHandler> queryResultsDelegatesMap) {
		
		this.appid = appid;
		this.eventBus = eventBus;
		this.view = view;
		this.baseId = baseId;
		this.tapContext = tapContext;
		this.appVersion = appVersion;
		this.queryResultsDelegatesMap = queryResultsDelegatesMap;
		
		this.tableData = new TableData(tapContext, tapExternalInfo,null);
		this.sharedData = new ShareData(tapContext, tableData);
		
		// These factories are static, so setting the handlers here affects every later user of
		// JobCreatorFactory and UwsXmlParserHandlerFactory in the application, not just this
		// presenter.
		JobCreatorFactory.setHandler(new TapJobCreator());
		UwsXmlParserHandlerFactory.setHandler(new TapJobXmlParserHandler());
		
		this.pageSize = 20;
		this.maxResults = 2000;
		
		// A null argument falls back to DefaultTableRestrictionsHandler; whichever handler results
		// is shared by both child presenters.
		TableRestrictionsHandler restrictionsHandler = tableRestrictionsHandler;
		if (tableRestrictionsHandler == null) {
			restrictionsHandler = new DefaultTableRestrictionsHandler();
		}
		
		
		//init child presenters 
		initChildPresenters(this.tableData, this.sharedData, restrictionsHandler, tableSelector);
		
		// event bus
		bind();
		
		// checks the TAP capabilities and then loads the shared data
		startUp();
	}
	
	
	/**
	 * Both children get the same tableData and restrictions handler; only the ADQL presenter also
	 * gets appid, appVersion and sharedData, and only the form presenter gets the table selector.
	 */
	private void initChildPresenters(TableData tableData, ShareData sharedData,
			TableRestrictionsHandler tableRestrictionsHandler,  TableSelectorHandler tableSelector) {
		
		this.searchFormPresenter = new SearchFormPresenter( this.baseId, this.tapContext, this.eventBus, view.getSearchFormPanel(), tableData, tableRestrictionsHandler, tableSelector);
		
		// init adql search panel and presenter
		this.adqlSearchPresenter = new AdqlSearchPresenter( baseId, appid, tapContext, appVersion, eventBus, view.getAdqlSearchPanel(), tableData, sharedData, tableRestrictionsHandler);

	}
	
	private void bind() {
		
		/*
		 * Binds all events from jobs in this module (ADQL panel, search panel, etc)
		 */
		this.eventBus.addHandler(JobEvent.TYPE, new JobEventHandler() {
			@Override
			public void onEvent(JobEvent event) {
				// Actions are matched by exact string, so any action other than the two handled
				// below is ignored silently.
				Log.debug ( "########## RECEIVING JOB EVENT: " + event.getAction() );
				
				// AQDL events
				if (event.getAction().equals("Display results")) {
					// The cast expects every job on a "Display results" event to be a TapJob; any
					// other job type would throw ClassCastException here.
					doDisplayAdqlJobResults( (TapJob) event.getJob() );
				} 
				else if (event.getAction().equals("Send to SAMP")) {
					// Only a dialog is shown for this action; no job data is used.
					MessageDisplayManager.showMessageDialog("Development interface. SAMP communication not implemented yet.");
				}

			}
		});
		
		/*
		 * Binds the simple search form queries results display
		 */
		eventBus.addHandler(SearchRequestEvent.TYPE, new SearchRequestEventHandler(){

			@Override
			public void doExecuteSearch(SearchRequestEvent event) {
				doDisplaySimpleQueryResults(event.getSearchInfo());
			}
		
		});
		
		
		/*
		 * Binds events from the query form, so as to display or hide the forms in the GUI panels
		 */
		this.eventBus.addHandler(QueryFormEvent.TYPE, new QueryFormEventHandler() {
			
			@Override
			public void onEvent(QueryFormEvent event) {
				Log.debug ( "########## SearchPresenter: RECEIVING QUERY FORM EVENT: " + event.getAction() );
				
				// Any action other than the two cases does nothing.
				switch (event.getAction()) {
				case SHOW_BASIC_QUERY_FORM:
					view.doShowFormPanel();
					
					break;
				case SHOW_ADQL_QUERY_FORM:
					String query = event.getQuery();
					// A null query opens the ADQL panel through the no-argument variant; a
					// non-null query is handed to the panel along with the switch.
					if ( query == null ) {
						view.doShowAdqlSearchPanel();
					} else {
						view.doShowAdqlSearchPanel( query );						
					}
					
					break;
				}
			}
		});
		
		// relayout the tabs and refresh the ADQL editor when its tab is selected
		view.getTabs().addSelectionHandler(new SelectionHandler<Integer>() {
			@Override
			public void onSelection(SelectionEvent<Integer> event) {
				
				// The Integer from the event is unboxed for the comparison, so only a selection of
				// the tab at index 1 triggers the relayout and editor refresh.
				if ( event.getSelectedItem() == ADQL_TAB_PANEL ) {
					view.getTabs().forceLayout();
					view.refreshAdqlEditor();
				}
				
			}
		});
		
	}

	
	/**
	 * Displays (generates, fetches and shows) the results table after the AQDL query, based on the provided job
	 */
	private void doDisplayAdqlJobResults( final TapJob job) {
		
		Log.debug("##### Showing ADQL results: " + job.getId() );
		
		// let's show the result panel
		view.doShowResultsPanel();
		
		HasSearchResult results = view.getSearchResults();

		// Add a new result tab with the Job name or alias
		String adqlQuery = TapUtils.extractQueryOnly(job.getAdql());
		// The tab title comes from the job's alias, and the tab also shows the query text taken
		// from the job's ADQL; adqlQuery is captured by the click handler below.
		int resultsTabIndex = results.addResultTab( UwsUtils.getJobAlias(job), adqlQuery );
		
		final TableResultsAdqlViewer adqlViewer = new TableResultsAdqlViewer(baseId, view.getResultsExtraInfo());
		
		adqlViewer.getGoToADQLClickable().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				view.doShowAdqlSearchPanel( adqlQuery );
			}
		});
		
		adqlViewer.getGoToDownloadClickable().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String format = adqlViewer.getSelectedFormat();
				// The format is read when the link is clicked, so the format selected at that
				// moment is used; "_self" makes the browser navigate the current window to the
				// download.
				String url = UwsURLBuilder.buildGetJobResults(tapContext, job.getId(), format);
				Window.open(url,"_self","");
			}
		});

		TableResultsDataProvider resultsDataProvider = new TableResultsDataProvider();
		
		// The counter is read after the tab is added and gives unique ids; for example, with
		// baseId "s-" and counter 3 the table prefix is "s-3-" and its element id is
		// "s-TableView-table-3".
		int counter = results.getCurrentCounter();
		TableView table = new TableView(baseId + counter + "-", adqlViewer, resultsDataProvider, pageSize);
		table.getElement().setId(baseId + "TableView-table-" + counter );
		
		PageResultsHandler resultsHandler = new TapJobResultsHandler(tapContext, job, table, pageSize, maxResults, queryResultsDelegatesMap);
		TablePresenter presenter = new TablePresenter(eventBus, table, resultsHandler);
		
		// The table is placed in its tab before fetchData starts loading rows into it.
		results.addTableToResultTab(table, resultsTabIndex);
		
		// finally
		presenter.fetchData();
		
	}

	
	/**
	 * Each MetadataQuery in the search gets its own tab, viewer, table and presenter; an empty
	 * list still switches to the results panel but adds no tab.
	 */
	private void doDisplaySimpleQueryResults(final SearchInfo searchInfo) {
		
		view.doShowResultsPanel();
		
		HasSearchResult results = view.getSearchResults();

		List<MetadataQuery> mdql = searchInfo.getMetadataQueryList();
		String query;
		// Foreach in the queries list, generate tabs, views and presenters
		for (MetadataQuery mdq : mdql) {
			
			query = mdq.generateAdqlQuery();

			// Add a new result tab for the query
			String adqlQuery = TapUtils.extractQueryOnly(query);
			// These queries run without a UWS job, so the tab title is a fixed label instead of a
			// job alias.
			int resultsTabIndex = results.addResultTab( "No job id", adqlQuery );
			
			final TableResultsAdqlViewer adqlViewer = new TableResultsAdqlViewer(baseId, view.getResultsExtraInfo());
			
			adqlViewer.getGoToADQLClickable().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					view.doShowAdqlSearchPanel( adqlQuery );
				}
			});
			
			adqlViewer.getGoToDownloadClickable().addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					String format = adqlViewer.getSelectedFormat();
					// The download reuses the extracted query as a URL-encoded QUERY parameter;
					// for example, "SELECT a FROM t" becomes "QUERY=SELECT+a+FROM+t".
					String urlEncodedAdqlQuery = "QUERY=" + URL.encodeQueryString(adqlQuery);
					String url = TapURLBuilder.buildGetSimpleResults(tapContext, urlEncodedAdqlQuery, appVersion, format);					

					Window.open(url,"_self","");
				}
			});

			TableResultsDataProvider resultsDataProvider = new TableResultsDataProvider();
			
			int counter = results.getCurrentCounter();
			TableView table = new TableView(baseId + counter + "-", adqlViewer, resultsDataProvider, pageSize);
			table.getElement().setId(baseId + "TableView-table-" + counter );
			
			// The handler receives the full generated query, not the extracted text, together with
			// the HTTP method chosen by the MetadataQuery; unlike the job handler, it is not given
			// maxResults.
			PageResultsHandler resultsHandler = new TapSimpleResultsHandler(tapContext, appVersion, query, table, mdq.getHttpRequestMethod(), pageSize, queryResultsDelegatesMap );
			TablePresenter presenter = new TablePresenter(eventBus, table, resultsHandler);
			
			results.addTableToResultTab(table, resultsTabIndex);
			
			// finally
			presenter.fetchData();	
		} 
	}

	
	/**
	 * The request is asynchronous, so the constructor returns before the capabilities are known; a
	 * non-200 status, an error callback or a send failure is only logged, and sharedData then
	 * stays unloaded.
	 */
	private void startUp() {
	
		// requests the TAP capabilities; shared data is loaded only on success
		String url = TapURLBuilder.buildGetTapCapabilities( tapContext );
		UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET, url);

		try {
			// The null argument sends the GET request with no body.
			builder.sendRequest(null, new RequestCallback() {

				@Override
				public void onResponseReceived(Request request,		Response response) {

					if (200 == response.getStatusCode()) {
						startUpExecute();
					} else {
						Log.error("HTTP header not 200 but: "	+ response.getStatusCode());
						Log.error("Error fetching events information from server");
					}

					return;
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.error(exception.getMessage());
					Log.error("Error fetching all events information from server");
				}
			});
		} catch (RequestException e) {
			Log.error(e.getMessage());
			Log.error("Error fetching all events information from server");
		}
		
	}

	
	/**
	 * Called only from the 200 branch of the capabilities callback.
	 */
	private void startUpExecute() {
		this.sharedData.doLoadDataFromServer();
	}

	
	// Getters
	
	public int getPageSize() {
		return pageSize;
	}
	
	
	public int getMaxResults() {
		return maxResults;
	}
	
	
	public String getBaseId() {
	    return baseId;
	}
	
	
	public String getTapContext() {
	    return tapContext;
	}
	
	
	public String getAppVersion() {
	    return appVersion;
	}


	/**
	 * Returns the same TableData instance that the child presenters hold, so changes made through
	 * it are visible to them.
	 */
	public TableData getTableData (){
		return this.tableData;
	}

	/**
	 * Returns the instance loaded by startUpExecute; before a successful capabilities response, it
	 * has not been loaded.
	 */
	public ShareData getSharedData() {
	    return this.sharedData;
	}
	
	
}
