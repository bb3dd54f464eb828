/*
 * Drives a simple table-search form. It fills a table selector from the loaded schemas and shows
 * the chosen table's columns for conditions and output. It then turns the filled form into a
 * SearchInfo holding one MetadataQuery, which is either sent as a SearchRequestEvent or rendered
 * as ADQL text in a QueryFormEvent. Loading starts in tableDataLoaded, and column lists that are
 * not yet cached arrive later through tableColumnsDataLoaded, which feeds back into tableSelected.
 * Key-up handlers on the target-name and coordinate boxes are debounced with GWT Timers, and a
 * search started while a target is still resolving is retried by a chain of up to three timers.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.SearchRequestEvent;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiTargetCoordinates;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table.TableRestrictionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectedHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.conditionbuilder.GeometricalSearchConditionBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalFilePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.TargetResolverPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.MessageDisplayManager;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TablesLoaderChecker;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConversionUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.QueryFormEvent;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords.AngleUnit;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords.EquatorialCoordinates;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords.GalacticCoordinates;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions.ConditionWidgetFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.AttributeLite;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.SearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The constructor registers this presenter with the table selector and with tableData, so
 * selection changes, schema loads and column loads all call back into the methods below; the
 * TablesLoaderChecker callback is not registered here.
 */
public class SearchFormPresenter implements
	TablesLoaderChecker.TablesLoaderCheckerHandler,
	TableData.TableDataListener,
	TableData.TableColumnsListener,
	TableSelectedHandler {

    /**
     * Passed to visualizeColumns when the selection is blank, so the view receives an empty list
     * rather than null; visualizeColumns calls size() on its argument and would fail on null.
     */
    private static final List<DbColumn> EMPTY_COLUMNS = new ArrayList<>();


    final HandlerManager eventBus;
    final View view;
	final TargetResolverPresenter targetResolverPresenter;

    /**
     * Holds the most recently scheduled target-resolution timer so that the next keystroke can
     * cancel it; it stays null until the first non-empty target name is typed.
     */
    Timer resolveTargetTimer;

	/**
	 * Source of ids for condition widgets; it restarts at 0 each time doLoadSchemas repopulates
	 * the table selector.
	 */
	private int idCount = 0;

	private TableData tableData;

	private String baseId;

    private List<String> publicSchemas;

    private TableRestrictionsHandler tableRestrictionsHandler;

    private TableSelectorHandler tableSelector;

	/**
	 * All listener registrations happen before bind() so the handlers it installs can rely on
	 * tableSelector and targetResolverPresenter being set; the view must already expose its
	 * buttons and boxes, because bind attaches handlers to them right away.
	 */
	public SearchFormPresenter(String baseId,
			String tapContext,
			HandlerManager eventBus,
			View view,
			TableData tableData,
			TableRestrictionsHandler tableRestrictionsHandler,
			TableSelectorHandler tableSelector) {
		super();
		this.eventBus = eventBus;
		this.view = view;
		this.tableData = tableData;
		this.baseId = baseId;


        // Starts empty and changes only through addPublicSchema and clearPublicSchemas.
        this.publicSchemas = new ArrayList<>();
		// The resolver presenter gets the same view instance as this presenter.
		this.targetResolverPresenter = new TargetResolverPresenter(tapContext, this.view);
        this.tableRestrictionsHandler = tableRestrictionsHandler;

        this.tableSelector = tableSelector;
        // Makes the selector report table choices back to this object's tableSelected.
        this.tableSelector.setTableSelectionHandler(this);

        // Schema loads reach tableDataLoaded, which rebuilds the table selector.
        this.tableData.addTableListener(this);

        // Column loads reach tableColumnsDataLoaded, which refreshes the column lists only when
        // the loaded table is still the selected one.
        this.tableData.addTableColumnsListener(this);

		// Runs last, once every field the handlers read has been assigned.
		this.bind();

	}

    public void addPublicSchema(String schemaName) {
        this.publicSchemas.add(schemaName);
    }

    public void clearPublicSchemas() {
        this.publicSchemas.clear();
    }



    /////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
    ///// GUI MANIPULATION
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	
	void bind() {
		// Each click creates a condition widget using the next id, the view's current column list
		// and EQUALS as its initial operator. The remove handler captures that same widget, so
		// clicking its remove button takes out exactly that condition. Ids are not reused after
		// removal: with ids 0 and 1 created and 0 removed, the next widget gets id 2.
		this.view.getNewConditionButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				final int nextid = getNextId();
				final ConditionWidget cw = ConditionWidgetFactory.getHandler().create(baseId, nextid, view.getColumns(), QueryConstants.Operator.EQUALS);
				view.addCondition(cw);
				cw.getRemoveButton().addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						view.removeCondition(cw);
					}
				});
			}
		});

		// The button and the Enter key in the search box both go through doSearch, so both get the
		// deferred retry while a target is resolving.
		this.view.getSearchButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {doSearch();}
		});
		// getQuery returns null when the form is invalid or a target is still resolving; in the
		// resolving case the delayed path fires the QueryFormEvent itself, so nothing is fired
		// here.
		this.view.getAdqlSearchButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Build query
				String query = getQuery();

				// Send query to the query form
				if (query != null) {
				    QueryFormEvent qfEvent = new QueryFormEvent(QueryFormEvent.Action.SHOW_ADQL_QUERY_FORM, query);
	                eventBus.fireEvent(qfEvent);
				}
			}
		});
		// Clears every input in the view, and also drops the table selection when a selector is
		// present.
		this.view.getClearFormButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
			    view.clearAll();
			    if( tableSelector != null)
			        tableSelector.unselectAll();
			}
		});

		this.view.getSearchTextBox().addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent evt) {
				// Only Enter starts a search; all other keys are ignored.
				if (evt.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
					doSearch();
				}
			}
		});

	    createTargetNameTextBoxHandler();

	    createTargetNameResolverChangeHandler();

	    createEquatorialCircleSearchHandler();
	    createEquatorialBoxSearchHandler();

	}

	// Setting up the name resolver selection handler
    private void createTargetNameResolverChangeHandler() {
		// A change of resolver triggers a fresh resolution of the current name right away, without
		// the debounce timer, because the name itself did not change and no key-up event will
		// arrive. SIMBAD and NED enable the field-of-view panel but keep its box option disabled,
		// and they show the radius panel only if the circle option is already checked.
		// GIVEN_BY_PROPOSER clears the found/not-found styling, disables the field-of-view panel
		// and hides the resolved-target and radius panels.
		view.getGeometricalPositionView().getNameResolverListBox().addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
	            String targetName = view.getGeometricalPositionView().getTargetNameTextBox().getText().trim();

				switch (view.getGeometricalPositionView().getTargetNameResolver()) {
				case SIMBAD:
				case NED:
				    view.getMessagePanel().clean();

				    // Disable/enable radio/checkboxes
				    view.getGeometricalPositionView().getFieldOfViewPanel().setEnabled(true);
                    view.getGeometricalPositionView().getFieldOfViewPanel().getBoxCheckBox().setEnabled(false);

					// If FOV circle selected => shows radius panel
					if( view.getGeometricalPositionView().getFieldOfViewPanel().getCircleCheckBox().getValue()) {
	                    view.getGeometricalPositionView().getRadiusPanel().setVisible(true);
                    }

					// An empty or whitespace-only name (it was trimmed above) sends no resolver
					// request.
					if (!targetName.isEmpty()) {
					    view.getGeometricalPositionView().setResolvingGoingOn();
						targetResolverPresenter.resolveTarget(targetName, view.getGeometricalPositionView().getTargetNameResolver());
					}
					break;

				case GIVEN_BY_PROPOSER:
				    view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetNotFound");
				    view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetFound");
					view.getGeometricalPositionView().getFieldOfViewPanel().setEnabled(false);
					view.getGeometricalPositionView().hideResolvedTargetPanel();
					view.getGeometricalPositionView().getRadiusPanel().setVisible(false);

					if (!targetName.isEmpty()) {
					}
					break;

				default:
					break;
				}
			}
		});
	}


    /**
     * All four range boxes restart one shared 300 ms timer, so the format check runs once, 300 ms
     * after the last key-up in any of them.
     */
    private void createEquatorialBoxSearchHandler() {

        view.getGeometricalPositionView().getRARangeStart().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) { scheduleEquatorialBoxSearchValidatorTimer(); }
        });

        view.getGeometricalPositionView().getRARangeEnd().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) { scheduleEquatorialBoxSearchValidatorTimer(); }
        });

        view.getGeometricalPositionView().getDecRangeStart().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) { scheduleEquatorialBoxSearchValidatorTimer(); }
        });

        view.getGeometricalPositionView().getDecRangeEnd().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) { scheduleEquatorialBoxSearchValidatorTimer(); }
        });
    }


    /**
     * One timer instance is shared by the four range boxes; see
     * scheduleEquatorialBoxSearchValidatorTimer for how it is restarted.
     */
    Timer raDecValidatorTimerForBoxSearch = new Timer() {
        @Override
        public void run() {
            doCheckRaDecCoordinatesFormatForBoxSearch();
        }
    };

    /**
     * Cancelling before scheduling makes only the latest keystroke count: key-ups at 0, 100 and
     * 250 ms cancel the earlier runs and lead to a single check at 550 ms.
     */
    private void scheduleEquatorialBoxSearchValidatorTimer() {
        raDecValidatorTimerForBoxSearch.cancel();
        raDecValidatorTimerForBoxSearch.schedule(300);
    }


    private void createEquatorialCircleSearchHandler() {
        // RA and Dec share one debounce timer, so a pause of 300 ms after typing in either box
        // checks both values together.
        view.getGeometricalPositionView().getRA().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) { scheduleEquatorialCircleSearchValidatorTimer();
            }
        });

        view.getGeometricalPositionView().getDec().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) { scheduleEquatorialCircleSearchValidatorTimer(); }
        });
    }


    /**
     * Shared by the RA and Dec boxes and restarted on every key-up through
     * scheduleEquatorialCircleSearchValidatorTimer.
     */
    Timer raDecValidatorTimerForCircleSearch = new Timer() {
        @Override
        public void run() {
            doCheckRaDecCoordinatesFormatForCircleSearch();
        }
    };

    /**
     * Same cancel-then-schedule debounce as the box-search timer, also with 300 ms.
     */
    private void scheduleEquatorialCircleSearchValidatorTimer() {
        raDecValidatorTimerForCircleSearch.cancel();
        raDecValidatorTimerForCircleSearch.schedule(300);
    }



    /**
     * An empty name cancels any pending resolution and clears the resolved target, its panel and
     * both validity styles. A non-empty name replaces the pending timer with a new one, so only a
     * pause of 200 ms without typing reaches the resolver. The name is captured when the timer is
     * created, but the resolver choice is read again when the timer fires.
     */
    private void resolveTarget(final String targetName) {

	    if( targetName.isEmpty()) {
            if( resolveTargetTimer != null) {
                Log.debug("Cancelling resolveTargetTimer");
                resolveTargetTimer.cancel();
            }

            view.getGeometricalPositionView().clearResolvedTarget();
            view.getGeometricalPositionView().hideResolvedTargetPanel();
            view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetFound");
        } else {
            switch( view.getGeometricalPositionView().getTargetNameResolver()) {
                case SIMBAD:
                case NED:
                    Log.debug("...");
                    // Called at once on each keystroke, before the 200 ms delay starts, not inside
                    // the timer.
                    view.getGeometricalPositionView().setResolvingGoingOn();
                    if (resolveTargetTimer != null) {
                        Log.debug("Cancelling resolveTargetTimer");
                        resolveTargetTimer.cancel();
                    }
                    resolveTargetTimer = new Timer() {
                        @Override public void run() {
                            targetResolverPresenter.resolveTarget(
                                    targetName,
                                    view.getGeometricalPositionView().getTargetNameResolver());
                        }
                    };
                    resolveTargetTimer.schedule(200);



                    break;

                case GIVEN_BY_PROPOSER:
                    // Whatever resolution a SIMBAD or NED keystroke had scheduled is cancelled
                    // here, so switching to this option stops a request that is still pending.
                    if (resolveTargetTimer != null) {
                        Log.debug("Cancelling resolveTargetTimer");
                        resolveTargetTimer.cancel();
                    }
                    resolveTargetTimer = new Timer() {
                        @Override public void run() {
                   }
                    };
                    resolveTargetTimer.schedule(200);
                    break;

                default:
                    break;
                }
            }


    }


    /**
     * Setting up checking the target name input to
     * call the target resolver.
     */
    private void createTargetNameTextBoxHandler() {

        // Fires on every key release, including keys that do not change the text; a name made only
        // of spaces is trimmed to empty and takes the clearing branch of resolveTarget.
        view.getGeometricalPositionView().getTargetNameTextBox().addKeyUpHandler(new KeyUpHandler() {
            @Override
            public void onKeyUp(KeyUpEvent event) {
                String targetName = view.getGeometricalPositionView().getTargetNameTextBox().getText().trim();

                Log.debug("onkeyup(). Targetname = " + targetName);

                resolveTarget(targetName);

            }
        });
    }



	/**
	 * Uses only the first MetadataQuery. buildSearchInfoObject always puts exactly one query into
	 * the list, so index 0 is present. extractQueryOnly is applied to the generated ADQL before it
	 * is returned.
	 */
	private String getQuery() {
		Log.debug("Into SearchFormPresenter.getQuery()");

		// While a target is resolving this method always ends with null; the QueryFormEvent is
		// fired later by the timer chain, if it is fired at all.
		if(!view.getGeometricalPositionView().isResolvingTarget()) {
			if(view.doValidateSearchForm()) {
				Log.debug("	Form validated. Building Search Info object and triggering Search");
				SearchInfo searchInfo = buildSearchInfoObject();
				List<MetadataQuery> mdql = searchInfo.getMetadataQueryList();
				String query = mdql.get(0).generateAdqlQuery();
				return TapUtils.extractQueryOnly(query);
			} else {
				Log.debug("	Form not validated. Aborting Search");
				return null;
			}
		} else {
			Log.debug("Still resolving target. Waiting until it finishes");
			// Passing false means the polling validates the form once the target resolves and then
			// shows the query in the ADQL form itself, so this call returns null while a target is
			// resolving.
			waitForTargetResolveToFinish(false);
		}
		return null;
	}

	/**
	 * Runs the search immediately when no target is resolving; otherwise it hands over to the
	 * timer chain with triggerSearch set to true.
	 */
	private void doSearch() {
		Log.debug("Into SearchFormPresenter.doSearch()");

		if(!view.getGeometricalPositionView().isResolvingTarget()) {
			validateFormAndTriggerSearch(true);
		} else {
			Log.debug("Still resolving target. Waiting until it finishes");
			waitForTargetResolveToFinish(true);
		}
	}

	/**
	 * When triggerSearch is true, the whole SearchInfo is sent as a SearchRequestEvent. When it is
	 * false, only the ADQL text is sent in a QueryFormEvent, matching what the ADQL button does
	 * directly. If validation fails, only a debug line is logged and no event is fired.
	 */
	private void validateFormAndTriggerSearch(boolean triggerSearch) {
		Log.debug("Validating form...");
		if(view.doValidateSearchForm()) {
			Log.debug("	Form validated. Building Search Info object and triggering Search");

			if (triggerSearch) {
				SearchInfo searchInfoObject = buildSearchInfoObject();
				this.eventBus.fireEvent(new SearchRequestEvent(searchInfoObject) );
			} else {
				String query = TapUtils.extractQueryOnly(buildSearchInfoObject().getMetadataQueryList().get(0).generateAdqlQuery());
				this.eventBus.fireEvent(new QueryFormEvent(QueryFormEvent.Action.SHOW_ADQL_QUERY_FORM, query));
			}
		} else {
			Log.debug("	Form not validated. Aborting Search");
		}
	}

	/**
	 * Checks the resolving state up to three times. Each delay is 500 ms times the attempt number,
	 * counted from the previous check, so the checks happen at 500, 1500 and 3000 ms. The first
	 * check that finds resolving finished runs validateFormAndTriggerSearch; if the third check
	 * still finds it resolving, a warning is shown and no search or query is sent. Each nested
	 * block declares its own numAttempt and timer, hiding the outer ones.
	 */
	private void waitForTargetResolveToFinish(final boolean triggerSearch) {

		int numAttempt = 1;
		Log.debug("	Attempt num " + numAttempt + ". Waiting for " + 500*numAttempt + " ms");
		Timer timer = new Timer() {
			@Override
			public void run() {
				if(!view.getGeometricalPositionView().isResolvingTarget()) {
					Log.debug("	Target has been resolved. Triggering search");
					validateFormAndTriggerSearch(triggerSearch);
				} else {
					int numAttempt = 2;
					Log.debug("	Attempt num " + numAttempt + ". Waiting for " + 500*numAttempt + " ms");
					Timer timer = new Timer() {
						@Override
						public void run() {
							if(!view.getGeometricalPositionView().isResolvingTarget()) {
								Log.debug("Target has been resolved. Triggering search");
								validateFormAndTriggerSearch(triggerSearch);
							} else {
								int numAttempt = 3;
								Log.debug("	Attempt num " + numAttempt + ". Waiting for " + 500*numAttempt + " ms");
								Timer timer = new Timer() {
									@Override
									public void run() {
										if(!view.getGeometricalPositionView().isResolvingTarget()) {
											Log.debug("Target has been resolved. Triggering search");
											validateFormAndTriggerSearch(triggerSearch);
										} else {
											Log.debug("Still didn't finish resolving target. Abort search");
											MessageDisplayManager.showWarningMessage("Please wait for the target to be resolved before running the Search!");
										}
									}
								};
								timer.schedule(500*numAttempt);
							}
						}
					};
					timer.schedule(500*numAttempt);
				}
			}
		};
		timer.schedule(500*numAttempt);
	}


	/**
	 * The selected table from the selector becomes the query's table, the view supplies the row
	 * limit and the output fields, and the free-form conditions become the WHERE block. Geometric
	 * conditions are then added to the same query, and their readable text is collected into the
	 * search-filter list.
	 */
	public SearchInfo buildSearchInfoObject() {
		SearchInfo searchInfo = new SearchInfo();
		List<MetadataQuery>	metadataQueryList = new ArrayList<>();
		List<String> humanReadableConditionList = new ArrayList<>();

		// Create Metadata Query object
		MetadataQuery metadataQuery = new MetadataQuery( this.tableSelector.getSelectedTable());

		metadataQuery.setTopLimit(this.view.getMaxNumResults());

		metadataQuery.setSelectAttributes(this.view.getSelectedFields());

		List<String> extraConditions = this.view.getExtraConditions();

		// A null list leaves the WHERE block unset here. The conditions are joined with OR only
		// when the concatenator label is exactly "If any condition"; any other label, including
		// one with different case, joins them with AND.
		if (extraConditions != null) {
			// Concatenation method: AND or OR
			if (this.view.getConditionConcatenator().equals("If any condition"))
				metadataQuery.setWhereConditionBlock(MetadataQuery.buildOrBlockConditionFromList(extraConditions));
			else
				metadataQuery.setWhereConditionBlock(MetadataQuery.buildAndBlockConditionFromList(extraConditions));
		}

		// Runs after the extra-condition block has been set on the query.
		buildWhereConditions(metadataQuery, humanReadableConditionList);

		metadataQueryList.add(metadataQuery);

		// Create the SearchInfo object
		searchInfo.setSearchFilterList(humanReadableConditionList);
		searchInfo.setMetadataQueryList(metadataQueryList);

		return searchInfo;
	}

	/**
	 * Returns null whenever no coordinates can be derived. A target-name search uses the resolved
	 * target only if one exists. An equatorial search parses RA and Dec only for FOV or CIRCLE
	 * regions. A galactic search converts longitude and latitude to equatorial coordinates. Any
	 * other region of interest, such as a box, leaves the result null.
	 */
	private TapGuiTargetCoordinates getSearchTargetCoordinates() {
		TapGuiTargetCoordinates searchTargetCoordinates=null;

		switch (this.view.getGeometricalPositionView().getGeometricalSearchOption()) {

		case TARGET_NAME:
			TapGuiResolvedTarget resolvedTarget = this.view.getGeometricalPositionView().getResolvedTarget();

			if (resolvedTarget != null) {
				searchTargetCoordinates = new TapGuiTargetCoordinates();
				searchTargetCoordinates.setRaDegrees(new Double(resolvedTarget.getRaDegrees()));
				searchTargetCoordinates.setDecDegrees(new Double(resolvedTarget.getDecDegrees()));
			}
			break;

		case EQUATORIAL:

			switch (this.view.getGeometricalPositionView().getRegionOfInterest()) {


			case FOV:
			case CIRCLE:
				String ra = this.view.getGeometricalPositionView().getRA().getText().trim();
				String dec = this.view.getGeometricalPositionView().getDec().getText().trim();

				// Both texts must be non-empty; if either is blank, no coordinates object is
				// created.
				if (ra != null && !ra.isEmpty() && dec != null && !dec.isEmpty()) {
					Double raDegrees = TapGuiConversionUtils.convertRaToDegrees(ra);
					Double decDegrees = TapGuiConversionUtils.convertDecToDegrees(dec);
					searchTargetCoordinates = new TapGuiTargetCoordinates(raDegrees, decDegrees);
				}
				break;

			default:
				break;
			}
			break;

		case GALACTIC:

			switch (this.view.getGeometricalPositionView().getRegionOfInterest()) {


			case FOV:
			case CIRCLE:
				String longitude = this.view.getGeometricalPositionView().getLongitude();
				String latitude = this.view.getGeometricalPositionView().getLatitude();

				if (longitude != null && !longitude.isEmpty() && latitude != null && !latitude.isEmpty()) {
					Log.debug("Creating Galactic coordinates object with [lat,lon] = [" + longitude + ", " + latitude + "]");
					// new Double throws NumberFormatException if either text is not a plain
					// number.
					GalacticCoordinates galacticCoordinates = new GalacticCoordinates(new Double(longitude), new Double(latitude));
					Log.debug("	Converting to Equatorial coordinates");
					EquatorialCoordinates equatorialCoordinates = galacticCoordinates.toEquatorial();
					// The RA from toEquatorial is multiplied by the hours-to-degrees factor, so it
					// comes out in degrees; for example, 2 h becomes 30°. Dec is used as returned.
					Double raDegrees = equatorialCoordinates.getRa() * AngleUnit.convert(AngleUnit.HOURS, AngleUnit.DEGREES);
					Double decDegrees = equatorialCoordinates.getDec();
					Log.debug("	Converted to Equatorial coordinates [ra,dec] = [" + equatorialCoordinates.getRa() + ", " + equatorialCoordinates.getDec() + "]");
					searchTargetCoordinates = new TapGuiTargetCoordinates(raDegrees, decDegrees);
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

		return searchTargetCoordinates;
	}

	/**
	 * The RA and Dec column names of the selected table come from Utils.getRaDecColumns, with
	 * index 0 used as RA and index 1 as Dec. They are passed to the condition builder together
	 * with the POSITION or FILE choice and both geometry views, and the builder writes into
	 * metadataQuery and humanReadableConditionList.
	 */
	private void buildWhereConditions(MetadataQuery metadataQuery,
			List<String> humanReadableConditionList) {

		GeometricalPositionPresenter.View selectedPositionView = this.view.getGeometricalPositionView();
		GeometricalFilePresenter.View selectedFileView = this.view.getGeometricalFileView();
		String selectedTable = tableSelector.getSelectedTable();

		String[] raDec = Utils.getRaDecColumns(tableData, selectedTable);
		GeometricalSearchConditionBuilder.buildGeometricalPanelConditions(this.getGeometrySearchTypeSelected(),
																		  selectedPositionView,
																		  selectedFileView,
																		  selectedTable,
																		  raDec[0], raDec[1],
																		  metadataQuery, humanReadableConditionList);
	}

	/**
	 * Checks the syntax of ra & dec values
	 */
	private void doCheckRaDecCoordinatesFormatForCircleSearch() {
	    // The styles named targetFound and targetNotFound are reused here to mark coordinate text
	    // as valid or invalid. Only when both boxes are empty are the marks cleared; if just one
	    // box is empty, it is still passed to the converter and styled according to its result.
	    Log.debug("Into doCheckRaDecCoordinatesFormatForCircleSearch");

	    String ra = view.getGeometricalPositionView().getRA().getText().trim();
	    String dec = view.getGeometricalPositionView().getDec().getText().trim();

	    if( ra.isEmpty() && dec.isEmpty()) {
	        Log.debug("Both ra & dec empty");
            view.getGeometricalPositionView().getRA().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getRA().removeStyleName("targetFound");
            view.getGeometricalPositionView().getDec().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getDec().removeStyleName("targetFound");

        } else {
            Log.debug("Running formatValidatorTimer");
            // A null result from the converter marks the text as invalid. The opposite style is
            // always removed before one is added, so each box ends with at most one of the two
            // styles.
            Double raDegrees  = TapGuiConversionUtils.convertRaToDegrees(ra);
            if (raDegrees == null) {
                view.getGeometricalPositionView().getRA().removeStyleName("targetFound");
                view.getGeometricalPositionView().getRA().addStyleName("targetNotFound");
            } else {
                view.getGeometricalPositionView().getRA().removeStyleName("targetNotFound");
                view.getGeometricalPositionView().getRA().addStyleName("targetFound");
            }

            Double decDegrees = TapGuiConversionUtils.convertDecToDegrees(dec);
            if (decDegrees == null) {
                view.getGeometricalPositionView().getDec().removeStyleName("targetFound");
                view.getGeometricalPositionView().getDec().addStyleName("targetNotFound");
            } else {
                view.getGeometricalPositionView().getDec().removeStyleName("targetNotFound");
                view.getGeometricalPositionView().getDec().addStyleName("targetFound");
            }
        }
	}


    /**
     * Checks the syntax of ra & dec range values
     */
    private void doCheckRaDecCoordinatesFormatForBoxSearch() {

        // Same rule as the circle check, applied to four boxes. The marks are cleared only when
        // all four are empty; otherwise each box is converted and styled on its own, so a blank
        // box among filled ones gets whatever mark its conversion result gives.
        String raRangeStart = view.getGeometricalPositionView().getRARangeStart().getText().trim();
        String raRangeEnd = view.getGeometricalPositionView().getRARangeEnd().getText().trim();
        String decRangeStart = view.getGeometricalPositionView().getDecRangeStart().getText().trim();
        String decRangeEnd = view.getGeometricalPositionView().getDecRangeEnd().getText().trim();

        if( raRangeStart.isEmpty() && raRangeEnd.isEmpty() && decRangeStart.isEmpty() && decRangeEnd.isEmpty()) {
            Log.debug("Both ra & dec ranges empty");

            view.getGeometricalPositionView().getRARangeStart().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getRARangeStart().removeStyleName("targetFound");

            view.getGeometricalPositionView().getRARangeEnd().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getRARangeEnd().removeStyleName("targetFound");

            view.getGeometricalPositionView().getDecRangeStart().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getDecRangeStart().removeStyleName("targetFound");

            view.getGeometricalPositionView().getDecRangeEnd().removeStyleName("targetNotFound");
            view.getGeometricalPositionView().getDecRangeEnd().removeStyleName("targetFound");

        } else {
            Double raRangeStartDegrees = TapGuiConversionUtils.convertRaToDegrees(raRangeStart);
            if (raRangeStartDegrees == null) {
                view.getGeometricalPositionView().getRARangeStart().removeStyleName("targetFound");
                view.getGeometricalPositionView().getRARangeStart().addStyleName("targetNotFound");
            } else {
                view.getGeometricalPositionView().getRARangeStart().removeStyleName("targetNotFound");
                view.getGeometricalPositionView().getRARangeStart().addStyleName("targetFound");
            }

            Double raRangeEndDegrees = TapGuiConversionUtils.convertRaToDegrees(raRangeEnd);
            if (raRangeEndDegrees == null) {
                view.getGeometricalPositionView().getRARangeEnd().removeStyleName("targetFound");
                view.getGeometricalPositionView().getRARangeEnd().addStyleName("targetNotFound");
            } else {
                view.getGeometricalPositionView().getRARangeEnd().removeStyleName("targetNotFound");
                view.getGeometricalPositionView().getRARangeEnd().addStyleName("targetFound");
            }

            Double decRangeStartDegrees = TapGuiConversionUtils.convertDecToDegrees(decRangeStart);
            if (decRangeStartDegrees == null) {
                view.getGeometricalPositionView().getDecRangeStart().removeStyleName("targetFound");
                view.getGeometricalPositionView().getDecRangeStart().addStyleName("targetNotFound");
            } else {
                view.getGeometricalPositionView().getDecRangeStart().removeStyleName("targetNotFound");
                view.getGeometricalPositionView().getDecRangeStart().addStyleName("targetFound");
            }

            Double decRangeEndDegrees = TapGuiConversionUtils.convertDecToDegrees(decRangeEnd);
            if (decRangeEndDegrees == null) {
                view.getGeometricalPositionView().getDecRangeEnd().removeStyleName("targetFound");
                view.getGeometricalPositionView().getDecRangeEnd().addStyleName("targetNotFound");
            } else {
                view.getGeometricalPositionView().getDecRangeEnd().removeStyleName("targetNotFound");
                view.getGeometricalPositionView().getDecRangeEnd().addStyleName("targetFound");
            }
        }
    }



	/**
	 * A null or blank name empties both column lists in the view. When tableData already has
	 * columns for the table, they are shown at once; otherwise a load is requested and the display
	 * waits for tableColumnsDataLoaded. An empty cached list counts as not loaded, so a table with
	 * no columns asks for a load on every selection.
	 */
	@Override
    public void tableSelected(String qualifiedTableName) {
	    if( qualifiedTableName == null || qualifiedTableName.trim().isEmpty()){
	        visualizeColumns(EMPTY_COLUMNS);
	        return;
	    }

        List<DbColumn> columns = tableData.getColumnsForTable(qualifiedTableName);
        if (columns == null || columns.size() < 1) {
            // We will have to wait until we get the column info.
            tableData.loadColumnsForTable(qualifiedTableName);
        } else {
            // We already have columns, so lets show them right away.
            visualizeColumns(columns);
        }

	}

    /**
     * Condition widgets get only the columns that the restrictions handler allows for the simple
     * form, while the output-field list gets every column of the table.
     */
    private void visualizeColumns(List<DbColumn> columns) {
        Log.debug("SearchFormPanel: #columns: " + columns.size() );
        List<DbColumn> suitableColumns = this.tableRestrictionsHandler.getSimpleFormConditionsColumns(columns);
        this.view.setConditionsColumns(suitableColumns);

        this.view.setDisplayColumns(columns);
    }


    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////
    // doLoads
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    private void doLoadSchemas() {
        // A null schema map returns at once and leaves the selector untouched. Otherwise the
        // selector is cleared, condition ids restart at 0, and every allowed table is added as
        // schema.table. index counts only the tables actually added, so it matches their positions
        // in the selector. For example, if a.x is rejected and a.y and b.z are added, a default of
        // "b.z" gives selectedIndex 1. If no added table matches the default, nothing is selected
        // and no columns are loaded.
        Map<String, List<DbSchema>> allSchemas = this.tableData.getDbSchemas();

        if( allSchemas == null) return;
        // Load the valid tables into the table selector
        this.tableSelector.clearSelectors();

        int selectedIndex = -1;
        int index = 0;

        this.resetId();

        String qualifiedTableName;
        String tableNameToSelect = this.tableRestrictionsHandler.getDefaultSimpleFormFullQualifiedTable();

        for( List<DbSchema> schemaList : allSchemas.values()) {
            for (DbSchema schema : schemaList) {
                String schemaName = schema.getName();

                boolean isValidSchema = this.tableRestrictionsHandler.isValidSimpleFormSchema(schema);

                if( !isValidSchema)
                    continue;

                Set<DbTable> tables = schema.getTables();

                if (tables == null)
                    continue;

                for (DbTable table : tables) {
                    if( ! this.tableRestrictionsHandler.isValidSimpleFormTable( table))
                        continue;

                    qualifiedTableName = schema.getName() + "." + table.getName();
                    this.tableSelector.addSelector( qualifiedTableName, qualifiedTableName);

                    if( tableNameToSelect != null && qualifiedTableName.equals(tableNameToSelect))
                        selectedIndex = index;
                    index ++;
                }
            }
        }

        // tableSelected is called explicitly with the name read back from the selector, so the
        // default table's columns are shown or requested as soon as the schemas load.
        if( selectedIndex != -1) {
            this.tableSelector.setSelectedSelector( selectedIndex);
            qualifiedTableName = this.tableSelector.getSelectedTable();
            tableSelected( qualifiedTableName);
            this.tableSelector.doUpdateTableSelectorAndSetRadioButtons();
        }
    }




    /////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
    ///// GETTERS & SETTERS
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	public TapGuiConstants.GeometrySearchType getGeometrySearchTypeSelected() {

		// Maps the view's index to a search type: 0 gives POSITION, 1 gives FILE, and any other
		// value falls back to POSITION.
		switch( this.view.getGeometrySearchTypeSelected()) {
		case 0: return TapGuiConstants.GeometrySearchType.POSITION;
		case 1: return TapGuiConstants.GeometrySearchType.FILE;
		default:
			return TapGuiConstants.GeometrySearchType.POSITION;
		}
	}

	/**
	 * Post-increment returns the current value before raising it, so after a reset the first id is
	 * 0.
	 */
	private int getNextId() {return idCount++;}

	/**
	 * Called only from doLoadSchemas, so condition ids restart whenever the table list is rebuilt.
	 */
	private void resetId() {idCount = 0;}

	/////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	///// INTERFACES
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////

	public static interface View {

		/**
		 * The presenter reads and drives the form only through these methods. getExtraConditions
		 * may return null, which buildSearchInfoObject handles, and getConditionConcatenator is
		 * compared against the literal label "If any condition".
		 */
		boolean doValidateSearchForm();

		void setConditionsColumns(List<DbColumn> columns);
	    void setDisplayColumns(List<DbColumn> columns);

		GeometricalPresenter.View getGeometricalSelectedView();

		GeometricalPositionPresenter.View getGeometricalPositionView();
		GeometricalFilePresenter.View getGeometricalFileView();
		MessagePanel getMessagePanel();

		int getGeometrySearchTypeSelected();

		void addCondition(ConditionWidget conditionWidget);
		void removeCondition(ConditionWidget conditionWidget);

		Integer getMaxNumResults();
		HasClickHandlers getNewConditionButton();

		String getConditionConcatenator();

		HasClickHandlers getSearchButton();
		HasClickHandlers getAdqlSearchButton();
		HasClickHandlers getClearFormButton();
		TextBox getSearchTextBox();

		List<AttributeLite> getSelectedFields();

		List<String> getExtraConditions();
		List<DbColumn> getColumns();
		void clearAll();
	}

    /**
     * The body is empty, so this callback has no effect.
     */
    @Override
    public void tablesLoadedCheckerReady(List<String> selectedTables, Object extraData) {
    }


    /**
     * Each time it fires, the selector is rebuilt from scratch, which replaces any current
     * selection and resets condition ids.
     */
    @Override
    public void tableDataLoaded() {
        doLoadSchemas();
    }





    /**
     * A null name is ignored. Columns that arrive for a table the user has since moved away from
     * do not change the view; only a load for the currently selected table is passed on to
     * tableSelected.
     */
    @Override
    public void tableColumnsDataLoaded(String qualifiedTableName) {
        if (qualifiedTableName == null) {
            return;
        }
        String currentTableSelected = this.tableSelector.getSelectedTable();

        if( qualifiedTableName.equals( currentTableSelected)) {
            tableSelected(qualifiedTableName);
        }

    }
}
