/*
 * Connects an ADQL query view to job events and to its own buttons, so that a job's query can be
 * shown in the editor. When the event bus delivers a JobEvent whose action is "Show ADQL", the
 * job's ADQL is written to the view. For crossmatch jobs, the tables named in the query are handed
 * to a TablesLoaderChecker, and the query is rebuilt from the shared TableData. That rebuild
 * happens once right away and again when the checker calls tablesLoadedCheckerReady. The reset
 * button clears the job name and the query, and the examples anchor opens a dialog run by a
 * QueryExamplesPresenter.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerManager;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TablesLoaderChecker;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ListFunctions;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.JobEvent;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.JobEventHandler;

import java.util.List;

public class QueryPresenter implements TablesLoaderChecker.TablesLoaderCheckerHandler{

  /** The event bus. */
  private HandlerManager eventBus;

  /** The view. */
  private View view;

  /**
   * The same instance is given to the view and the checker, and crossmatch queries are rebuilt
   * from it.
   */
  private TableData tableData;

  private TablesLoaderChecker tablesLoaderChecker;

  private QueryExamplesPresenter queryExamplesPresenter;

  /**
   * QueryPresenter Constructor
   *
   * @param tapContext
   * @param eventBus
   * @param view
   * @param tableData
   */
  public QueryPresenter(String tapContext, HandlerManager eventBus, View view, TableData tableData) {
    this.eventBus = eventBus;
    this.view = view;
    this.view.setTableData(tableData);
    this.tableData = tableData;
    this.queryExamplesPresenter = new QueryExamplesPresenter(tapContext, eventBus,
        this.view.getQueryExamplesDialog(), this.view);
    // Passes this presenter as the handler, so the checker can call tablesLoadedCheckerReady with
    // the adql given to loadTables.
    this.tablesLoaderChecker = new TablesLoaderChecker(this, tableData);
    this.bind();
  }

  /**
   * Assign events to objects
   */
  private void bind() {

    this.eventBus.addHandler(JobEvent.TYPE, new JobEventHandler() {

      @Override
      public void onEvent(JobEvent event) {
        // Only the exact action string "Show ADQL" is handled here, and every other job event is
        // ignored.
        if (event.getAction().equals("Show ADQL")) {

          Log.debug("########## RECEIVING JOB EVENT: " + event.getAction());
          // The job carried by these events is cast to TapJob with no type test.
          doLoadJobAdql((TapJob) event.getJob());
        }
      }
    });

    this.view.getShowExamplesAnchor().addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        QueryPresenter.this.view.showQueryExamples();
      }
    });

    this.view.getResetButton().addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        QueryPresenter.this.view.setJobName("");
        // Reset empties only the job name and the query text, and leaves TableData and the
        // examples dialog untouched.
        QueryPresenter.this.view.setAdqlQuery("");
      }
    });

  }
  /**
   * Loads the ADQL query of the job into the view
   */
  private void doLoadJobAdql(TapJob job) {
    Log.debug("##### Loading ADQL query: " + job.getId());
    Log.debug("Adql query: " + job.getAdql());
    if (job.isXmatch()){
      showXmatchJoin(job.getAdql());
    } else {
      view.setAdqlQuery(job.getAdql());
    }
  }

  private void showXmatchJoin(String adql){
    List<String> tables = TapUtils.getTablesForXmatchQuery(adql);
    // The query is set at once from the tables already in tableData, then set again in
    // tablesLoadedCheckerReady when the checker reports ready, so the view can receive the query
    // twice.
    tablesLoaderChecker.loadTables(tables, adql);
    String query = TapUtils.getXmatchQuery(adql, tableData);
    view.setAdqlQuery(query);
  }

  @Override
  public void tablesLoadedCheckerReady(List<String> selectedTables, Object extraData) {
    // extraData is the raw crossmatch ADQL that showXmatchJoin passed to loadTables.
    String xmatchQuery = (String) extraData;
    String query = TapUtils.getXmatchQuery(xmatchQuery, tableData);
    view.setAdqlQuery(query);
  }

  /**
   * A narrower contract for panels that only read and write the query text, which View extends.
   */
  public interface AdqlQueryPanelViewer {

    void setAdqlQuery(String adql);
    String getAdqlQuery();

  }

  /**
   * The Interface View.
   */
  public interface View extends AdqlQueryPanelViewer{

    /**
     * Gets the submit button.
     * @return the submit button
     */
    HasClickHandlers getSubmitButton();

    HasClickHandlers getResetButton();

    /**
     * Gets the job name.
     * @return the job name
     */
    String getJobName();

    /**
     * Sets the job name.
     * @param jobName the job name
     */
    void setJobName(String jobName);

    /**
     * Gets the output format.
     * @return the output format
     */
    ListFunctions getOutputFormatList();

    /**
     * Refresh editor.
     */
    void refreshEditor();

    public void setTableData(TableData tableData);

    public HasClickHandlers getShowExamplesAnchor();

    public void showQueryExamples();

    QueryExamplesPresenter.View getQueryExamplesDialog();

  }

}
