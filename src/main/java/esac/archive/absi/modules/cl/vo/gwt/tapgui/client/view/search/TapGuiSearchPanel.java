/*
 * Builds the search view as a tab panel holding, in order, the simple search form, the ADQL editor
 * and the query results, and exposes them to TapGuiSearchPresenter through its View methods. The
 * constructor fills in defaults for missing collaborators and hands everything to initView.
 * initView creates the three child panels, gives each panel and its tab a DOM id derived from
 * baseId, and finally wraps the tab panel with initWidget. The doShow methods switch tabs through
 * doShowPanel, and the getters return the same child instances created in initView for the life of
 * the view.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TreeAction;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.def.DefaultJobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.TapGuiSearchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.AdqlSearchPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.SearchFormPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.view.TableSelectionPanel;

import java.util.List;

public class TapGuiSearchPanel extends Composite implements TapGuiSearchPresenter.View {

    /**
     * Every DOM id here is baseId plus this prefix plus a suffix; for baseId "app-" the tab panel
     * gets "app-CataloguePanel-TabLayoutPanel-searchTabs".
     */
    private static final String GWT_BASE_ID       = "CataloguePanel-";

    private SearchFormPanel     searchFormPanel;

    private AdqlSearchPanel     adqlSearchPanel;

    private TapGuiSearchResultsPanel    searchResultsPanel;

    private TabLayoutPanel      searchTabs;

    private Widget              resultsExtraInfo;

    public TapGuiSearchPanel(String baseId,
	    String tapContext,
	    String appTitle,
	    Widget tableSelectorPanel,
	    Widget resultsExtraInfo,
	    JobTableActionsHandler jobTableActionsHandler,
	    List<TreeAction> actions,
	    String voSpaceRootFolder,
	    SearchRadiusValue searchRadiusDefaultValue,
	    MessagePanel messagePanel) {

	// Fixed page size, handed only to the ADQL panel for its job list.
	int jobPageSize = 20;

	// fields setup
	this.resultsExtraInfo = resultsExtraInfo;

	// default handler and table selector when none are given
	if (jobTableActionsHandler == null) {
	    // Only these two collaborators get defaults; other null arguments are passed unchanged to
	    // the child panels.
	    jobTableActionsHandler = new DefaultJobTableActionsHandler();
	}

	if (tableSelectorPanel == null) {
	    tableSelectorPanel = new TableSelectionPanel(baseId);
	}


	initView(baseId,
		tapContext,
		jobPageSize,
		appTitle,
		tableSelectorPanel,
		jobTableActionsHandler,
		actions,
		voSpaceRootFolder,
		searchRadiusDefaultValue,
		messagePanel);
    }

    /**
     * Build the inner content
     */
    private void initView(final String baseId,
	    final String tapContext,
	    final int jobPageSize,
	    final String appTitle,
	    final Widget tableSelectorPanel,
	    final JobTableActionsHandler jobTableActionsHandler,
	    final List<TreeAction> actions,
	    final String voSpaceRootFolder,
	    final SearchRadiusValue searchRadiusDefaultValue,
	    final MessagePanel messagePanel) {
	// Children get baseId plus the prefix as their own base, so the ids they build nest under this
	// panel's namespace.
	searchFormPanel = new SearchFormPanel(baseId + GWT_BASE_ID,
		tapContext,
		tableSelectorPanel,
		searchRadiusDefaultValue,
		messagePanel);
	searchFormPanel.getElement()
	.setId(baseId + GWT_BASE_ID
		+ "SearchFormPanel-searchFormPanel");

	adqlSearchPanel = new AdqlSearchPanel(baseId + GWT_BASE_ID,
		tapContext,
		jobPageSize,
		appTitle,
		jobTableActionsHandler,
		actions,
		voSpaceRootFolder);

	adqlSearchPanel.getElement()
	.setId(baseId + GWT_BASE_ID
		+ "AdqlSearchPanel-adqlSearchPanel");

	searchResultsPanel = new TapGuiSearchResultsPanel(baseId + GWT_BASE_ID);
	searchResultsPanel.getElement()
	.setId(baseId + GWT_BASE_ID
		+ "SearchResultsPanel-searchResultsPanel");


	// The tab bar is 40 pixels high.
	searchTabs = new TabLayoutPanel(40, Style.Unit.PX);
	searchTabs.getElement()
	.setId(baseId + GWT_BASE_ID
		+ "TabLayoutPanel-searchTabs");
	searchTabs.getElement().getStyle().setMarginRight(10, Style.Unit.PX);
	searchTabs.getElement().getStyle().setBackgroundColor("#ffffff");

	// Add 3 tabs
	searchTabs.add(searchFormPanel, "Simple Form");
	// This id goes on the tab header widget, separate from the id already given to the content
	// panel.
	searchTabs.getTabWidget(searchFormPanel).getElement().setId(baseId + GWT_BASE_ID +
		"TabLayoutPanel-searchFormPanel");

	searchTabs.add(adqlSearchPanel, "ADQL Form");
	searchTabs.getTabWidget(adqlSearchPanel).getElement().setId(baseId + GWT_BASE_ID +
		"TabLayoutPanel-adqlSearchPanel");

	searchTabs.add(searchResultsPanel, "Query Results");
	searchTabs.getTabWidget(searchResultsPanel).getElement().setId(baseId + GWT_BASE_ID +
		"TabLayoutPanel-searchResultsPanel");


	// Set this as Composite element.
	initWidget(searchTabs);

    }

    @Override
    public void doShowFormPanel() {
	doShowPanel(searchFormPanel);
    }

    @Override
    public void doShowAdqlSearchPanel() {
	doShowPanel(adqlSearchPanel);
	// The editor is refreshed each time its tab is shown, not only when the query changes.
	adqlSearchPanel.refreshEditor();
    }

    @Override
    public void doShowAdqlSearchPanel(String adqlQuery) {
	doShowPanel(adqlSearchPanel);
	adqlSearchPanel.setQuery(adqlQuery);
	adqlSearchPanel.refreshEditor();
    }

    @Override
    public void doShowResultsPanel() {
	doShowPanel(searchResultsPanel);
    }

    /**
     * Performs no checks: every call reports the form as valid.
     */
    @Override
    public boolean doValidateSearchForm() {
	return true;
    }

    @Override
    public TapGuiSearchResultsPanel getSearchResults() {
	return searchResultsPanel;
    }

    @Override
    public AdqlSearchPanel getAdqlSearchPanel() {
	return adqlSearchPanel;
    }

    @Override
    public SearchFormPanel getSearchFormPanel() {
	return searchFormPanel;
    }

    @Override
    public HasClickHandlers getSearchSubmitButton() {
	// Returns the form's own button, so click handlers the presenter attaches go directly on it.
	return searchFormPanel.getSearchButton();
    }

    @Override
    public TabLayoutPanel getTabs() {
	return searchTabs;
    }

    @Override
    public void refreshAdqlEditor() {
	adqlSearchPanel.refreshEditor();
    }

    /**
     * Selects the tab holding w, which must be one of the three children added in initView, then
     * forces the layout so the newly shown panel is sized at once.
     */
    private void doShowPanel(Widget w) {
	searchTabs.selectTab(w);
	searchTabs.forceLayout();
    }

    @Override
    public Widget getResultsExtraInfo() {
	// Kept only to be handed back; this panel does not place it in any tab.
	return resultsExtraInfo;
    }

}
