/*
 * Holds a two-tab panel, "Position" first and "File" second, each tab an 800x112 px options panel
 * for a geometrical search. The position tab receives the default search radius, while the file
 * tab receives the TAP context and message panel for its uploaders. Position is selected at start,
 * and getters expose the tab panel and both option panels to callers.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.TabPanel;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;

public class GeometricalSearchPanel extends Composite {

    private final static String GWT_BASE_ID = "GeometricalSearchPanel-";

    private static final String TAB_PANEL_WIDTH = "800px";
    private static final String TAB_PANEL_HEIGHT = "112px";

    private TabPanel positionFileTabLayoutPanel;
    private PositionOptionsPanel positionOptionsPanel;
    private FileOptionsPanel fileOptionsPanel;

    public GeometricalSearchPanel(final String baseId, final String tapContext, final SearchRadiusValue searchRadiusDefaultValue, 
    		final MessagePanel messagePanel, String tabOption) {
        this.initView(baseId, tapContext, searchRadiusDefaultValue, messagePanel, tabOption);
    }

    private void initView(final String baseId, final String tapContext, final SearchRadiusValue searchRadiusDefaultValue,
    		final MessagePanel messagePanel, String tabOption) {
        this.positionFileTabLayoutPanel = new TabPanel();
        this.positionFileTabLayoutPanel.getElement().setId(
                baseId + GWT_BASE_ID + "TabPanel-positionFileTab");
        this.positionFileTabLayoutPanel.setSize(TAB_PANEL_WIDTH, TAB_PANEL_HEIGHT);

        this.positionOptionsPanel = new PositionOptionsPanel(baseId + GWT_BASE_ID, searchRadiusDefaultValue, tabOption + "-position-");
        this.positionOptionsPanel.getElement().setId(
                baseId + GWT_BASE_ID + "PositionOptionsPanel-positionOptionsPanel");
        this.positionOptionsPanel.setSize(TAB_PANEL_WIDTH, TAB_PANEL_HEIGHT);

        // Each tab gets its own tabOption suffix so its radio groups stay apart from the other
        // tab's. With tabOption "main", this file tab's region buttons join the group
        // "main-file-fieldOfView", while the position tab receives "main-position-".
        this.fileOptionsPanel = new FileOptionsPanel(baseId + GWT_BASE_ID, tapContext, messagePanel, tabOption + "-file-");
        this.fileOptionsPanel.getElement().setId(
                baseId + GWT_BASE_ID + "FileOptionsPanel-fileOptionsPanel");
        this.fileOptionsPanel.setSize(TAB_PANEL_WIDTH, TAB_PANEL_HEIGHT);

        // Tab order matters: index 0 is Position and index 1 is File, and the id assignments and
        // selectTab below rely on this.
        this.positionFileTabLayoutPanel.add(this.positionOptionsPanel, "Position");
        this.positionFileTabLayoutPanel.add(this.fileOptionsPanel, "File");
        // getWidget returns the added panel itself, so these ids replace the ones set on the
        // option panels when they were built.
        this.positionFileTabLayoutPanel.getWidget(0).getElement().setId(
                baseId + GWT_BASE_ID + "TabPanel-positionOptionsPanel");
        this.positionFileTabLayoutPanel.getWidget(1).getElement().setId(
                baseId + GWT_BASE_ID + "TabPanel-fileOptionsPanel");
        this.positionFileTabLayoutPanel.selectTab(0);

        initWidget(this.positionFileTabLayoutPanel);
    }

    public TabPanel getPositionFileTabLayoutPanel() {
        return this.positionFileTabLayoutPanel;
    }

    public PositionOptionsPanel getPositionOptionsPanel() {
        return this.positionOptionsPanel;
    }

    public FileOptionsPanel getFileOptionsPanel() {
        return this.fileOptionsPanel;
    }
    
}
