/*
 * Shows a dialog with a grey overlay behind it, holding a title, a jobs search panel and a row of
 * Close, Remove Filter and Apply Filter buttons, stacked in a one-column FlexTable. The dialog
 * attaches no click handlers itself. Callers get the buttons as HasClickHandlers and the search
 * panel as JobsSearchPanelFunctions, and wire the behaviour from outside. Every element id is the
 * caller's baseId followed by a fixed prefix, so several instances can sit on one page with
 * distinct ids.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobsSearchPanel;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobsSearchPanelFunctions;

public class JobsSearchFilterDialog extends DialogBox{
    public static final String TAB_INNER_PANEL_WIDTH = "800px";
    public static final String TAB_INNER_PANEL_HEIGHT = "400px";

    /**
     * Goes after the caller's baseId in every element id: baseId "tap-" gives the close button the
     * id "tap-JobsSearchFilterDialog-Button-closeButton".
     */
    private static final String GWT_BASE_ID = "JobsSearchFilterDialog-";

    private Button closeButton;
    
    private Button applyFilter;

    private Button removeFilter;
    
    private JobsSearchPanel jobsSearchPanel;


    /**
     * The whole widget tree is built here, so the getters below return ready widgets as soon as
     * the constructor has run.
     */
    public JobsSearchFilterDialog(String baseId, String appTitle){
        initView(baseId, appTitle);
    }

    private void initView(String baseId, String appTitle){
        // Glass puts a translucent layer over the rest of the page while the dialog is shown,
        // which blocks clicks on the content underneath.
        this.setGlassEnabled(true);

        closeButton = new Button("Close");
        closeButton.getElement().setId(baseId + GWT_BASE_ID + "Button-" + "closeButton");
        closeButton.setSize("180px", "30px");
        closeButton.setStyleName("google-button-esa");

        applyFilter = new Button("Apply Filter");
        applyFilter.getElement().setId(baseId + GWT_BASE_ID + "Button-" + "applyFilter");
        applyFilter.setSize("180px", "30px");
        applyFilter.setStyleName("google-button-esa");

        removeFilter = new Button("Remove Filter");
        removeFilter.getElement().setId(baseId + GWT_BASE_ID + "Button-" + "removeFilter");
        removeFilter.setSize("180px", "30px");
        removeFilter.setStyleName("google-button-esa");

        // The panel gets the combined prefix, so ids it makes inside itself share this dialog's
        // namespace.
        jobsSearchPanel = new JobsSearchPanel(baseId + GWT_BASE_ID, false);
        jobsSearchPanel.getElement().setId(baseId + GWT_BASE_ID + "Button-" + "jobsSearchPanel");

        HorizontalPanel buttonsPanel = new HorizontalPanel();
        buttonsPanel.setSpacing(10);
        buttonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        // The order of adding sets the order on screen: Close, then Remove Filter, then Apply
        // Filter, from left to right.
        buttonsPanel.add(closeButton);
        buttonsPanel.add(removeFilter);
        buttonsPanel.add(applyFilter);

        Widget titlePanel = createTitlePanel(appTitle);
        FlexTable table = new FlexTable();
        table.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-" + "table");
        table.setCellPadding(2);
        table.addStyleName("tapgui-FlexTable-SearchFormPanel");

        FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

        // The rows fill from the top: 0 is the title, 1 the search panel and 2 the buttons, each
        // in column 0 with its own alignment.
        int row = 0;
        table.setWidget(row, 0, titlePanel);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        row++;
        table.setWidget(row, 0, jobsSearchPanel);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        row++;
        table.setWidget(row, 0, buttonsPanel);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        row++;

        // A z-index of 100 stacks the dialog above page elements with a lower stacking order.
        this.getElement().getStyle().setZIndex(100);

        this.setWidget(table);
    }

    /**
     * Wraps the label "<appTitle> Jobs filter" in a single-cell table; with appTitle "Archive" the
     * heading reads "Archive Jobs filter".
     */
    private Widget createTitlePanel(String appTitle){
        Label searchLabel = new Label(appTitle + " Jobs filter");
        searchLabel.setStyleName("tapgui-Label-XXL");
        FlexTable panel = new FlexTable();
        panel.setCellPadding(0);
        panel.setCellSpacing(5);
        HTMLTable.CellFormatter cellFormatter = panel.getCellFormatter();
        cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);
        panel.setWidget(0, 0, searchLabel);
        return panel;
    }
    
    /**
     * Returns the concrete panel typed only by its functions interface, so callers use that API
     * and not the widget.
     */
    public JobsSearchPanelFunctions getJobsSearchPanel(){
        return jobsSearchPanel;
    }
    /**
     * The buttons are exposed only as HasClickHandlers, so a presenter can attach handlers without
     * depending on the Button type.
     */
    public HasClickHandlers getApplyFilterButton(){
        return applyFilter;
    }
    public HasClickHandlers getRemoveFilterButton(){
        return removeFilter;
    }
    public HasClickHandlers getCloseButton(){
        return closeButton;
    }
}
