/*
 * Drives a paged jobs list: it turns widget clicks, bus events (login changes, list refreshes) and
 * events from the events manager into fetches of job pages from the server, and turns per-row job
 * actions into dialogs, HTTP requests or events on the bus. Every fetch goes through
 * tableViewChanged, which records the start index and combines the session filter, the optional
 * search-panel filter and the sort order before handing off to the table presenter. The fields
 * filterSession, jobsFilterActive, the sort state and currentIndex are read at fetch time, so
 * handlers update them before calling doInitialPageFromServer. Deletion asks for confirmation,
 * then posts the selected job ids.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ScrollPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EsdcSampEvent;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EventHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EventItem;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EventsManager;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.def.MessageConfirmDialogCallback;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewChanged;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewSortHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobListEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.LoginEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobListEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.LoginEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobFunctions;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.UwsJobsPageHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobChangeNamePresenter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobChangeNameView;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobDetailsPresenter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobDetailsView;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobsSearchPanelFunctions;
import esac.archive.absi.modules.cl.vo.gwt.uwsadm.client.util.AdmUtils;

import java.util.List;
import java.util.TreeMap;

/**
 * Serves as table view-change handler, sort handler and per-job action callback at once, so the
 * constructor passes this same object to the view, the table view and the jobs page handler.
 */
public class JobPresenter implements TableViewChanged, JobFunctions,
		TableViewSortHandler {

	/**
	 * Getters return widgets that bind attaches handlers to; the other methods are commands the
	 * presenter issues to the view.
	 */
	public interface View {
		HasValueChangeHandlers<Boolean> getFilterSession();
		HasValueChangeHandlers<Boolean> getSelectAllJobs();
		HasClickHandlers getRemoveSelectedJobsButton();
		HasClickHandlers getJobsFilterButton();
		void clearSelectedAllJobs();
		TablePresenter.View getJobsResultsTableView();
		public void setTableViewChangeHandler(TableViewChanged summaryJobsTableViewChanged);
		ScrollPanel getJobScrollPanel();
		void setFilterSessionVisible(boolean visible);
		void setFilterSessionEnabled(boolean enabled);
		boolean getFilterSessionValue();
		String getFilterByName();
		void redrawTable();
		void requestRedrawEvent(int startIndex, int size);
		JobDetailsView getJobDetailsUpdateDialog();
		JobChangeNameView getJobChangeNameView();
		void showJobsFilterDialog(boolean show);
		HasClickHandlers getJobsFilterApplyButton();
		HasClickHandlers getJobsFilterRemoveButton();
		HasClickHandlers getJobsFilterCloseButton();
		JobsSearchPanelFunctions getJobsSearchPanel();
		void setFilterIsActive(boolean filterIsActive);
		String getDownloadFormat();
	}

	/**
	 * Being an inner class, it reads the enclosing presenter's currentIndex and view directly,
	 * while fetches go through the stored jobPresenter, which the constructor sets to that same
	 * enclosing instance.
	 */
	class JobPresenterEventsHandler implements EventHandler {
		private JobPresenter jobPresenter;

		JobPresenterEventsHandler(JobPresenter jobPresenter) {
			this.jobPresenter = jobPresenter;
		}

		@Override
		public boolean handleEvent(EventItem eventItem) {
			// Type 100 refetches only when the table shows the first page, otherwise it requests a
			// redraw of 20 rows from currentIndex so the user's page is kept; 101 always refetches
			// from index 0; 102 always only redraws. Other types return false as unhandled.
			int eventType = eventItem.getEventType();
			switch (eventType) {
			case 100:
				if (currentIndex == 0) {
					// do force update from server
					jobPresenter.doInitialPageFromServer();
				} else {
					view.requestRedrawEvent(currentIndex, 20);
				}
				return true;
			case 101:
				jobPresenter.doInitialPageFromServer();
				return true;
			case 102:
				view.requestRedrawEvent(currentIndex, 20);
				return true;
			default:
				return false;
			}
		}

		@Override
		public int[] getHandledEventTypes() {
			// Keep this list in step with the switch cases above, since a listed type with no case
			// ends up returning false.
			return MANAGED_EVENT_TYPES;
		}

		@Override
		public String getDescription() {
			return "Jobs updated";
		}
	}

	private static final int[] MANAGED_EVENT_TYPES = new int[] {
			100,
			102,
			101
	};

	private HandlerManager eventBus;
	private View view;
	/**
	 * filterSession limits the list to the current session's jobs and only takes effect while no
	 * user is logged in; jobsFilterActive controls whether the search panel filter is sent.
	 */
	boolean filterSession = true, jobsFilterActive = false;
	private String tapContext;
	private String appid;
	private TablePresenter jobsResultsTablePresenter;
	private UwsJobsPageHandler jobsPageHandler;
	private SendToVOSpacePresenter sendToVOSpacePresenter;
	private JobDetailsPresenter jobDetailsPresenter;
	private JobChangeNamePresenter jobChangeNamePresenter;		
	/**
	 * Sort state set by tableViewSortChanged; only the column id and direction go into the order
	 * string.
	 */
	private String sortJobsSearchColumnName;
	private boolean sortJobsSearchAscending;
	private String sortJobsSearchColumnId;
	/**
	 * Start index of the last requested page, written by tableViewChanged and read by the events
	 * handler to choose between a refetch and a redraw.
	 */
	private int currentIndex;
	private int pageSize;
	
	public JobPresenter(String appid, String tapContext,
			HandlerManager eventBus, View view,
			SendToVOSpacePresenter sendToVOSpacePresenter, int pageSize) {
		this.appid = appid;
		this.tapContext = tapContext;
		this.eventBus = eventBus;
		this.view = view;
		this.pageSize = pageSize;
		// The session filter starts on only when nobody is logged in; the login handler keeps it
		// in step afterwards.
		filterSession = !UserStatus.isUserLogged();
		currentIndex = 0;
		EventsManager eventsManager = EventsManager.getEventsManager(
				tapContext, eventBus);
		JobPresenterEventsHandler eventsHandler = new JobPresenterEventsHandler(
				this);
		// From here on, events of the managed types for this context reach the handler.
		eventsManager.registerHandler(eventsHandler);
		jobDetailsPresenter = new JobDetailsPresenter(tapContext,
				this.view.getJobDetailsUpdateDialog());
		jobChangeNamePresenter = new JobChangeNamePresenter(tapContext,
				this.view.getJobChangeNameView(), this.view
						.getJobDetailsUpdateDialog());
		// The page handler gets this presenter as its JobFunctions, so per-row actions in the
		// table call back into the jobItem methods below.
		jobsPageHandler = new UwsJobsPageHandler(tapContext,
				view.getJobsResultsTableView(), this);
		jobsResultsTablePresenter = new TablePresenter(this.eventBus,
				view.getJobsResultsTableView(), jobsPageHandler);
		view.setTableViewChangeHandler(this);
		view.getJobsResultsTableView().setTableViewSortHandler(this);
		this.sendToVOSpacePresenter = sendToVOSpacePresenter;
		view.setFilterSessionVisible(!UserStatus.isUserLogged());
		// Starts with the search-panel filter off and the view's filter indicator cleared; no page
		// is fetched by the constructor itself.
		enableJobsFilter(false);
		// Runs last because the handlers it registers use the presenters and page handler created
		// above.
		bind();
	}

	private void bind() {
		eventBus.addHandler(LoginEvent.TYPE, new LoginEventHandler() {
			public void onEvent(LoginEvent event) {
				Log.debug("########## RECEIVING LOGIN EVENT: "
						+ event.getAction());
				// Only USER_STATUS_UPDATED acts: after login the session checkbox is hidden and
				// its filter forced off; after logout the checkbox is shown and its current value
				// restored. Either way the search filter is reset and the list reloads from the
				// first page.
				if ("USER_STATUS_UPDATED".equals(event.getAction())) {
					if (UserStatus.isUserLogged()) {
						view.setFilterSessionVisible(false);
						filterSession = false;
					} else {
						view.setFilterSessionVisible(true);
						filterSession = view.getFilterSessionValue();
					}
					enableJobsFilter(false);
					doInitialPageFromServer();				
				}
			}
		});

		eventBus.addHandler(JobListEvent.TYPE, new JobListEventHandler() {
			public void onEvent(JobListEvent event) {
				Log.debug("########## RECEIVING JobList EVENT: "
						+ event.getAction());
				// Any action other than REFRESH is ignored.
				if ("REFRESH".equals(event.getAction())) {
					doInitialPageFromServer();
				}
			}
		});

		view.getFilterSession().addValueChangeHandler(
				new ValueChangeHandler<Boolean>() {
					@Override
					public void onValueChange(ValueChangeEvent<Boolean> event) {
						// The new checkbox value is stored, then the first page reloaded;
						// tableViewChanged still ignores it while a user is logged in.
						filterSession = event.getValue();
						doInitialPageFromServer();
					}
				});

		view.getSelectAllJobs().addValueChangeHandler(
				new ValueChangeHandler<Boolean>() {
					@Override
					public void onValueChange(ValueChangeEvent<Boolean> event) {
						setSelectedAllJobs(event.getValue());
					}
				});
				
		view.getJobsFilterButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				view.showJobsFilterDialog(true);
			}
		});		

		view.getJobsFilterApplyButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Apply turns the search filter on and Remove turns it off; both close the dialog
				// and reload.
				doSearchWithFilter(true);
			}
		});

		view.getJobsFilterRemoveButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doSearchWithFilter(false);
			}
		});
		
		view.getJobsFilterCloseButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				view.showJobsFilterDialog(false);
			}
		});
		
		view.getRemoveSelectedJobsButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doRemoveSelectedJobs();
			}
		});		
		

	}
	
	/**
	 * The flag must be set before the reload, because tableViewChanged reads jobsFilterActive when
	 * it builds the request.
	 */
	private void doSearchWithFilter(boolean applyFilter) {
		enableJobsFilter(applyFilter);		
		view.showJobsFilterDialog(false);
		doInitialPageFromServer();
	}

	private void enableJobsFilter(boolean applyFilter) {
		jobsFilterActive = applyFilter;
		view.setFilterIsActive(applyFilter);
	}

	/**
	 * Affects only the jobs of the page the handler currently holds; returns without redrawing
	 * when that list is null or empty, otherwise redraws so the row checkboxes show the new state.
	 */
	private void setSelectedAllJobs(boolean selected) {
		List<Job> jobs = jobsPageHandler.getCurrentJobs();
		if (jobs == null) {
			return;
		}
		if (jobs.size() < 1) {
			return;
		}
		for (Job j: jobs) {
			j.setSelected(selected);
		}
		view.redrawTable(); // forces redraw of the table
	}

	private void doRemoveSelectedJobs() {
		List<Job> selectedJobs = jobsPageHandler.getSelectedJobs();
		// With nothing selected the user gets a message instead of a confirmation, and no request
		// is sent.
		if (selectedJobs == null || selectedJobs.size() < 1) {
			MessageDialogHandlerFactory
			.getGenericMessageHandler()
			.showMessage(
					"No jobs selected",
							"Please select some jobs.");
			return;
		}
		doDeleteJobs(selectedJobs);
	}

	private void doDeleteJobs(final List<Job> jobs) {
		// One job gives "Are you sure you want to remove 1 job ?", three give "... 3 jobs ?".
		// Cancel leaves the selection as it is.
		MessageDialogHandlerFactory.getConfirmHandler()
		.showConfirmMessage("Are you sure you want to remove " + jobs.size() + " job" + (jobs.size() > 1 ? "s" : "") + " ?",
				new MessageConfirmDialogCallback() {
			@Override
			public void onOk() {
				doRealDeleteJobs(jobs);
			}
			@Override
			public void onCancel() {
				// nothing 
			}
		});
	}

	/**
	 * Posts the id list form-encoded to the remove endpoint. A non-200 reply is parsed as a TAP
	 * error and shown; a 200 reply clears the select-all control, and the list is not reloaded
	 * here.
	 */
	private void doRealDeleteJobs(final List<Job> jobs) {
		String url = UwsURLBuilder.buildRemoveJobs(tapContext);
		UncachedRequestBuilder builder = new UncachedRequestBuilder(
				RequestBuilder.POST, url);
		String data = getJobsToDeleteDataRequest(jobs);
		builder.setHeader("Content-type", "application/x-www-form-urlencoded" );
		try {
			builder.sendRequest(data, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request,
						Response response) {
					if (200 != response.getStatusCode()) {
						UwsErrorMsgItem errorMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
						UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errorMsgItem);
					} else {
						view.clearSelectedAllJobs();
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.info("Delete jobs response error: " + exception.getMessage());
					MessageDialogHandlerFactory.getErrorHandler().showMessage("Error deleting multiple jobs", exception.getMessage());
				}
			}
					);
		} catch (RequestException e) {
			Log.error("Error deleting jobs"+e.getMessage());
			MessageDialogHandlerFactory.getErrorHandler().showMessage("Error deleting multiple jobs", e.getMessage());
		}		
	}

	/**
	 * Ids are joined with commas after the key, e.g. ids a, b, c give "JOB_IDS=a,b,c"; an empty
	 * list gives just "JOB_IDS=".
	 */
	private String getJobsToDeleteDataRequest(List<Job> jobs) {
		if (jobs == null) {
			return null;
		}
		boolean firstTime = true;
		StringBuilder sb = new StringBuilder("JOB_IDS=");
		for (Job j: jobs) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(',');
			}
			sb.append(j.getId());
		}
		return sb.toString();
	}

	/**
	 * Navigates the current window ("_self") to the results URL in the chosen format, leaving the
	 * download to the browser.
	 */
	private void doDownloadResults(final Job job, String format) {
		String url = UwsURLBuilder.buildGetJobResults(tapContext, job.getId(), format);
		Window.open(url, "_self", "");
	}
	
	/**
	 * Only a non-200 reply reaches the user, as a parsed error dialog; transport errors and thrown
	 * exceptions are only logged, and nothing is refreshed afterwards.
	 */
	public void doSubmitAsyncJob(String url, String data) {
		UncachedRequestBuilder builder = new UncachedRequestBuilder(
				RequestBuilder.POST, url);
		builder.setHeader("Content-type", "application/x-www-form-urlencoded" );
		try {
			builder.sendRequest(data, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request,
						Response response) {
					if (200 != response.getStatusCode()) {
						UwsErrorMsgItem errorMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
						UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errorMsgItem);
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.error(exception.getMessage());
					Log.error("Error executing async job.");
				}
			}
					);
		} catch (RequestException e) {
			Log.error(e.getMessage());
			Log.error("Error executing async job.");
		} catch (Throwable e) {
			Log.error(e.getMessage());
			Log.error("Error executing async job.");
		}
	}
	
	/**
	 * Sends the same POST with a null body.
	 */
	public void doSubmitAsyncJob(String url) {
		doSubmitAsyncJob(url, null);
	}

	/**
	 * Every full reload starts at index 0 and asks for pageSize rows.
	 */
	void doInitialPageFromServer() {
		tableViewChanged(0, pageSize);
	}

	@Override
	public boolean tableViewChanged(int startIndex, int size) {
		currentIndex = startIndex;
		boolean filterBySession = false;
		if (filterSession) {
			if (!UserStatus.isUserLogged()) {
				filterBySession = true;
			}
		}
		String order = getSelectedJobsSearchOrder();
		String jobsFilter = null;
		if (jobsFilterActive) {
			// Search-panel values are read at fetch time, so edits to the panel take effect on the
			// next fetch while the filter is active.
			jobsFilter = AdmUtils.createJobsFilter(view.getJobsSearchPanel());
		}		
		return jobsResultsTablePresenter.fetchData(startIndex, size, order, jobsFilter, filterBySession);
	}

	/**
	 * Builds a SAMP load request from the job's result URL passed through convertToHttps.
	 * TABLENAME falls back to appid-jobId when the name is null or blank, e.g. appid "x" and id
	 * "7" give "x-7". The event is fired only for VOTable output; for other formats nothing
	 * happens.
	 */
	private void doLaunchSamp(Job job) {
		String jobUrl = job.getResultUrl();
		String url = TapUtils.convertToHttps(jobUrl);
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("URL", url);
		treeMap.put("TABLEID", job.getId());
		if (job.getName() == null || (job.getName() != null && job.getName().trim().isEmpty())) {
			treeMap.put("TABLENAME", appid + "-" + job.getId());
		} else {
			treeMap.put("TABLENAME", job.getName());
		}
		EsdcSampEvent gacsSampEvent = new EsdcSampEvent(treeMap);
		if (job.getDataOutputFormat() == UwsConstants.OutputFormat.votable) {
			gacsSampEvent.setAction("load.votable");
			eventBus.fireEvent(gacsSampEvent);
		}		
	}

	@Override
	public void jobItemdelete(final Job job) {
	}

	/**
	 * Results display, upload and ADQL display are delegated to bus listeners through a JobEvent
	 * whose action label tells them which one.
	 */
	@Override
	public void jobItemShowResults(Job job) {
		JobEvent jobEvent = new JobEvent(job, "Display results");
		eventBus.fireEvent(jobEvent);
	}

	@Override
	public void jobItemLaunchSamp(Job job) {
		doLaunchSamp(job);
	}

	@Override
	public void jobItemUploadResults(Job job) {
		JobEvent jobEvent = new JobEvent(job, "Upload results");
		eventBus.fireEvent(jobEvent);
	}

	@Override
	public void jobItemDownloadResults(Job job) {
		doDownloadResults(job, view.getDownloadFormat());
	}

	@Override
	public void jobItemShowAdql(Job job) {
		JobEvent jobEvent = new JobEvent(job, "Show ADQL");
		eventBus.fireEvent(jobEvent);
	}
	@Override
	public void jobItemShowError(Job job) {
		String errorMsg = job.getMessage();
		// The job message is passed through fixErrorMessageLength, then shown with the title "JOB
		// <id> ERROR".
		String fixedMsg = UwsErrorMessageParser.fixErrorMessageLength(errorMsg, true);
		String title = "JOB "+job.getId()+" ERROR";
		UwsErrorMsgItem errMsgItem = UwsErrorMessageParser.handle(new String[]{title,fixedMsg});
		UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errMsgItem);
	}

	@Override
	public void jobItemShowSummary(Job job) {
		String title = "JOB " + job.getId() + " " + UwsUtils.getJobStatusAsString(job);
		// The cast requires the job to be a TapJob; any other Job subtype throws
		// ClassCastException here.
		String message = TapUtils.getJobFormattedSummary((TapJob)job);
		MessageDialogHandlerFactory.getOkMessageHandler().showMessage(title, message);
	}
	
	@Override
	public void jobItemSendToVOSpace(Job job) {
		sendToVOSpacePresenter.startSendToVOSpace(job);
	}

	@Override
	public void jobInfo(Job job) {
		jobDetailsPresenter.doShowDetails(job.getId());		
	}

	@Override
	public void jobItemEditJobName(Job job) {
		// This local shadows the view field and holds the change-name dialog. A null or empty name
		// is shown as the job id; a name of only spaces is kept as it is.
		JobChangeNameView view = this.view.getJobChangeNameView();
		String name = job.getName();
		if (name == null || "".equals(name)) {
			name = job.getId();
		}
		view.setJobData(job.getId(), name);
		view.center();
		view.show();
	}

	/**
	 * With no column chosen the order is "CREATION_TIME:DESC"; otherwise column id plus direction,
	 * e.g. id "START" ascending gives "START:ASC".
	 */
	private String getSelectedJobsSearchOrder() {
		if (this.sortJobsSearchColumnId == null || "".equals(this.sortJobsSearchColumnId)) {
			return "CREATION_TIME:DESC";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(this.sortJobsSearchColumnId);
		sb.append(this.sortJobsSearchAscending ? ":ASC" :":DESC");
		return sb.toString();
	}

	@Override
	public void tableViewSortChanged(String columnName, boolean asc, String columnId) {
		if (columnId.equalsIgnoreCase(this.sortJobsSearchColumnId) &&
			asc == this.sortJobsSearchAscending) {
			// same stuff, don't do anything
			return;
		}
		this.sortJobsSearchColumnName = columnName;
		this.sortJobsSearchAscending = asc;
		this.sortJobsSearchColumnId = columnId;
		doInitialPageFromServer();		
	}

}
