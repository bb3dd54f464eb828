/*
 * Builds the ADQL search screen: a table tree on the left and, to its right, a query editor above
 * a paginated jobs table, all inside a rounded, bordered dock panel. The constructor runs initView
 * once; it creates every child, plus four dialogs that are not placed in the layout, and gives
 * each a DOM id built from the caller's baseId. The presenter reaches the children only through
 * the View getters, which return fields set during construction. The doShowDialog... methods reset
 * a dialog's progress bar to zero and hide it before popping the dialog up.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.SplitLayoutPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TreeAction;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.AdqlSearchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.JobPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.QueryPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.SendToVOSpacePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.TableTreePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable.JobsPaginatedPanel;

import java.util.List;

public class AdqlSearchPanel extends Composite implements AdqlSearchPresenter.View {

	/**
	 * Added after the caller's baseId so each child's DOM id names this panel, e.g. baseId "x-"
	 * gives "x-AdqlSearchPanel-QueryPanel-queryPanel".
	 */
	private static final String GWT_BASE_ID = "AdqlSearchPanel-";
	
	private TableData tableData;
	private TableTreePanel tableTreePanel;
	private JobsPaginatedPanel jobPaginatedPanel;
	private QueryPanel queryPanel;
	private DialogCrossMatch dialogCrossMatch;
	private DialogUploadUserTable dialogUploadUserTable;
	private DialogEditUserTable dialogEditUserTable;
	private DialogSendToVOSpace dialogSendToVOSpace;
	

	/**
	 * Each argument is passed through to the child that needs it: jobPageSize and
	 * jobTableActionsHandler go to the jobs table, treeActions to the table tree, tapContext only
	 * to the upload dialog, and voSpaceFolder only to the VOSpace dialog.
	 */
	public AdqlSearchPanel(String baseId, String tapContext, int jobPageSize, String appTitle,
                           JobTableActionsHandler jobTableActionsHandler, List<TreeAction> treeActions, String voSpaceFolder){
		this.initView(baseId, tapContext, jobPageSize, appTitle, jobTableActionsHandler, treeActions, voSpaceFolder);
	}

	@Override
	public HasClickHandlers getSubmitButton() {
		// Delegates to the query panel, so a handler the presenter attaches here fires when the
		// query panel's own button is clicked.
		return queryPanel.getSubmitButton();
	}

	@Override
	public TableTreePresenter.View getTableTreePanelView() {
		return this.tableTreePanel;
	}

	@Override
	public JobPresenter.View getJobPanelView() {
		return this.jobPaginatedPanel;
	}

	@Override
	public QueryPresenter.View getQueryPanelView() {
		return this.queryPanel;
	}

	/**
	 * Every child must be created before the layout section below, because the split panels take
	 * the widget instances directly.
	 */
	private void initView(final String baseId, final String tapContext, final int jobPageSize, final String appTitle,
			final JobTableActionsHandler jobTableActionsHandler, final List<TreeAction> treeActions, final String voSpaceFolder) {

		// Unlike the other children, the table tree receives the bare baseId, without this panel's
		// prefix.
		tableTreePanel = new TableTreePanel(baseId, treeActions);
		this.tableTreePanel.getElement().setId(baseId + GWT_BASE_ID + "TableTreePanel-tableTreePanel");

		jobPaginatedPanel = new JobsPaginatedPanel(baseId + GWT_BASE_ID, jobPageSize, appTitle, jobTableActionsHandler);
		jobPaginatedPanel.getElement().setId(baseId + GWT_BASE_ID + "JobsPaginatedPanel-jobPaginatedPanel");
		queryPanel = new QueryPanel(baseId + GWT_BASE_ID, appTitle);
		queryPanel.getElement().setId(baseId + GWT_BASE_ID + "QueryPanel-queryPanel");

		// The dialogs are built here but never added to the layout; as DialogBoxes they appear as
		// pop-ups only when shown.
		this.dialogCrossMatch = new DialogCrossMatch(baseId + GWT_BASE_ID, appTitle);
		dialogCrossMatch.getElement().setId(baseId + GWT_BASE_ID + "DialogCrossMatch-dialogCrossMatch");
		
		this.dialogUploadUserTable = new DialogUploadUserTable(baseId + GWT_BASE_ID, tapContext, appTitle);
		dialogUploadUserTable.getElement().setId(baseId + GWT_BASE_ID + "DialogUploadUserTable-dialogUploadUserTable");
		
		this.dialogEditUserTable = new DialogEditUserTable(baseId + GWT_BASE_ID, appTitle);
		dialogEditUserTable.getElement().setId(baseId + GWT_BASE_ID + "DialogEditUserTable-dialogEditUserTable");
		
		this.dialogSendToVOSpace = new DialogSendToVOSpace(baseId + GWT_BASE_ID, appTitle, voSpaceFolder);
		dialogSendToVOSpace.getElement().setId(baseId + GWT_BASE_ID + "DialogSendToVOSpace-dialogSendToVOSpace");
		
		// GENERAL PANEL
		DockLayoutPanel generalPanel = new DockLayoutPanel(Style.Unit.PX);

		// CENTER PANEL
		// center panel contains:
		// - SplitLayoutPanel
		// ---- tableTreePanel
		// ---- SplitLayoutPanel
		// -------- queryPanel
		// --------- jobsPanel
		SplitLayoutPanel centralPanel = new SplitLayoutPanel();
		// Nested vertical split: the query panel takes 220 px at the top and the jobs table fills
		// the rest.
		SplitLayoutPanel vp = new SplitLayoutPanel();

		// center panel contains table tree
		centralPanel.addWest(tableTreePanel, 230);

		// center panel contains separator
		// center panel also contains the query panel and jobs table panel.
		vp.addNorth(queryPanel, 220);
		// Gives the jobs panel its stylesheet hook before it becomes vp's center widget.
		jobPaginatedPanel.addStyleName("tapgui-adql-job-panel");
		vp.add(jobPaginatedPanel);

		// GWT dock and split panels require the center widget to be added last, so vp goes in
		// after the 230 px west tree and the query panel after nothing else in vp.
		centralPanel.add(vp);

		// ...and now we have a more sofisticated panel. That contains panels.
		// This new panel has CSS, is rounded....an so on...
		DockLayoutPanel roundBorderPanel = new DockLayoutPanel(Style.Unit.PX);
		roundBorderPanel.addStyleName("tapgui-genericRoundBorder");
		// The 8 px margin keeps the rounded border away from the edges of the outer dock panel.
		roundBorderPanel.getElement().getStyle()
				.setMargin(8, Style.Unit.PX);
		roundBorderPanel.add(centralPanel);
		generalPanel.add(roundBorderPanel);

		// Composite requires initWidget to be called exactly once before the panel is used; the
		// outer DockLayoutPanel becomes this widget's root.
		initWidget(generalPanel);
	}

	@Override
	public void refreshEditor() {
		queryPanel.refreshEditor();
	}

	@Override
	public void setQuery(final String adqlQuery) {
		queryPanel.setAdqlQuery(adqlQuery);
	}

	@Override
    public void doShowDialogCrossMatch() {
		// Clears any progress left from an earlier run, so each opening starts at 0 with the bar
		// hidden.
		dialogCrossMatch.getProgressBar().setProgress(0);
		dialogCrossMatch.setProgressBarVisible(false);
		this.doShowDialog(dialogCrossMatch);
    }
	
	@Override
    public void doShowDialogUploadUserTable() {
		dialogUploadUserTable.getProgressBar().setProgress(0);
		dialogUploadUserTable.setProgressBarVisible(false);
		this.doShowDialog(dialogUploadUserTable);
    }

	@Override
    public void doShowDialogEditUserTable(final List<String> selectedTables, final TableData tableData) {
		dialogEditUserTable.getProgressBar().setProgress(0);
		dialogEditUserTable.setProgressBarVisible(false);
		dialogEditUserTable.setTableData(selectedTables, tableData);
		this.doShowDialog(dialogEditUserTable);
    }
	
    /**
     * center positions the dialog in the middle of the browser window.
     */
    private void doShowDialog(final DialogBox dialog) {
    	dialog.center();
    	dialog.show();
    }
    
    private void doHideDialog(final DialogBox dialog) {
    	dialog.hide();
    }
    
	/**
	 * Returns the same dialog instance seen as its functions interface.
	 */
	@Override
	public DialogCrossMatchFunctions getCrossMatchDialogFunctions() {
		return this.dialogCrossMatch;
	}

	@Override
	public DialogUploadUserTableFunctions getUploadUserTableDialogFunctions() {
		return this.dialogUploadUserTable;
	}

	@Override
	public DialogEditUserTableFunctions getEditUserTableDialogFunctions() {
		return this.dialogEditUserTable;
	}

	@Override
	public SendToVOSpacePresenter.View getSendToVOSpaceView() {
		return this.dialogSendToVOSpace;
	}
}
