/*
 * Builds the ADQL query form as a Composite that implements QueryPresenter.View. An editor fills
 * the centre of a DockLayoutPanel, with a job name box and a "Query examples" link above it and,
 * below it, an autocompletion hint with Reset and Submit buttons. The presenter reads and writes
 * the query text and job name through the setters and getters. It attaches its own click handlers
 * to the exposed buttons and link, and passes table metadata to the editor through setTableData.
 * The examples dialog is created once up front and centred each time it is requested.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.QueryExamplesPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.QueryPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiGraphicUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ClientListBox;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ListFunctions;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

import esavo.cl.adqleditor.client.EsavoAdqlEditor;

public class QueryPanel extends Composite implements QueryPresenter.View {
    private static final String GWT_BASE_ID = "QueryPanel-";
    public interface Resources extends ClientBundle {

        @Source("add24.png")
        ImageResource addIcon();

        @Source("delete24.png")
        ImageResource deleteIcon();

        @Source("xmatch24.png")
        ImageResource xmatchIcon();
        
        /**
         * flipRtl mirrors the icon horizontally when the page runs in a right-to-left locale.
         */
        @Source("search-icon.png")
        @ImageResource.ImageOptions(flipRtl = true)
        ImageResource searchIcon();
        
        @Source("arrow-redo-icon_24d.png")
        @ImageResource.ImageOptions(flipRtl = true)
        ImageResource RedoIcon();

        
    }
    
    private final Resources resources;

    private Label autoCompleteHint = new Label("Ctrl+Space for query autocompletion");
    private TextBox jobName = new TextBox();
    private EsavoAdqlEditor queryArea;
    private ClientListBox outputFormat;
    private Button submit;
    private Button resetForm;
    
    private DialogQueryExamples dialogQueryExamples;

    private Anchor queryExamplesAnchor;
    
    /**
     * Read only once, inside the constructor, so changing it afterwards does not change the
     * layout; it is false when the constructor runs, so the output format row is not added.
     */
    private boolean showOutputFormat = false;
    
    
    public QueryPanel(String baseId, String appTitle) {
        resources = GWT.create(Resources.class);

        // The dialog gets this panel's prefix, so its element ids nest under the QueryPanel
        // namespace.
        dialogQueryExamples = new DialogQueryExamples(baseId + GWT_BASE_ID, appTitle);
        dialogQueryExamples.getElement().setId(baseId + GWT_BASE_ID + "DialogQueryExamples-" + "dialogQueryExamples");
        queryExamplesAnchor = new Anchor("Query examples");
        queryExamplesAnchor.getElement().setId(baseId + GWT_BASE_ID + "Anchor-" + "queryExamplesAnchor");
        queryExamplesAnchor.setTitle("Click to obtain ADQL query examples");

        // Works in pixels: north and south strips of 40px each, with the editor taking whatever
        // height remains.
        DockLayoutPanel mainPanel = new DockLayoutPanel(Style.Unit.PX);
        mainPanel.getElement().getStyle().setMargin(1.0, Style.Unit.EM);

        // Query area
        queryArea = new EsavoAdqlEditor(baseId + GWT_BASE_ID);
        queryArea.getElement().setId(baseId + GWT_BASE_ID + "EsavoAdqlEditor-" + "queryArea");
        queryArea.getElement().addClassName("tapgui-genericRoundBorder"); 
        // The editor is emptied and then refreshed, so it draws with blank content before the
        // presenter supplies a query.
        queryArea.setValue("");
        queryArea.refresh();
        queryArea.setTitle("Type a query to be executed as a job");
        
        // Job name
        jobName = new TextBox();
        jobName.getElement().setId(baseId + GWT_BASE_ID + "TextBox-" + "jobName");
        Label jobNameLabel = new Label("Job name: ");
        jobNameLabel.setTitle("Type a job name to identify your job easily");
        HorizontalPanel jobNamePanel = new HorizontalPanel();
        jobNamePanel.setSpacing(7);
        jobNamePanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        jobNamePanel.add(jobNameLabel);
        jobNamePanel.add(jobName);
        jobNamePanel.getElement().getStyle().setMarginBottom(5.0, Style.Unit.PX);
        
        HorizontalPanel queryExamplesPanel = new HorizontalPanel();
        queryExamplesPanel.setSpacing(7);
        queryExamplesPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        queryExamplesPanel.add(queryExamplesAnchor);

        DockLayoutPanel northPanel = new DockLayoutPanel(Style.Unit.PX);
        // The job name group takes 300px on the left and the examples link 120px on the right; the
        // space between them stays empty.
        northPanel.addWest(jobNamePanel, 300);
        northPanel.addEast(queryExamplesPanel, 120);
        
        mainPanel.addNorth(northPanel, 40);
        

        // Output format
        outputFormat = new ClientListBox();
        outputFormat.getElement().setId(baseId + GWT_BASE_ID + "ClientListBox-" + "outputFormat");
        // The items follow the order votable, json, csv, so index 0 selects votable as the default
        // format.
        outputFormat.addItem(UwsConstants.OutputFormat.votable.name());
        outputFormat.addItem(UwsConstants.OutputFormat.json.name());
        outputFormat.addItem(UwsConstants.OutputFormat.csv.name());
        outputFormat.setSelectedIndex(0);
        Label outputFormatLabel = new Label("Output format: ");
        HorizontalPanel outputFormatPanel = new HorizontalPanel();
        outputFormatPanel.setSpacing(7);
        outputFormatPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        outputFormatPanel.add(outputFormatLabel);
        outputFormatPanel.add(outputFormat);

        submit = TapGuiGraphicUtils.createButton("Submit Query", new Image(resources.searchIcon()));
        submit.getElement().setId(baseId + GWT_BASE_ID + "Button-" + "submit");
        resetForm = TapGuiGraphicUtils.createButton("Reset Form", new Image(resources.RedoIcon()));
        resetForm.getElement().setId(baseId + GWT_BASE_ID + "Button-" + "resetForm");
        // Fixed 10x5px spacers that keep gaps between neighbouring widgets in the button row.
        SimplePanel sp = new SimplePanel();
        sp.setSize("10px", "5px");
        SimplePanel sp2 = new SimplePanel();
        sp2.setSize("10px", "5px");
        SimplePanel sp3 = new SimplePanel();
        sp3.setSize("10px", "5px");

        HorizontalPanel hPanelButtons = new HorizontalPanel();
        if (showOutputFormat) {
            hPanelButtons.add(outputFormatPanel);
            hPanelButtons.add(sp);
        }
        // The south row runs from left to right as hint, Reset, spacer, Submit; only the output
        // format group, when enabled, comes before the hint.
        hPanelButtons.add(this.autoCompleteHint);
        hPanelButtons.add(this.resetForm);

        hPanelButtons.add(sp3);
        hPanelButtons.add(submit);
        hPanelButtons.setCellHorizontalAlignment(this.autoCompleteHint, HasHorizontalAlignment.ALIGN_LEFT);
        hPanelButtons.setCellHorizontalAlignment(sp, HasHorizontalAlignment.ALIGN_RIGHT);
        hPanelButtons.setCellHorizontalAlignment(resetForm, HasHorizontalAlignment.ALIGN_RIGHT);
        
        hPanelButtons.setCellHorizontalAlignment(submit, HasHorizontalAlignment.ALIGN_RIGHT);
        hPanelButtons.setCellVerticalAlignment(submit, HasVerticalAlignment.ALIGN_MIDDLE);
        hPanelButtons.setCellVerticalAlignment(resetForm, HasVerticalAlignment.ALIGN_MIDDLE);
        // Submit is kept in a 50px cell, which leaves the remaining width to the hint and Reset.
        hPanelButtons.setCellWidth(submit, "50px");
        hPanelButtons.setSize("100%", "100%");

        HorizontalPanel hPanelSouth = new HorizontalPanel();
        hPanelSouth.add(hPanelButtons);
        // The inner row sits right-aligned inside a strip of 95% width, which leaves a small
        // margin on the right.
        hPanelSouth.setSize("95%", "100%");
        hPanelSouth.setCellHorizontalAlignment(hPanelButtons, HasHorizontalAlignment.ALIGN_RIGHT);

        mainPanel.addSouth(hPanelSouth, 40);
        // The centre widget is added after all the edge widgets, because a DockLayoutPanel needs
        // its centre added last.
        mainPanel.add(queryArea);

        // The composite cannot be attached or used until initWidget has been called, and it must
        // be called exactly once.
        initWidget(mainPanel);
    }

    @Override
    public void refreshEditor() {
        // Repeats the refresh done at construction, so the presenter can ask the editor to redraw
        // when needed.
        this.queryArea.refresh();
    }
    
    @Override
    public HasClickHandlers getSubmitButton(){
        return submit;
    }
    
    @Override
    public HasClickHandlers getResetButton(){
        return resetForm;
    }

    @Override
    public String getJobName() {
        return this.jobName.getValue();
    }
    
    @Override
    public void setJobName(String jname) {
        // A null name becomes an empty string, so the text box never receives null.
        if(jname == null){
            this.jobName.setValue("");
        }else{
            this.jobName.setValue(jname);
        }
    }

    @Override
    public String getAdqlQuery() {
        return this.queryArea.getValue();
    }
    
    @Override
    public void setAdqlQuery(String query) {
        // As with the job name, a null query clears the editor instead of passing null to it.
        if(query == null){
            this.queryArea.setValue("");
        }else{
            this.queryArea.setValue(query);
        }
    }

    @Override
    public ListFunctions getOutputFormatList() {
        return this.outputFormat;
    }

    @Override
    public HasClickHandlers getShowExamplesAnchor() {
        return queryExamplesAnchor;
    }

    @Override
    public void showQueryExamples() {
        // Placing the dialog in the middle of the window also shows it; the show call that follows
        // keeps it visible.
        this.dialogQueryExamples.center();
        this.dialogQueryExamples.show();
    }

    @Override
    public QueryExamplesPresenter.View getQueryExamplesDialog() {
        return this.dialogQueryExamples;
    }

    @Override
    public void setTableData(TableData tableData) {
        // Hands the table metadata straight to the editor; the panel keeps no copy of its own.
        this.queryArea.setAdqlTableDataSorce(tableData);
    }

}
