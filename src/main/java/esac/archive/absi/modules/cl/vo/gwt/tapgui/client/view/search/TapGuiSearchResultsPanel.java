/*
 * Holds search results as closeable tabs, one TableResultsPanel per query. addResultTab creates an
 * empty tab and returns its index. addTableToResultTab later fills the tab at that index with a
 * TableView, so it relies on an index that addResultTab returned.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.HasSearchResult;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.table.TableResultsPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tab.CloseableTabLayoutPanel;

public class TapGuiSearchResultsPanel extends Composite implements HasSearchResult {

    private static final String GWT_BASE_ID = "SearchResultsPanel-";

    public static final int     MAIN_LAYOUT_TOP_PANEL_HEIGHT_PX    = 131;

    public static final int     MAIN_LAYOUT_BOTTOM_PANEL_HEIGHT_PX = 40;

    public static final int     SEARCH_RESULTS_LAYOUT_LEFT_PX      = 8;

    public static final int     SEARCH_RESULTS_LAYOUT_RIGHT_PX     = 8;

    public static final int     SEARCH_RESULTS_LAYOUT_TOP_PX       = 8;

    public static final int     SEARCH_RESULTS_LAYOUT_BOTTOM_PX    = 8;

    public static final int     SEARCH_RESULTS_TAB_PANEL_HEIGHT_PX = 40;

    private static final String PANEL_WIDTH                        = "800px";

    private CloseableTabLayoutPanel resultsTab;

    private String baseId;

    public TapGuiSearchResultsPanel(String baseId) {
	super();
	this.baseId = baseId;
	initView(baseId);
    }

    @Override
    public int addResultTab(String title,
	    String query) {

	// The tab panel's counter, not the tab index, names the new panel; with baseId "r-" and
	// counter 3 the element id is "r-SearchResultsPanel-TableResultsPanel-trp-3".
	int counter = resultsTab.getCurrentCounter();
	TableResultsPanel trp = new TableResultsPanel(baseId + GWT_BASE_ID + counter + "-");
	trp.getElement()
	.setId(baseId + GWT_BASE_ID
		+ "TableResultsPanel-trp-" + counter);

	resultsTab.add(trp, title, query);
	// The new tab is appended last, so with two tabs already open this returns 2.
	return resultsTab.getWidgetCount()-1;
    }

    @Override
    public int getCurrentCounter() {
	return resultsTab.getCurrentCounter();
    }

    /**
     *  Creates everything
     *
     * @param baseId
     */
    private void initView(final String baseId) {
	final DockLayoutPanel generalPanel = new DockLayoutPanel(Style.Unit.PX);
	resultsTab = new CloseableTabLayoutPanel(baseId + GWT_BASE_ID, SEARCH_RESULTS_TAB_PANEL_HEIGHT_PX, Style.Unit.PX);
	resultsTab.getElement()
	.setId(baseId + GWT_BASE_ID
		+ "CloseableTabLayoutPanel-resultsTab");

	final LayoutPanel layoutPanel = new LayoutPanel();
	layoutPanel.add(resultsTab);
	// The tab panel is inset 8 pixels from every edge of its container.
	layoutPanel.setWidgetLeftRight(resultsTab, SEARCH_RESULTS_LAYOUT_LEFT_PX, Style.Unit.PX,
		SEARCH_RESULTS_LAYOUT_RIGHT_PX, Style.Unit.PX);
	layoutPanel.setWidgetTopBottom(resultsTab, SEARCH_RESULTS_LAYOUT_TOP_PX, Style.Unit.PX,
		SEARCH_RESULTS_LAYOUT_BOTTOM_PX, Style.Unit.PX);

	// Added with no direction, the layout panel becomes the dock's center and takes all of its
	// space.
	generalPanel.add(layoutPanel);

	initWidget(generalPanel);
    }

    @Override
    public void addTableToResultTab(final TableView table, int resultsTabIndex) {
	// The widget at that index must be a TableResultsPanel built by addResultTab, otherwise the
	// cast throws ClassCastException.
	Widget widget = resultsTab.getWidget(resultsTabIndex);
	Log.debug("Adding table to panel");
	((TableResultsPanel) widget).add(table);
    }

}
