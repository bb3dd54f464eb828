/*
 * Builds a modal GWT dialog holding one multipart POST form that uploads a user table to a TAP
 * service. The table comes either from a chosen file or from an external URL, and the form also
 * carries a table name, a description, a format and hidden task and job ids. The constructor lays
 * out every widget once. A presenter then works through the View interface: it reads the field
 * values, fills the format list, toggles the upload button and the progress bar, and reaches the
 * form through getForm. setJobId switches between a layout with both source tabs and one that
 * hides them. Before a submit, clearUnnecessaryData blanks the source of the tab not selected.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.UploadUserTablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.fileupload.FileUploadFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.fileupload.FileUploadFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel.FormPanelFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel.FormPanelFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarFactory;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.searchfield.HelpLabel;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

/**
 * Acts as both the presenter's View and the narrower DialogUploadUserTableFunctions. Every field
 * is assigned during construction, so each getter and setter assumes initView has already run.
 */
public class DialogUploadUserTable extends DialogBox implements UploadUserTablePresenter.View, DialogUploadUserTableFunctions {

    /**
     * Joined after the caller's baseId to build DOM ids. For example, baseId "tap-" yields
     * "tap-DialogUploadUserTable-Button-submitButton".
     */
    private static final String GWT_BASE_ID = "DialogUploadUserTable-";

    private Button submitButton;
    private Button cancelButton;

    /**
     * Image bundle obtained through GWT deferred binding; its logoIcon is shown in the title
     * panel.
     */
    private final Resources resources = GWT.create(Resources.class);

    /**
     * Wraps the whole dialog content, so the named inputs placed inside it (FILE, URL, TABLE_NAME,
     * TABLE_DESC, FORMAT, TASKID, JOBID) are the fields sent on submit.
     */
    private final FormPanelFunctions form = FormPanelFactory.getHandler().create();
    /**
     * File input posted as FILE. It is cast to Widget wherever it is added to a panel or its DOM
     * value is cleared.
     */
    private FileUploadFunctions fileUpload = FileUploadFactory.getHandler().create();
    private TextBox tableName;
    private TextArea tableDesc;
    private ListBox formatList;
    /**
     * Hidden inputs posted as TASKID and JOBID. A non-blank job id also switches the dialog to the
     * layout without source tabs.
     */
    private Hidden taskid;
    private Hidden jobId;
    private ProgressBar progressBar;
    private FlexTable progressBarTable;
    private Label progressBarLabel;

    private TextArea urlField;    
    /**
     * Tab 0 holds the file upload and tab 1 the URL. clearUnnecessaryData relies on this order and
     * on the panel's visibility.
     */
    private TabPanel tabPanel;

    public interface Resources extends ClientBundle {

        /**
         * flipRtl mirrors the image when the page uses a right-to-left locale.
         */
        @ImageResource.ImageOptions(flipRtl = true)
        @Source("database-upload-icon-color-64.png")
        ImageResource logoIcon();

        @ImageResource.ImageOptions(flipRtl = true)
        @Source("search-icon.png")
        ImageResource searchIcon();
    }

    public DialogUploadUserTable(final String baseId, final String tapContext, final String appTitle) {

        // All layout work happens here, so the dialog is ready to show once constructed.
        initView(baseId, tapContext, appTitle);
    }

    private void initView(final String baseId, final String tapContext, final String appTitle) {

        // Puts a glass panel over the page behind the dialog while it is shown.
        setGlassEnabled(true);

        // Runs first because it assigns formatList and returns the panel that the file tab embeds
        // below.
        HorizontalPanel hpFormat = createFormatListPanel(baseId);

        // required values
        form.setAction(TapURLBuilder.buildUploadUserTableURL(tapContext));
        // Multipart encoding with POST is what lets a browser send the selected file's contents
        // together with the other fields.
        form.setEncoding("multipart/form-data");
        form.setMethod("post");

        fileUpload.ensureDebugId("FILE");
        // The name, not the debug id, is the parameter key the file is posted under.
        fileUpload.setName("FILE");


        // Hidden inputs are invisible, but they still need a place in the layout so that they sit
        // inside the form and get posted.
        taskid = new Hidden("TASKID");
        jobId = new Hidden("JOBID");


        // ************************************************************************
        //    main layout
        // ************************************************************************
        final Widget titlePanel = createTitlePanel(appTitle);
        titlePanel.getElement().setId(baseId + GWT_BASE_ID + "Widget-titlePanel");


        // Click handling is attached from outside through getSubmitButton; the dialog itself only
        // builds and styles the button.
        this.submitButton = new Button("Upload");
        submitButton.getElement().setId(baseId + GWT_BASE_ID + "Button-submitButton");
        submitButton.setSize("180px", "30px");
        submitButton.setStyleName("google-button-esa");


        this.cancelButton = new Button("Cancel");
        cancelButton.getElement().setId(baseId + GWT_BASE_ID + "Button-cancelButton");
        cancelButton.setSize("180px", "30px");
        cancelButton.setStyleName("google-button-esa");

        // Starts empty and is filled by setProgressLabel.
        progressBarLabel = new Label("");
        progressBarLabel.getElement().setId(baseId + GWT_BASE_ID + "Label-progressBarLabel");

        progressBar = ProgressBarFactory.getProgressBarCreator().createProgressBar(180, 5, 190,10);

        // Must follow the creation of progressBarLabel and progressBar, because
        // getProgressBarTable places those two fields into its cells.
        progressBarTable = getProgressBarTable();
        progressBarTable.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-progressBarTable");
        // Hidden until setProgressBarVisible(true) is called.
        progressBarTable.setVisible(false);

        HorizontalPanel buttonsPanel = new HorizontalPanel();
        buttonsPanel.setSpacing(10);
        buttonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        // Cancel is added before Upload, so it appears on the left.
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(submitButton);

        // ************************************************************************
        //    parameters table
        // ************************************************************************
        FlexTable parametersTable = getParametersTable(baseId);
        // Frames the name and description parameters with a decorated border.
        DecoratorPanel dpTable = new DecoratorPanel();
        dpTable.add(parametersTable);


        // ************************************************************************
        //    file upload panel: file upload + help text
        // ************************************************************************
        HorizontalPanel fileUploadPanel = new HorizontalPanel();
        fileUploadPanel.setSpacing(4);
        fileUploadPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        fileUploadPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

        HelpLabel selectFileLabel =
                new HelpLabel(baseId + GWT_BASE_ID,
                                      "Select a file",
                                      "Table file",
                                      "The file must be a valid VO-Table file");
        fileUploadPanel.add(selectFileLabel);
        // The file-upload handle is held as FileUploadFunctions and must be cast to Widget to be
        // added to a panel.
        fileUploadPanel.add((Widget) fileUpload);

        // ************************************************************************
        //    file upload widget + format list
        // ************************************************************************
        VerticalPanel vpFileUpload = new VerticalPanel();
        vpFileUpload.setSpacing(4);
        vpFileUpload.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        vpFileUpload.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        vpFileUpload.add(fileUploadPanel);
        // The format list sits on the File Upload tab, under the file chooser.
        vpFileUpload.add(hpFormat);
        
        // ************************************************************************
        //    url upload widget
        // ************************************************************************
        urlField = new TextArea();
        urlField.getElement().setId(baseId + GWT_BASE_ID + "TextArea-urlField");
        // Width is relative so the field grows with the tab panel.
        urlField.setWidth("90%");
        urlField.setHeight("100%");
        // Named "URL" so it is posted with the form; both the URL and FILE fields sit in the same
        // form, so clearUnnecessaryData empties the one of the tab not selected before a submit.
        urlField.setName("URL");
        
        // ************************************************************************
        //    url upload panel: url + help text
        // ************************************************************************
        HorizontalPanel urlUploadPanel = new HorizontalPanel();
        urlUploadPanel.setSpacing(4);
        urlUploadPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        urlUploadPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

        HelpLabel urlHelpLabel =
                new HelpLabel(baseId + GWT_BASE_ID,
                                      "External URL",
                                      "External System URL that returns a table",
                                      "The external system must return a table. VO-Table is the default format.");

        urlUploadPanel.add(urlHelpLabel);
        urlUploadPanel.add(urlField);
        
        
        // Tabs are added in a fixed order: file first, URL second.
        tabPanel = new TabPanel();
        tabPanel.getElement().setId(baseId + GWT_BASE_ID + "TabPanel-tabPanel");
        tabPanel.setSize("100%", "100%");
        tabPanel.add(vpFileUpload, "File Upload");
        tabPanel.add(urlUploadPanel, "URL Upload");
        // The dialog opens on the file tab, so a URL entered later only matters if the user
        // switches tabs.
        tabPanel.selectTab(0);
              

        // ************************************************************************
        //    main layout: title panel + parameters + upload tabs + progress + buttons
        // ************************************************************************

        // The initial position of the Widgets in the table of the main panel
        FlexTable table = new FlexTable();
        // Outer layout table; one widget per row, top to bottom.
        table.setCellPadding(2);
        table.addStyleName("tapgui-FlexTable-SearchFormPanel");
        FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

        // Row counter for the outer table. Every row except the progress and button rows spans
        // both columns.
        int row = 0;
        table.setWidget(row, 0, titlePanel);
        cellFormatter.setColSpan(row, 0, 2);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        // The TASKID hidden input is given its own row so that it lies inside the form.
        table.setWidget(row, 0, taskid);
        cellFormatter.setColSpan(row, 0, 2);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        table.setWidget(row, 0, jobId);
        cellFormatter.setColSpan(row, 0, 2);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        // The parameters row holds the decorated name and description table.
        table.setWidget(row, 0, dpTable);
        cellFormatter.setColSpan(row, 0, 2);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        table.setWidget(row, 0, tabPanel);
        cellFormatter.setColSpan(row, 0, 2);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        // The progress row stays in the layout even while hidden, so showing it does not reorder
        // the rows below.
        table.setWidget(row, 0, progressBarTable);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
        row++;

        table.setWidget(row, 0, buttonsPanel);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
        row++;

        // ************************************************************************
        //    set the z-index to put it over the others components
        // ************************************************************************
        this.getElement().getStyle().setZIndex(100);

        // The table goes into the form, and the form (not the table) becomes the dialog's content,
        // so every named input is a descendant of the form.
        form.setWidgetObject(table);

        setWidget((Widget) form);

    }


    // ************************************************************************
    //    Format list: HorizontalPanel
    // ************************************************************************
    private HorizontalPanel createFormatListPanel(final String baseId) {

        // Starts empty; entries arrive only through addFormat, and getFormat reads the selected
        // entry.
        formatList = new ListBox();
        formatList.getElement().setId(baseId + GWT_BASE_ID + "ListBox-formatList");
        formatList.setName("FORMAT");
        formatList.setTitle("Specifies the format of the file to be imported");

        // The "(*)" prefix marks a mandatory field, as explained by the note in the parameters
        // table.
        final Label formatListLabel = new Label("(*) File format");

        HorizontalPanel hp = new HorizontalPanel();
        hp.setSpacing(4);
        hp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        hp.add(formatListLabel);
        hp.add(formatList);

        return hp;
    }

    // ************************************************************************
    //    Parameters table: FlexTable
    // ************************************************************************
    private FlexTable getParametersTable(final String baseId) {

        // Pre-filled with "table1", so the mandatory name is never blank on first open.
        tableName = new TextBox();
        tableName.getElement().setId(baseId + GWT_BASE_ID + "TextBox-tableName");
        tableName.setText("table1");
        tableName.setName("TABLE_NAME");

        tableDesc = new TextArea();
        tableDesc.getElement().setId(baseId + GWT_BASE_ID + "TextArea-tableDesc");
        // Posted as TABLE_DESC; the parameters table marks it as optional.
        tableDesc.setName("TABLE_DESC");

        FlexTable table = new FlexTable();
        table.setCellPadding(2);
        table.addStyleName("tapgui-FlexTable-SearchFormPanel");
        FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

        // Two label-and-input rows followed by a centred mandatory-field note.
        int row = 0;
        final Label tableNameLabel = new Label("(*) Table name");
        tableName.setTitle("Specifies the name of the table to be imported");
        table.setWidget(row, 0, tableNameLabel);
        table.setWidget(row, 1, tableName);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        final Label tableDescLabel = new Label("Table description");
        tableDesc.setTitle("Description of the table");
        table.setWidget(row, 0, tableDescLabel);
        table.setWidget(row, 1, tableDesc);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
        cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;

        final Label mandatory = new Label("(*) mandatory field");
        // The note is drawn small and italic so it reads as a footnote to the starred labels.
        mandatory.getElement().getStyle().setFontSize(10, Style.Unit.PX);
        mandatory.getElement().getStyle().setFontStyle(Style.FontStyle.ITALIC);
        table.setWidget(row, 0, mandatory);
        cellFormatter.setColSpan(row, 0, 2);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        row++;

        return table;
    }

    // ************************************************************************
    //    Progress Panel: FlexTable
    // ************************************************************************
    private FlexTable getProgressBarTable() {

        // Single row: the label on the left, the progress bar on the right.
        FlexTable table = new FlexTable();
        table.setCellPadding(2);
        table.addStyleName("tapgui-FlexTable-SearchFormPanel");
        FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

        int row = 0;


        table.setWidget(row, 0, progressBarLabel);
        // progressBar is held through its interface type and is cast to Widget for placement.
        table.setWidget(row, 1, (Widget) progressBar);
        cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
        cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
        row++;


        return table;
    }

    // ************************************************************************
    //    Title panel: FlexTable
    // ************************************************************************
    private Widget createTitlePanel(final String appTitle) {

        // Uses the logo image from the resource bundle.
        final Image icon = new Image(resources.logoIcon());

        // The appTitle is prefixed to the heading; for example, appTitle "X" gives "X Catalogue
        // Upload".
        final Label searchLabel = new Label( appTitle + " Catalogue Upload");

        searchLabel.setStyleName("tapgui-Label-XXL");

        FlexTable panel = new FlexTable();
        panel.setCellPadding(0);
        // No padding but 5px spacing, keeping the icon and the heading slightly apart.
        panel.setCellSpacing(5);

        HTMLTable.CellFormatter cellFormatter = panel.getCellFormatter();
        cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_RIGHT);
        cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
        cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

        panel.setWidget(0, 0, icon);
        panel.setWidget(0, 1, searchLabel);

        return panel;

    }

// ************************************************************************
// implements API
// ************************************************************************

    // ************************************************************************
    //    Buttons
    // ************************************************************************
    @Override
    public HasClickHandlers getSubmitButton() {
        // Exposed only as HasClickHandlers, so callers can listen for clicks but cannot restyle
        // the button.
        return submitButton;
    }

    @Override
    public HasClickHandlers getCancelButton() {
        return cancelButton;
    }

    @Override
    public FormPanelFunctions getForm() {
        return form;
    }

    @Override
    public FileUploadFunctions getFileUpload() {
        // Returns the live upload widget, not a copy, so changes made through it show up in the
        // dialog.
        return fileUpload;
    }

    @Override
    public String getFileUploadName() {
        // Returns the file name the upload widget reports for the current selection.
        return fileUpload.getFilename();
    }

    @Override
    public String getTableName() {
        // Reads the current text, which is either the default "table1", a value set via
        // setTableName, or what the user typed.
        return tableName.getText();
    }

    @Override
    public void setTableName( final String tName ) {
        tableName.setText(tName);
    }

    @Override
    public String getTableDesc() {
        return tableDesc.getText();
    }

    @Override
    public void setTableDesc( final String tDesc ) {
        tableDesc.setText(tDesc);
    }

    @Override
    public void clearFormatList() {
        // Removes every format entry; addFormat must be called again before getFormat has anything
        // to read.
        formatList.clear();
    }

    public void clearData() {

        // form.reset restores each input to its default, which would also wipe the name and
        // description the user typed. Both are saved first and written back afterwards.
        String latestTable = tableName.getText();
        String latestDesc = tableDesc.getText();

        form.reset();

        this.tableName.setText(latestTable);
        this.tableDesc.setText(latestDesc);

    }


    /**
     * Selects the first item whose text matches format's title, ignoring case; with no match the
     * selection is left unchanged.
     */
    @Override
    public void setFormat( final UwsConstants.OutputFormat format ) {
        // Compares item text, not value, against the format's title; addFormat stores that title
        // as the text.
        for (int i = 0; i < formatList.getItemCount(); i++) {
            if (formatList.getItemText(i).equalsIgnoreCase(format.getTitle())) {
                formatList.setSelectedIndex(i);
                break;
            }
        }
    }

    @Override
    public void setAllowFormatEdit( final boolean allow ) {
        // With editing off, the list still shows its selection but the user cannot change it.
        formatList.setEnabled(allow);
    }

    @Override
    public String getFormat() {
        // Returns the displayed text of the selected entry, which is an OutputFormat title added
        // by addFormat.
        return formatList.getItemText(formatList.getSelectedIndex());
    }

    @Override
    public void addFormat( UwsConstants.OutputFormat newFormat ) {
        // ListBox.addItem with one argument uses the title as both text and value, so FORMAT is
        // posted as the title.
        formatList.addItem(newFormat.getTitle());
    }

    @Override
    public void setTaskId( String id ) {
        // The id is stored in the hidden TASKID input and posted with the form.
        this.taskid.setValue(id);
    }

    @Override
    public void enableUploadButton( boolean enable ) {
        // The button's style is swapped along with its enabled state so that it looks disabled
        // too; enabling restores the style set in initView.
        submitButton.setEnabled(enable);

        if (enable) {
            submitButton.setStyleName("google-button-esa");
        }else{
            submitButton.setStyleName("google-button-esa-disabled");
        }

    }

    @Override
    public void setProgressBarVisible(boolean visible) {
        progressBarTable.setVisible(visible);
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void setProgressLabel( String text ) {
        progressBarLabel.setText(text);
    }

    @Override
    public String getJobId() {
        // Returns the hidden JOBID value as last set by setJobId.
        return jobId.getValue();
    }

    @Override
    public void setJobId( String jobId ) {
        
        // A null or whitespace-only id selects the user-upload layout; for example, "  " trims to
        // length 0 and shows the tabs, while "123" hides them.
        if ( jobId != null && jobId.trim().length() > 0) {
            setJobResultUploadLayout();
        }else{
            setUserFileUploadLayout();
        }


        // The id is stored as given, untrimmed, and only after the layout has been switched.
        this.jobId.setValue(jobId);
    }

    private void setUserFileUploadLayout() {
        // Showing the tabs again also re-enables the clearing in clearUnnecessaryData, which
        // checks tabPanel.isVisible().
        this.tabPanel.setVisible(true);
        urlField.setVisible(true);
        fileUpload.setVisible(true);
    }

    private void setJobResultUploadLayout() {
        // Hides both upload sources, and with them the FORMAT list that sits on the file tab.
        this.tabPanel.setVisible(false);
        urlField.setVisible(false);
        fileUpload.setVisible(false);        
    }

    /**
     * While the tabs are visible, clears the source of the tab not selected: the URL text on the
     * file tab, the chosen file on the URL tab.
     */
    @Override
    public void clearUnnecessaryData() {
        // While the tabs are hidden, nothing is cleared.
        if (tabPanel.isVisible()){
            // 0 means the File Upload tab; any other index means the URL tab, following the order
            // in which initView added them.
            int i = tabPanel.getTabBar().getSelectedTab();
            if (i == 0){
                // On the file tab, the URL text is emptied so that only the file source is posted.
                urlField.setText("");
            } else {
                ((Widget) fileUpload).getElement().<InputElement>cast().setValue("");
            }
        }
    }
}
