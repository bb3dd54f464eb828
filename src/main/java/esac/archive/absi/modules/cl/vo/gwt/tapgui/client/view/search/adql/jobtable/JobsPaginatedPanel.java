/*
 * Assembles the jobs view from a paginated TableView fed by a TableJobsDataProvider, the
 * extra-options bar, and three dialogs for filtering, renaming and job details. Everything is
 * built once in the constructor. After that, the JobPresenter drives the view through the View
 * interface. Most of its methods return widgets from the options bar or the dialogs as click or
 * value-change sources, or forward redraw and filter-state calls. Each child receives baseId plus
 * this class's prefix as its own base id. Its element id is that prefix followed by a child name.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ScrollPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.JobPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.JobsSearchFilterDialog;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.TableJobsDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewChanged;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.CheckBoxColumnFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobChangeNameDialog;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobChangeNameView;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobDetailsDialog;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobDetailsView;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobsSearchPanelFunctions;

/**
 * Main table that contains all uws jobs.
 */


public class JobsPaginatedPanel extends Composite implements JobPresenter.View {
	
	private static final String GWT_BASE_ID = "JobsPaginatedPanel-";
    
    /**
     * Used both as the header of column 4 and as the initial sorted column name, so the two
     * strings always match.
     */
    private static final String INIT_SORTED_COLUMN_NAME = "Creation date";

    private TableViewColumnsDescription tableViewColumnsDescriptions;
    private TableView tableView;

	private JobsPaginatedExtraOptions extraOptions;
	private TableJobsDataProvider dataProvider;
	private JobDetailsDialog jobDetailsDialog;
	private JobChangeNameDialog jobChangeNameDialog;
	private JobsSearchFilterDialog jobsSearchFilterDialog;



	/**
	 * pageSize is passed to TableView, appTitle is used only by the filter dialog, and
	 * jobTableActionsHandler is used only by the icons column factory.
	 */
	public JobsPaginatedPanel(final String baseId, final int pageSize, final String appTitle, final JobTableActionsHandler jobTableActionsHandler) {
		initView(baseId, pageSize, appTitle, jobTableActionsHandler);
	}

	private void initView(final String baseId, final int pageSize, final String appTitle, final JobTableActionsHandler jobTableActionsHandler) {

		//
		// Jobs search filter dialog
		//
		jobsSearchFilterDialog = new JobsSearchFilterDialog(baseId+GWT_BASE_ID, appTitle);
		jobsSearchFilterDialog.getElement().setId( baseId + GWT_BASE_ID + "JobsSearchFilterDialog-jobsSearchFilterDialog");

		//
		// Job change name dialog
		//
		jobChangeNameDialog = new JobChangeNameDialog(baseId+GWT_BASE_ID);
		jobChangeNameDialog.getElement().setId( baseId + GWT_BASE_ID + "JobChangeNameDialog-jobChangeNameDialog");

		//
		// Job details dialog
		//
		jobDetailsDialog = new JobDetailsDialog(baseId+GWT_BASE_ID);
		jobDetailsDialog.getElement().setId( baseId + GWT_BASE_ID + "JobDetailsDialog-jobDetailsDialog");

		//
		// Extra options
		//
		extraOptions = new JobsPaginatedExtraOptions(baseId+GWT_BASE_ID);
		extraOptions.getElement().setId( baseId + GWT_BASE_ID + "JobsPaginatedExtraOptions-extraOptions");

		// Created before the table because TableView takes it in its constructor;
		// setTableViewChangeHandler later attaches the handler to this same provider.
		dataProvider = new TableJobsDataProvider();

		// extraOptions has to exist before this line, because the table receives it here as its
		// options bar.
		tableView = new TableView(baseId+GWT_BASE_ID, extraOptions, dataProvider, pageSize);
		tableView.getElement().setId( baseId + GWT_BASE_ID + "TableView-tableView");

		//
		// Columns description
		//
		tableViewColumnsDescriptions = new TableViewColumnsDescription(8);
		tableViewColumnsDescriptions.setSortingAllowed(true);
		// Columns 0, 3 and 4 use the longer overload, which takes two flags and a field name such
		// as PHASE_ID. The other columns pass only a header, a cell factory and a width.
		tableViewColumnsDescriptions.setColumn(0, "Status", true, true, "PHASE_ID", new JobStatusIconFactory(), "24px");
		tableViewColumnsDescriptions.setColumn(1, "", new CheckBoxColumnFactory(), "24px");
		tableViewColumnsDescriptions.setColumn(2, "", new JobEditColumnFactory(), "18px");
		tableViewColumnsDescriptions.setColumn(3, "Job", true, true, "JOB_NAME", new JobTextTableFactory(JobTextTableFactory.JobField.idAndTitle), "300px");
		tableViewColumnsDescriptions.setColumn(4, INIT_SORTED_COLUMN_NAME, true, false, "CREATION_TIME", new JobTextTableFactory(JobTextTableFactory.JobField.creationDate), " 200px");
		tableViewColumnsDescriptions.setColumn(5, "Num. rows", new JobTextTableFactory(JobTextTableFactory.JobField.numRows), "100px");
		tableViewColumnsDescriptions.setColumn(6, "Size", new JobTextTableFactory(JobTextTableFactory.JobField.size), "100px");
		// Takes its width from JobOptionsCell.SIZE and receives the caller's actions handler, so
		// each job's action icons report to that handler.
		tableViewColumnsDescriptions.setColumn(7, "", new JobIconsFactory(jobTableActionsHandler), JobOptionsCell.SIZE);

		// Sorted by creation time by default
		tableViewColumnsDescriptions.setInitialSortedColumnName(INIT_SORTED_COLUMN_NAME);
		
		// Metadata is handed over only after every column and the initial sort have been
		// configured.
		tableView.setMetadata(tableViewColumnsDescriptions);

		// The table view becomes the root widget; the dialogs are not its children, and the filter
		// dialog appears only through showJobsFilterDialog.
		initWidget(tableView);

	}

	/**
	 * Sets the table view change handler.
	 * 
	 * @param tableViewChangedHandler
	 */
	@Override
	public void setTableViewChangeHandler(final TableViewChanged tableViewChangedHandler){
		// The handler is stored on the data provider, not on the table view.
		dataProvider.setTableViewChangeHandler(tableViewChangedHandler);
	}

	@Override
	public HasValueChangeHandlers<Boolean> getFilterSession() {
		return extraOptions.getFilterSession();
	}

	@Override
	public HasValueChangeHandlers<Boolean> getSelectAllJobs() {
		return extraOptions.getSelectAllJobs();
	}

	/**
	 * @return the remove selected button
	 */
	@Override
	public HasClickHandlers getRemoveSelectedJobsButton() {
		return extraOptions.getRemoveSelectedJobsButton();
	}

    @Override
    public ScrollPanel getJobScrollPanel() {
        return tableView.getScrollPanel();
    }

    @Override
    public void redrawTable() {
        tableView.redrawTable();
    }



    @Override
    public void requestRedrawEvent(final int start, final int size) {
        tableView.requestRedrawEvent(start, size);
    }

    @Override
    public void setFilterSessionVisible(final boolean visible) {
        extraOptions.setFilterSessionVisible(visible);
    }

    @Override
    public void setFilterSessionEnabled(final boolean enabled) {
        extraOptions.setFilterSessionEnabled(enabled);
    }

    @Override
    public boolean getFilterSessionValue() {
        return extraOptions.getFilterSessionValue();
    }


	/*
	 * ----------------------------------------------------------------------- *
	 * VIEW INTERFACE
	 * ----------------------------------------------------------------------- *
	 */

	@Override
	public String getFilterByName() {
		// Always returns null; this view supplies no name filter.
		return null;
	}

	@Override
	public TablePresenter.View getJobsResultsTableView() {
		// This is the same TableView that serves as this composite's root widget.
		return tableView;
	}

	@Override
	public JobDetailsView getJobDetailsUpdateDialog() {
		return jobDetailsDialog;
	}

	@Override
	public JobChangeNameView getJobChangeNameView() {
		return jobChangeNameDialog;
	}

	@Override
	public HasClickHandlers getJobsFilterButton() {
		return extraOptions.getJobsFilterButton();
	}

	@Override
	public void showJobsFilterDialog(final boolean show) {
		// When true, the dialog is shown and then centred; when false, it is hidden.
		if(show){
			jobsSearchFilterDialog.show();
			jobsSearchFilterDialog.center();
		}else{
			jobsSearchFilterDialog.hide();
		}
	}

	@Override
	public HasClickHandlers getJobsFilterApplyButton() {
		// The apply, remove and close buttons belong to the filter dialog, so the presenter wires
		// its handlers to them directly.
		return jobsSearchFilterDialog.getApplyFilterButton();
	}

	@Override
	public HasClickHandlers getJobsFilterRemoveButton() {
		return jobsSearchFilterDialog.getRemoveFilterButton();
	}

	@Override
	public HasClickHandlers getJobsFilterCloseButton() {
		return jobsSearchFilterDialog.getCloseButton();
	}

	@Override
	public JobsSearchPanelFunctions getJobsSearchPanel() {
		return jobsSearchFilterDialog.getJobsSearchPanel();
	}

	@Override
	public void setFilterIsActive(final boolean isActive) {
		// Only changes the label of the filter button in the options bar.
		extraOptions.setFilterIsActive(isActive);
	}

	@Override
    public void clearSelectedAllJobs(){
		extraOptions.clearSelectedAllJobs();
	}

    @Override
    public String getDownloadFormat() {
        // The format comes from the list in the options bar, which is separate from any job's
        // settings.
        return extraOptions.getDownloadFormat();
    }

    /*
     * ----------------------------------------------------------------------- *
     * END VIEW INTERFACE
     * ----------------------------------------------------------------------- *
     */
}
