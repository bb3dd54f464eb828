package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.SendToVOSpacePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;

/**
 * <p>
 * Dialog to send a query result to VOSpace storage service.
 * </p>
 */
public class DialogSendToVOSpace
  extends DialogBox
  implements SendToVOSpacePresenter.View {

  /** Base Id for GWT components in this Class */
  private static final String GWT_BASE_ID = "DialogSendToVOSpace-";

  /** Here the external css and images bundled */
  private final Resources resources = GWT.create(Resources.class);

  /** Button to send the query. */
  private Button submitButton;

  /** Button to cancel query. */
  private Button cancelButton;

  /** Label with the TAP jobid */
  private Label jobid;

  /** Label for the destination folder. */
  private Label folderParameter;

  /** Text box for the file name */
  private TextBox fileNameParameter;

  /** List box to select the sharing option */
  private ListBox shareToList;

  /** Checkbox for overwrite file option */
  private CheckBox overwriteFile;

  /** Job to be sent to VOSpace */
  private Job job;

  /** Progress bar */
  private ProgressBar progressBar;

  /** Table holding the progress bar and its label */
  private FlexTable progressBarTable;

  /** Progress bar label */
  private Label progressBarLabel;

  /** Destination folder in VOSpace */
  private String voSpaceFolder;

  /**
   * Dialog to send a query result to VOSpace storage service.
   *
   * @param baseId
   *          The element id prefix assigned to the components of this
   *          {@link DialogSendToVOSpace}.
   * @param appTitle
   *          An application name.
   * @param voSpaceFolder
   *          Destination folder in VOSpace. The user id will be prepended.
   */
  public DialogSendToVOSpace(String baseId,
    String appTitle,
    String voSpaceFolder) {

    // Kept before initView so the value is in place for later calls to setJob, which builds the
    // folder path from it.
    this.voSpaceFolder = voSpaceFolder;

    // Initialize GUI:
    initView(baseId, appTitle);
  }

  /**
   * Initialize the view by populating the dialog box.
   */
  private void initView(String baseId,
    String appTitle) {

    // Parameters:
    setGlassEnabled(true);

    // Create the title panel:
    Widget titlePanel = createTitlePanel(appTitle);
    titlePanel.getElement().setId(baseId + GWT_BASE_ID + "Widget-titlePanel");

    // Create a new panel with buttons:
    HorizontalPanel buttonsPanel = new HorizontalPanel();
    buttonsPanel.setSpacing(10);
    buttonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

    // Create the submit button:
    submitButton = new Button("Send");
    submitButton.getElement().setId(baseId + GWT_BASE_ID + "Button-submitButton");
    submitButton.setSize("180px", "30px");
    submitButton.setStyleName("google-button-esa");

    // Create the cancel button:
    cancelButton = new Button("Cancel");
    cancelButton.getElement().setId(baseId + GWT_BASE_ID + "Button-cancelButton");
    cancelButton.setSize("180px", "30px");
    cancelButton.setStyleName("google-button-esa");

    // Add buttons:
    buttonsPanel.add(cancelButton);
    // Cancel is added first so it appears to the left of Send.
    buttonsPanel.add(submitButton);

    // The progress bar label and progress bar.
    progressBarLabel = new Label("");
    progressBarLabel.getElement().setId(baseId + GWT_BASE_ID + "Label-progressBarLabel");

    // Progress bar
    progressBar = ProgressBarFactory.getProgressBarCreator().createProgressBar(180, 5, 190, 10);

    // Table holding the progress bar:
    progressBarTable = getProgressBarTable();
    // Hidden until the presenter calls setProgressBarVisible, so the dialog opens without an empty
    // progress row.
    progressBarTable.setVisible(false);

    // Create the parameters table:
    FlexTable parametersTable = getParametersTable();

    // Construct the complete table:
    FlexTable table = new FlexTable();
    table.setCellPadding(2);
    table.addStyleName("tapgui-FlexTable-SearchFormPanel");
    FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

    int row = 0;

    // Add title panel:
    table.setWidget(row, 0, titlePanel);
    // Title and parameters span both columns; the progress and button rows use only the first.
    cellFormatter.setColSpan(row, 0, 2);
    cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
    row++;

    // Add parameters table:
    table.setWidget(row, 0, parametersTable);
    cellFormatter.setColSpan(row, 0, 2);
    cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);
    row++;

    // Add progress table
    table.setWidget(row, 0, progressBarTable);
    cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
    row++;

    // Add buttons panel:
    table.setWidget(row, 0, buttonsPanel);
    cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
    row++;

    // Set z-index of dialog:
    getElement().getStyle().setZIndex(100);

    // Add the table to the dialog box:
    setWidget(table);
  }

  /**
   * Creates the progress bar and its label.
   *
   * @return A Panel (FlexTable) with progress bar and its label.
   */
  private FlexTable getProgressBarTable() {

    // Construct the complete table:
    FlexTable table = new FlexTable();
    table.setCellPadding(2);
    table.addStyleName("tapgui-FlexTable-SearchFormPanel");
    FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

    int row = 0;

    // Label
    table.setWidget(row, 0, progressBarLabel);

    // Progress bar
    table.setWidget(row, 1, (Widget) progressBar);
    cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
    cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);

    row++;

    return table;
  }

  /**
   * Creates the title panel.
   *
   * @return A Panel (FlexTable) with icon and label from <code>appTitle</code>
   */
  private Widget createTitlePanel(String appTitle) {

    // Create the bundled icon:
    Image icon = new Image(resources.logoIcon());

    // Set the label:
    Label searchLabel = new Label(appTitle + " send to VOSpace");
    searchLabel.setStyleName("tapgui-Label-XXL");

    // Assemble the title:
    FlexTable panel = new FlexTable();
    panel.setCellPadding(0);
    panel.setCellSpacing(5);
    HTMLTable.CellFormatter cellFormatter = panel.getCellFormatter();
    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_RIGHT);
    cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
    cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

    // Append the image and the label.
    panel.setWidget(0, 0, icon);
    panel.setWidget(0, 1, searchLabel);

    return panel;
  }

  /**
   * Create the textual parameter box.
   *
   * @return A table
   */
  private FlexTable getParametersTable() {

    // Column for the parameters name:
    final int PARAMETER_COL = 0;

    // Column for the parameter value:
    final int ITEM_COL = 1;

    // Initialize the dialog widgets:
    jobid = new Label();
    folderParameter = new Label();
    fileNameParameter = new TextBox();
    folderParameter.setWidth("200px");
    fileNameParameter.setWidth("200px");
    shareToList = new ListBox();
    overwriteFile = new CheckBox("Overwrite file");

    // Create the table:
    FlexTable table = new FlexTable();
    table.setCellPadding(2);
    table.addStyleName("tapgui-FlexTable-SearchFormPanel");
    FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

    int row = 0;

    // Specifies the jobName:
    final Label jobNameLabel = new Label("Job");
    jobNameLabel.setTitle("Specifies the name of the table to be imported");
    table.setWidget(row, PARAMETER_COL, jobNameLabel);
    table.setWidget(row, ITEM_COL, jobid);
    cellFormatter.setHorizontalAlignment(row, PARAMETER_COL, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, PARAMETER_COL, HasVerticalAlignment.ALIGN_MIDDLE);
    cellFormatter.setHorizontalAlignment(row, ITEM_COL, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, ITEM_COL, HasVerticalAlignment.ALIGN_BOTTOM);
    row++;

    // Specifies the destination folder:
    final Label dstFolder = new Label("Destination folder");
    dstFolder.setTitle("Specifies the destination folder");
    table.setWidget(row, PARAMETER_COL, dstFolder);
    table.setWidget(row, ITEM_COL, folderParameter);
    cellFormatter.setHorizontalAlignment(row, PARAMETER_COL, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, PARAMETER_COL, HasVerticalAlignment.ALIGN_MIDDLE);
    cellFormatter.setHorizontalAlignment(row, ITEM_COL, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, ITEM_COL, HasVerticalAlignment.ALIGN_BOTTOM);
    row++;

    // Specifies the file name:
    final Label fileName = new Label("File name");
    fileName.setTitle("Specifies the file name");
    table.setWidget(row, PARAMETER_COL, fileName);
    table.setWidget(row, ITEM_COL, fileNameParameter);
    cellFormatter.setHorizontalAlignment(row, PARAMETER_COL, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, PARAMETER_COL, HasVerticalAlignment.ALIGN_MIDDLE);
    cellFormatter.setHorizontalAlignment(row, ITEM_COL, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(row, ITEM_COL, HasVerticalAlignment.ALIGN_BOTTOM);
    row++;

    // Overwrite file option:
    table.setWidget(row, PARAMETER_COL, overwriteFile);
    // The checkbox has no value column, so it spans both columns and is centred.
    cellFormatter.setColSpan(row, PARAMETER_COL, 2);
    cellFormatter.setHorizontalAlignment(row, PARAMETER_COL, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(row, PARAMETER_COL, HasVerticalAlignment.ALIGN_MIDDLE);
    row++;

    return table;
  }

  /* ---------------------- */
  /* Implementation methods */
  /* ---------------------- */

  /**
   * @return the cancelButton
   */
  @Override
  public HasClickHandlers getCancelButton() {

    return cancelButton;
  }

  /**
   * @return the submitButton
   */
  @Override
  public HasClickHandlers getSubmitButton() {

    return submitButton;
  }

  /**
   * @return the jobid
   */
  @Override
  public String getJobid() {

    // Returns the label text, which is empty until setJob has run.
    return jobid.getText();
  }

  /**
   * Set all fields from the job
   *
   * @param job
   *          The job to be sent
   */
  @Override
  public void setJob(Job job) {

    this.job = job;

    // The job id is also the default file name below, so both the label and the name come from the
    // same job.
    String jobid = job.getId();
    this.jobid.setText(jobid);
    // The folder shown is built as /<user id>/<voSpaceFolder>/ with a trailing slash; getLocation
    // returns exactly this text, so the presenter receives the user-prefixed path. A folder
    // configured with its own leading or trailing slash yields doubled slashes.
    this.folderParameter.setText("/" + UserStatus.getUserId() + "/" + voSpaceFolder + "/");

    // When no extension is known for the result MIME type, the file name is the bare job id;
    // otherwise "." and the extension are appended, e.g. job "abc" with extension "vot" gives
    // "abc.vot".
    String ext = UwsUtils.getJobFileExtension(job.getResultMime());
    // This is only a default: the text box stays editable and getFileName returns whatever the
    // user typed.
    this.fileNameParameter.setText(jobid + (ext == null ? "" : "." + ext));
  }

  /**
   * @return the location
   */
  @Override
  public String getLocation() {

    return this.folderParameter.getText();
  }

  /**
   * @return the file name
   */
  @Override
  public String getFileName() {

    return this.fileNameParameter.getText();
  }

  /**
   * @return the overwrite file option
   */
  @Override
  public boolean getOverwriteFile() {

    // getValue returns a Boolean; the checkbox starts unchecked, so this is false unless the user
    // ticked it.
    return this.overwriteFile.getValue();
  }

  @Override
  public void setProgressBarVisible(boolean visible) {

    // Shows or hides the label and the bar together, since both sit in this table.
    progressBarTable.setVisible(visible);
  }

  /**
   * @return the progressBar
   */
  @Override
  public ProgressBar getProgressBar() {

    return progressBar;
  }

  /**
   * Sets the progressbar label.
   *
   * @param text
   *          The text to show.
   */
  @Override
  public void setProgressLabel(String text) {
    
    progressBarLabel.setText(text);
  }

  /**
   * Enables / disables the "Send" button
   *
   * @param enable
   *          <code>true</code> to enable, <code>false</code> to disable
   */
  @Override
  public void enableSendButton(boolean enable) {
    
    submitButton.setEnabled(enable);

    if (enable)
      submitButton.setStyleName("google-button-esa");
    else
      submitButton.setStyleName("google-button-esa-disabled");
  }

  /**
   * Required Images:
   */
  public interface Resources
    extends ClientBundle {

    /**
     * Image is read from the package next to the bundle interface; flipRtl mirrors it in
     * right-to-left locales.
     */
    @ClientBundle.Source("cloud64x64.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource logoIcon();
  }
}
