/*
 * Drives the ADQL search screen. The constructor stores its settings and builds the child
 * presenters for the table tree, the jobs, the query editor, cross-match, upload, edit and
 * send-to-VOSpace. It then registers the tree and cross-match presenters as table listeners, wires
 * event-bus and button handlers in bind(), and registers a handler with EventsManager. The five
 * table buttons require a logged-in user while doLoginCheck is true. Table removal sends one POST
 * per table and counts outstanding replies in removalCounter until the tree actions are
 * re-enabled. Editing first loads the selected tables through a TablesLoaderChecker, which calls
 * back tablesLoadedCheckerReady to open the dialog.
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

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share.ShareData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.statistics.StatsTableData;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table.TableRestrictionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job.JobPresenterFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TablesLoaderChecker;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EventHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EventItem;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.EventsManager;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.DialogCrossMatchFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.DialogEditUserTableFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.DialogUploadUserTableFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ListFunctions;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.def.MessageConfirmDeleteDialogCallback;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobListEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.LoginEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.ShareEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobListEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.LoginEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callback so that editTablesLoader, built in the constructor with this
 * presenter as handler, can report when the tables chosen for editing are loaded.
 */
public class AdqlSearchPresenter implements TablesLoaderChecker.TablesLoaderCheckerHandler {

    // --- NOTES ---
    // This class has grown to a broad Presenter including the following sub-presenters:
    // * QueryPresenter
    // * TableTreePresenter
    // * SendToVOSpacePresenter
    // * UploadUserTablePresenter
    // * JobPresenter
    // * CrossMatchPresenter
    // * EditUserTablePresenter
    // ---
    
    /** Return the required view operations. */
    public interface View {
        HasClickHandlers getSubmitButton();
        
        public TableTreePresenter.View getTableTreePanelView();
        
        public JobPresenter.View getJobPanelView();
        
        public QueryPresenter.View getQueryPanelView();
        
        public void setQuery(String query);
        
        public void doShowDialogCrossMatch();
        
        public void doShowDialogUploadUserTable();

		/**
		 * Called only from tablesLoadedCheckerReady, with the loaded selection and the same
		 * TableData instance this presenter and its children share.
		 */
		public void doShowDialogEditUserTable(List<String> editTables, TableData tableData);
        
        /**
         * The three dialog-function getters are cast in initChildPresenters to the View types of
         * CrossMatchPresenter, UploadUserTablePresenter and EditUserTablePresenter, so an
         * implementation must return objects implementing both interfaces or construction fails
         * with ClassCastException.
         */
        public DialogCrossMatchFunctions getCrossMatchDialogFunctions();
        
        public DialogUploadUserTableFunctions getUploadUserTableDialogFunctions();

        public DialogEditUserTableFunctions getEditUserTableDialogFunctions();
        
        public SendToVOSpacePresenter.View getSendToVOSpaceView();

		public void refreshEditor();
    };
    

    
    /**
     * Event type codes returned by TablesEventsHandler to EventsManager; an event of any of these
     * types leads to initTablesLoading.
     */
    private static final int[] MANAGED_TABLES_EVENT_TYPES = { 4000, 4002, 4001 };

    /**
     * Bridges EventsManager events to the outer presenter; it keeps an explicit presenter
     * reference passed in by the constructor, and its handleEvent ignores the event contents and
     * always returns true.
     */
    class TablesEventsHandler implements EventHandler {

    	private AdqlSearchPresenter adqlSearchPresenter;
    	
    	TablesEventsHandler(AdqlSearchPresenter adqlSearchPresenter) {
    		this.adqlSearchPresenter = adqlSearchPresenter;
    	}
		@Override
		public boolean handleEvent(EventItem eventItem) {
			adqlSearchPresenter.initTablesLoading();
			return true;
		}

		@Override
		public int[] getHandledEventTypes() {
			return MANAGED_TABLES_EVENT_TYPES;
		}

		@Override
		public String getDescription() {
			return "Tables updated";
		}
    }

    
    
    
    
    ArrayList<String> queryHistory = new ArrayList<String>();
    private HandlerManager eventBus;
    private TableTreePresenter tableTreePresenter;
    private JobPresenter jobPresenter;
    private QueryPresenter queryPresenter;
    private CrossMatchPresenter crossMatchPresenter;
    private UploadUserTablePresenter uploadUserTablePresenter;
    private EditUserTablePresenter editUserTablePresenter;
    private SendToVOSpacePresenter sendToVOSpacePresenter;
    private View view;
    /**
     * Gates the login check in each of the five table-button click handlers; when false, the
     * actions run without consulting UserStatus.
     */
    private boolean doLoginCheck = true;
    private TableData tableData;
    private StatsTableData statsTableData;
    private ShareData sharedData;
    /**
     * Number of removal requests still awaiting an outcome; while greater than zero,
     * deleteSelectedUserTables refuses to start another removal.
     */
    private int removalCounter;
    
    private String appid;
    private String tapContext;
    private String appVersion;
    private String baseId;
    /**
     * Loads the tables picked for editing before the edit dialog is shown; its completion arrives
     * in tablesLoadedCheckerReady.
     */
    private TablesLoaderChecker editTablesLoader;
	private TableRestrictionsHandler tableRestrictionsHandler;

	public AdqlSearchPresenter(
			String baseId,
		    String appid,
		    String tapContext,
		    String appVersion,
		    HandlerManager eventBus, 
		    View view,
		    TableData tableData, 
		    ShareData sharedData,
		    TableRestrictionsHandler tableRestrictionsHandler) {
        this.appid = appid;
        this.baseId = baseId;
        this.tapContext = tapContext;
        this.appVersion = appVersion;
        this.eventBus = eventBus;
        this.view = view;
        this.tableData = tableData;
        this.sharedData = sharedData;
        this.tableRestrictionsHandler = tableRestrictionsHandler;

        // Created after this.tableData is assigned because the loader is handed that reference.
        this.editTablesLoader = new TablesLoaderChecker(this, this.tableData);

        // Must run before the listener registrations below, since tableTreePresenter and
        // crossMatchPresenter are null until initChildPresenters assigns them.
        this.initChildPresenters(appid, tapContext, appVersion);
        this.tableData.addTableListener(this.tableTreePresenter);
        this.tableData.addTableColumnsListener(this.tableTreePresenter);
        this.tableData.addTableListener(this.crossMatchPresenter);
        // Registers the event-bus and button handlers; called once here, and a second call would
        // attach every handler twice.
        this.bind();

        // The manager is looked up by tapContext and eventBus, and the registered handler turns
        // the managed table events into initTablesLoading calls.
        EventsManager eventsManager = EventsManager.getEventsManager(tapContext, eventBus);
        TablesEventsHandler eventsHandler = new TablesEventsHandler(this);
        eventsManager.registerHandler(eventsHandler);

    }
    
    /**
     * Order matters: sendToVOSpacePresenter is built before the job presenter because the factory
     * receives it, and jobPresenter exists before crossMatchPresenter, which is given it.
     */
    private void initChildPresenters(
    		String appid, 
    		String tapContext, 
    		String appVersion) {
        this.tableTreePresenter = new TableTreePresenter(
        		this.baseId,
        		this.eventBus, 
        		this.view.getTableTreePanelView(), 
        		this.tableData,
        		this.statsTableData,
        		this.sharedData,
        		this.tableRestrictionsHandler);
        this.sendToVOSpacePresenter = new SendToVOSpacePresenter(tapContext, this.eventBus, this.view.getSendToVOSpaceView());
        this.jobPresenter = JobPresenterFactory.getHandler().create(appid, tapContext, this.eventBus, this.view.getJobPanelView(), sendToVOSpacePresenter);
        this.queryPresenter = new QueryPresenter(tapContext, this.eventBus, this.view.getQueryPanelView(), this.tableData);
        // The casts here throw ClassCastException if the view's dialog-function objects do not
        // also implement the child presenter View types.
        this.crossMatchPresenter = new CrossMatchPresenter(tapContext, appVersion, appid, jobPresenter, (CrossMatchPresenter.View) this.view.getCrossMatchDialogFunctions(), this.tableData);
        this.uploadUserTablePresenter = new UploadUserTablePresenter(tapContext, this.eventBus, (UploadUserTablePresenter.View) this.view.getUploadUserTableDialogFunctions());
        this.editUserTablePresenter = new EditUserTablePresenter(tapContext, (EditUserTablePresenter.View) this.view.getEditUserTableDialogFunctions());

    }
    
    /**
     * Only disables the table tree actions, and only when sharedData.doLoadDataFromServer()
     * returns true; login, job-list, table-manager events and the end of a removal all come
     * through here.
     */
    private void initTablesLoading() {
    	if (this.sharedData.doLoadDataFromServer()) {
    		this.tableTreePresenter.enableActions(false);
    	}
    }
    
    private void bind() {
        eventBus.addHandler(JobEvent.TYPE, new JobEventHandler() {
            @Override
            public void onEvent(JobEvent event) {
                // Only the "Upload results" action is handled; every other job action is ignored
                // by this presenter.
                if (event.getAction().equals("Upload results")) {
                    
                    Log.debug("########## RECEIVING JOB EVENT: " + event.getAction());
                    
                    // Prepare the data for the dialog input
                    view.getUploadUserTableDialogFunctions().setJobId(event.getJob().getId());
                    // Format is taken from the job's output and editing it is disabled, since the
                    // uploaded data is the job's result in that format.
                    view.getUploadUserTableDialogFunctions().setFormat(event.getJob().getDataOutputFormat());
                    view.getUploadUserTableDialogFunctions().setAllowFormatEdit(false);
                    
                    // The cast assumes the job behind this event is a TapJob; any other job type
                    // would throw ClassCastException here.
                    TapJob job = (TapJob) event.getJob();
                    // Default table name comes from the job alias; for example an alias "My Job 7"
                    // becomes "my_job_7".
                    view.getUploadUserTableDialogFunctions().setTableName(getSuitableTableName(UwsUtils.getJobAlias(job)));
                    // The description records the ADQL that produced the results, after a fixed
                    // "Created from query:" line.
                    view.getUploadUserTableDialogFunctions().setTableDesc("Created from query:\n" + job.getAdql());
                    
                    view.doShowDialogUploadUserTable();
                }
            }
        });

        // A login change re-runs initTablesLoading so the tree actions follow whether data must be
        // reloaded from the server.
        eventBus.addHandler(LoginEvent.TYPE, new LoginEventHandler() {
			@Override
			public void onEvent(LoginEvent event) {
		        initTablesLoading();
			}
        });

        // A job-list event triggers the same initTablesLoading step as a login change.
        eventBus.addHandler(JobListEvent.TYPE, new JobListEventHandler() {
			@Override
			public void onEvent(JobListEvent event) {
		        initTablesLoading();
			}
        });
        
        // Event for the Submit button of ADQL query panel
        // --> Create the ADQL job in the TAP service
        this.view.getQueryPanelView().getSubmitButton().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
            	// Builds the async-query URL and form data from the query panel: job name, an
            	// empty second argument, the ADQL text, the selected output format and appVersion;
            	// jobPresenter then submits the job.
            	String url = TapURLBuilder.buildCreateAsyncQueryUrl(tapContext);
            	String data = TapURLBuilder.buildCreateAsyncQueryData(view.getQueryPanelView().getJobName(),
                                                                            "",
                                                                            view.getQueryPanelView().getAdqlQuery(),
                                                                            getOutputFormat(),
                                                                            appVersion);
				Log.info("ADQL url: " + url + "  Data: " + data);
				jobPresenter.doSubmitAsyncJob(url, data);
            }
        });

        // Event for the Cross-Match button above the table list
        // --> Launch the Cross-Match dialog
        this.view.getTableTreePanelView().getXMatchButton().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
            	// Same guard in every table button: with doLoginCheck on and no logged-in user, a
            	// message is shown and the action is skipped.
            	if (doLoginCheck && !UserStatus.isUserLogged()) {
            		MessageDialogHandlerFactory.getGenericMessageHandler().
            				showSmallMessage("User not logged-in.", "You are not allowed to execute this functionality until you are logged-in.<br/><br/>Please, press <b>'Sign in'</b> link.<br/><br/>");
            	}
            	else {
            		view.doShowDialogCrossMatch();
            	}
            }
        });

        // Event for the Upload Table button above the table list
        // --> Launch the Upload User Table dialog
        this.view.getTableTreePanelView().getUploadTableButton().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
            	if (doLoginCheck && !UserStatus.isUserLogged()) {
            		MessageDialogHandlerFactory.getGenericMessageHandler().
            				showSmallMessage("User not logged-in", "You are not allowed to upload tables until you are logged-in.<br/><br/>Please, press <b>'Sign in'</b> link.<br/><br/>");
            	}
            	else {
					// A null job id marks an upload from disk, unlike the job-result upload in the
					// JobEvent handler; format editing is therefore allowed here.
					view.getUploadUserTableDialogFunctions().setJobId(null);
					view.getUploadUserTableDialogFunctions().setTableDesc("Uploaded from disk");
					view.getUploadUserTableDialogFunctions().setAllowFormatEdit(true);
					
					view.doShowDialogUploadUserTable();
            	}
            }
        });

        // Event for the Remove Table button above the table list
        // --> Send removal command to the TAP service
        this.view.getTableTreePanelView().getRemoveTableButton().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
            	if (doLoginCheck && !UserStatus.isUserLogged()) {
            		MessageDialogHandlerFactory.getGenericMessageHandler().
            						showSmallMessage("User not logged-in", "You are not allowed to manage tables until you are logged-in.<br/><br/>Please, press <b>'Sign in'</b> link.<br/><br/>");
            	} else {
            		// Removal itself is guarded further by deleteSelectedUserTables (running
            		// removal, empty selection, confirmation).
            		deleteSelectedUserTables();
            	}
            }
        });

        // Event for the edit-Table button above the table list
        // --> Load the selected tables and open the edit dialog
        this.view.getTableTreePanelView().getTableEditButton().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
            	if (doLoginCheck && !UserStatus.isUserLogged()) {
            		MessageDialogHandlerFactory.getGenericMessageHandler().
            						showSmallMessage("User not logged-in", "You are not allowed to manage tables until you are logged-in.<br/><br/>Please, press <b>'Sign in'</b> link.<br/><br/>");
            	} else {
            		// Editing does not open the dialog directly; the selected tables are loaded
            		// first and the dialog opens from the loader callback.
            		editSelectedUserTable();
            	}
            }
        });

        this.view.getTableTreePanelView().getShareTableButton().addClickHandler(new ClickHandler() {            
            @Override
            public void onClick(ClickEvent event) {
            	if (doLoginCheck && !UserStatus.isUserLogged()) {
            		MessageDialogHandlerFactory.getGenericMessageHandler().
            						showSmallMessage("User not logged-in", "You are not allowed to share tables until you are logged-in.<br/><br/>Please, press <b>'Sign in'</b> link.<br/><br/>");
            	} else {
            		// Sharing requires exactly one selected table; shareSelectedUserTable checks
            		// that.
            		shareSelectedUserTable();
            	}
            }
        });

    }
    
    // --------------------
    // -- PANEL ACTIONS --
    // --------------------
    
    private UwsConstants.OutputFormat getOutputFormat() {
        // Converts the visible text of the selected format item straight into the enum constant,
        // so item texts must match the OutputFormat constant names exactly or valueOf throws
        // IllegalArgumentException.
        ListFunctions list = view.getQueryPanelView().getOutputFormatList();
        return UwsConstants.OutputFormat.valueOf(list.getItemText(list.getSelectedIndex()));
    }
    
    private String getSuitableTableName(String jobAlias) {
        // Lower-cases the alias and turns each whitespace character into an underscore; "3 Stars"
        // becomes "3_stars" and then, starting with a digit, "t3_stars". An empty alias makes
        // charAt(0) throw StringIndexOutOfBoundsException.
        String table = jobAlias.toLowerCase().replaceAll("\\s", "_");
        // If the table name starts with a digit, prepend a 't'
        if (Character.isDigit(table.charAt(0))) {
            return "t" + table;
        } else {
        	return table;
        }
    }

    // --------------------------------------
    // -- REMOVE SELECTED TABLE ACTION --
    // --------------------------------------

    /** 
     * Delete the selected User tables.
     * */
    private void deleteSelectedUserTables() {
    	// Blocks a second removal while replies to the previous batch are still outstanding,
    	// because a new batch would overwrite removalCounter.
    	if (this.removalCounter>0) {
    		MessageDialogHandlerFactory.getGenericMessageHandler().
    			showSmallMessage("Removal error", "A removal process is running. Please, wait until the process is finished.<br/>");
    		return;
    	}
        // Final so the confirmation callback below can use the same selection when the user
        // confirms.
        final List<String> selectedTables = this.tableTreePresenter.getSelectedTables();
        if (selectedTables == null || selectedTables.size() < 1) {
        	MessageDialogHandlerFactory.getGenericMessageHandler().
        		showSmallMessage("Selection error", "No user tables selected to be removed.<br/>");
        }
        else {
        	MessageDialogHandlerFactory.getConfirmHandler().
        		showConfirmDeleteMessage("Are you sure you want to remove the selected tables?", new MessageConfirmDeleteDialogCallback() {
    				@Override
    				public void onOk(Object data) {
    					// The dialog's data is used as the force-removal flag; any non-Boolean
    					// value is treated as no forced removal.
    					if (data instanceof Boolean) {
    						doSubmitDeleteTables(selectedTables, (Boolean) data);
    					} else {
    						doSubmitDeleteTables(selectedTables, false);
    					}
    				}
    				// Cancelling leaves everything as is; no request is sent and removalCounter
    				// stays untouched.
    				@Override
    				public void onCancel(Object data) {
    				}
        		});
        }
    }

    /** 
     * Edit the selected User table.
     * */
    private void editSelectedUserTable() {
        List<String> selectedTables = this.tableTreePresenter.getSelectedTables();
        if (selectedTables == null || selectedTables.size() < 1) {
        	MessageDialogHandlerFactory.getGenericMessageHandler().
        		showSmallMessage("Selection error", "No user tables selected to be edited.<br/>");
        }
        else {
        	// The null extra data is what tablesLoadedCheckerReady later receives; that callback
        	// ignores it.
        	this.editTablesLoader.loadTables(selectedTables, null);
        }
    }

    /** 
     * Share the selected User table.
     * */
    private void shareSelectedUserTable() {
        List<String> selectedTables = this.tableTreePresenter.getSelectedTables();
        // Sharing works on exactly one table: zero selected and more than one selected each get
        // their own message.
        if (selectedTables == null || selectedTables.size() ==0) {
        	MessageDialogHandlerFactory.getGenericMessageHandler().
        		showSmallMessage("Selection error", "No user tables selected to be shared.<br/>");
        }
        else if (selectedTables.size() != 1) {
        	MessageDialogHandlerFactory.getGenericMessageHandler().
        		showSmallMessage("Selection error", "Select one single table to be shared.<br/>");
        }
        else {
        	String fullQualifiedTableName = selectedTables.get(0);
            // Sharing itself is left to whoever handles ShareEvent on the bus; only the fully
            // qualified table name is passed.
            this.eventBus.fireEvent(new ShareEvent(fullQualifiedTableName));
        }
    }

    /**
     * Do remove all the passed tables.
     * 
     * Send a <i>delete user table</i> request to the server.
     * 
     * */

    public void doSubmitDeleteTables(List<String> tablesToRemove, boolean forceRemoval) {
    	// The counter is set to the full list size before any request is sent, and every table's
    	// outcome (send failure, response or transport error) calls reloadIfNecessary once. With 3
    	// tables, where one send throws, the count is 2 after the loop, and the two replies bring
    	// it to 0.
    	this.removalCounter = tablesToRemove.size();
    	// Disable UI actions during the removal process...
    	view.getTableTreePanelView().setRemovalRunning(true);
    	for (String table : tablesToRemove) {
    		// Clears any earlier error for the table in both the data model and the tree before
    		// the new attempt.
    		tableData.clearErrorAssociated(table);
    		this.tableTreePresenter.clearErrorAssociated(table);
    		String url = TapURLBuilder.buildRemoveUserTableBaseURL(tapContext);
            UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.POST, url);
            // The body built below is form-encoded, so this header tells the server how to read
            // it.
            builder.setHeader("Content-type", "application/x-www-form-urlencoded");
            String postData = TapURLBuilder.buildRemoveUserTableRequestData(table, forceRemoval);
            try {
				Log.info("Sending request...");
	            builder.sendRequest(postData, createTableRemovalResponseHandler(table));
			} catch (RequestException e) {
				// A request that cannot be sent is recorded as that table's error and counted as
				// finished, so the batch can still complete.
				UwsErrorMsgItem err = UwsErrorMessageParser.formatError("Removal error", e);
				tableData.setErrorAssociatedToTable(table, err, e);
				reloadIfNecessary();
			}
    	}
    }
    
    private RequestCallback createTableRemovalResponseHandler(final String table) {
    	return new RequestCallback() {   
    	    @Override
    	    public void onResponseReceived(final Request request, final Response response) {
    	    	Log.info("Response received with Status Code = [" + response.getStatusCode() + "]");
    			// Success needs HTTP 200 and a body without the text "SERVICE ERROR"; anything
    			// else is parsed as a TAP error message and attached to the table.
    			if (response.getStatusCode() == 200 && !response.getText().contains("SERVICE ERROR")) {
   					tableData.clearErrorAssociated(table);
    			}
    			else {
    		    	Log.info("Reponse from Upload servlet [HTTP STATUS CODE = " + response.getStatusCode() + "]");
   	    			final UwsErrorMsgItem msg = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
   	    			tableData.setErrorAssociatedToTable(table, msg, null);
    			}
    	    	// Called after both branches so each reply counts exactly once towards finishing
    	    	// the batch.
    	    	reloadIfNecessary();
    	    }

    	    @Override
    	    public void onError(final Request request, final Throwable exception) {
    	    	Log.info("Response error: " + exception.getMessage());
    	    	final UwsErrorMsgItem err = UwsErrorMessageParser.formatError("Removal error", exception);
				tableData.setErrorAssociatedToTable(table, err, exception);
    	    	reloadIfNecessary();
    	    }
    	};
    }
    
    /**
     * Each table of the batch reaches this exactly once, so the counter reaches zero only after
     * the last outcome, whether it succeeded or failed.
     */
    private void reloadIfNecessary() {
    	// When the counter reaches zero, deleteSelectedUserTables accepts a new removal, the
    	// actions are enabled again and the tree is reloaded.
    	this.removalCounter--;
    	if (this.removalCounter == 0) {
    		view.getTableTreePanelView().setRemovalRunning(false);
    		initTablesLoading();
    	}
    }


	/**
	 * Callback from editTablesLoader once the selected tables are loaded; extraData is not used,
	 * and the dialog gets the selection together with the shared TableData.
	 */
	@Override
	public void tablesLoadedCheckerReady(List<String> selectedTables, Object extraData) {
       	view.doShowDialogEditUserTable(selectedTables, this.tableData);		
	};

}
