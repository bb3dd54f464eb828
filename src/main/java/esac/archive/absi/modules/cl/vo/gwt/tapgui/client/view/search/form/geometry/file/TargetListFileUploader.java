package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.file;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlexTable.FlexCellFormatter;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.FormPanel.SubmitCompleteEvent;
import com.google.gwt.user.client.ui.FormPanel.SubmitCompleteHandler;
import com.google.gwt.user.client.ui.FormPanel.SubmitEvent;
import com.google.gwt.user.client.ui.FormPanel.SubmitHandler;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.HelpConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.searchfield.HelpLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite wrapping a multipart upload form; choosing a file submits it at once, and the server's
 * tab-separated reply becomes the resolved target list.
 */
public class TargetListFileUploader extends Composite {

	private static final String GWT_BASE_ID = "TargetListFileUploader-";
		
	/**
	 * The upload reply arrives as the page text, so a server failure can only be spotted by
	 * searching for this marker.
	 */
	private static final String HTTP_STATUS_500_ERROR_STRING = "HTTP Status 500";

	final FormPanel form = new FormPanel();
	
	FileUpload fileUpload = new FileUpload();
	    
	List<TapGuiResolvedTarget> resolvedTargetList;
	
	private MessagePanel messagePanel;
    
    HelpConstants help = GWT.create(HelpConstants.class);

	public TargetListFileUploader(final String baseId, final String tapContext, MessagePanel messagePanel) {
		this.messagePanel = messagePanel;
		initView(baseId, tapContext);
	}

	private void initView(final String baseId, final String tapContext) {
		
		form.getElement().setId(baseId + GWT_BASE_ID + "FormPanel-form");
		
		form.setAction(TapURLBuilder.buildTargetFileListSearchURL(tapContext));
		
		// Set the form to use multipart encoding and to use the post method
		// (as required to file upload)
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);

		// Create a grid to hold the form widgets to perform the
		// upload (single row, 2 cols)
		FlexTable table = new FlexTable();
		table.setCellSpacing(2);
		table.setSize("100%", "100%");
		
		FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		// Put the grid in the form panel
		form.setWidget(table);

		// Create a FileUpload widget.
		fileUpload.getElement().setId(baseId + GWT_BASE_ID + "FileUpload-fileUpload");
		fileUpload.ensureDebugId("uploadFormElement");
		// The server reads the file from this multipart field name, so it must match the server
		// side.
		fileUpload.setName("uploadFormElement");

		fileUpload.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				// An emptied file chooser also fires a change event; only a real selection
				// triggers validation and submit.
				if (fileUpload.getFilename().isEmpty() == false){
					// Clean the message panel
					messagePanel.clean();
					
					// And display a message notifying we are validating the file
					messagePanel.addInformativeMessage("Validating target names contained in file '" + getUploadedFileName() + "'. Please wait...");
					
					// Now submit the form
					form.submit();
				}
			}

		});
		
		// Create a horizontal panel as the layout for the label and the file upload
		HorizontalPanel panel = new HorizontalPanel();
		panel.setSpacing(4);
		panel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
		panel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		
		// Add the help label
		HelpLabel selectFileLabel = new HelpLabel(baseId + GWT_BASE_ID, "Select a file with Target Names", "Target Names list file name", help.targetListFileName());
		panel.add(selectFileLabel);

		// Add the file upload widget
		panel.add(fileUpload);
		
		// Add the panel containing the label and the file upload to the second cell in the first row
		table.setWidget(0, 1, panel);
		
		cellFormatter.setHorizontalAlignment(0, 1, HorizontalPanel.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

		// Add a submit handler that catch the form's submission
		form.addSubmitHandler(createTargetFileListUploadSubmitHandler());

		// Add a submit complete handler that catch the form response
		form.addSubmitCompleteHandler(createTargetFileListUploadCompleteHandler());

		// Wrap the form panel 
		initWidget(form);

	}


	private SubmitHandler createTargetFileListUploadSubmitHandler() {
		return new SubmitHandler() {
			public void onSubmit(SubmitEvent event) {
				Log.debug("onSubmit() handler");
				Log.debug("fileUpload: " + fileUpload.getFilename());
			}
		};
	}
	
	private SubmitCompleteHandler createTargetFileListUploadCompleteHandler() {
		SubmitCompleteHandler targetFileListResponseHandler = new SubmitCompleteHandler() {
			public void onSubmitComplete(SubmitCompleteEvent event) {
				Log.debug("onSubmit() complete");

				String results = event.getResults();

				Log.debug("Results:");
				Log.debug(results);
				
				// Check if the response is from the server and contains an error..
				if (results.contains(HTTP_STATUS_500_ERROR_STRING)){
					
					String errorMsg = "An error occured processing the target file. If the problem persists, please contact helpdesk";
					messagePanel.logError(errorMsg, null, "N/A", "TargetListFileUploader.onSubmitComplete()");
					return;
				}
				
				boolean fileValidated = true;

				// First split the response coming from the server that contains all the targets resolved separated by \n
				resolvedTargetList = new ArrayList<TapGuiResolvedTarget>();
				String[] resultsStrings;
				String errorMsg;
				Log.debug("Parsing result...");
				// Each reply line is "name TAB ra TAB dec", or one of two error markers with the
				// bad target and its file line number in fields 1 and 2.
				resultsStrings = results.split("\\n");
				
				// For each of the targets
				for (int i=0 ;i < resultsStrings.length;i++){
					String targetLine = resultsStrings[i];
					Log.debug("TargetLine = " + resultsStrings[i]);
					
					
					// Ignore the line if it contains < >
					if (targetLine.contains("<")){
						Log.debug("	Ignoring");
					}
					
					// If not, parse it
					else {
						// Every line without '<' is assumed to have at least three tab-separated
						// fields; a shorter line throws on the index reads below, since the debug
						// logging reads index 2 before any check.
						String[] targetResolved = targetLine.split("\t");
						Log.debug("		[" + targetResolved[0] + "]");
						Log.debug("		[" + targetResolved[1] + "]");
						Log.debug("		[" + targetResolved[2] + "]");
					
						// Get the target name
						String targetName  = targetResolved[0];
						
						// If the target is not found..
						if (targetName.equals("TARGET_NOT_FOUND")){
							
							String targetNotFound = targetResolved[1];
							String lineNumberString = targetResolved[2];
							
							errorMsg = "ERROR at line " + lineNumberString + "." + " Unable to resolve target '" + targetNotFound + "'";
							messagePanel.addErrorMessage(errorMsg);
							fileValidated = false;
							// Parsing stops at the first failing line, so only one error is
							// reported and the targets already added stay in the list.
							break;
						}
						// If it has wrong format..
						else if (targetName.equals("TARGET_WRONG_FORMAT")){
							String targetWrongFormat = targetResolved[1];
							String lineNumberString  = targetResolved[2];
							
							errorMsg = "ERROR at line " + lineNumberString + ":" + " Target '" + targetWrongFormat + "' does not have a valid format";
							messagePanel.addErrorMessage(errorMsg);
							fileValidated = false;
							break;
						}
					
						// If not, add the target
						else {
							Log.debug("	Adding target to Resolved Coordinates List");
							String raDegrees  = targetResolved[1];
							String decDegrees = targetResolved[2];

							TapGuiResolvedTarget resolvedTarget = new TapGuiResolvedTarget();
							
							resolvedTarget.setTargetName(targetName);
							resolvedTarget.setRaDegrees(raDegrees);
							resolvedTarget.setDecDegrees(decDegrees);
							
							resolvedTargetList.add(resolvedTarget);
						}
					}
				}
				
				// Reached only when no line failed: no target lines at all is reported as a
				// warning, not as validation success.
				if (resolvedTargetList.isEmpty() && fileValidated){
					messagePanel.addWarningMessage("File is empty!");
					fileValidated = false;
				}				
					
				// If finally the file was validated..
				if (fileValidated){
					messagePanel.addInformativeMessage(resolvedTargetList.size() + " targets found");
					messagePanel.addInformativeMessage("File validated");
				}
			}
		};
		return targetFileListResponseHandler;
	}
	
	public FormPanel getForm(){
		return form;
	}
	
	/**
	 * Null before the first response and after clearAll(); holds partial results when the file
	 * failed validation.
	 */
	public List<TapGuiResolvedTarget> getResolvedTargetList(){
		return resolvedTargetList;
	}

	/**
	 * Gets just the upload filename without any path info
	 */
	public String getUploadedFileName(){
		// Returns null only when no FileUpload exists; otherwise the name after the last '\\' or,
		// failing that, the last '/', e.g. "C:\\tmp\\list.txt" gives "list.txt".
		String uploadedFileName = null;
		 if (fileUpload != null){
			 String fileName = fileUpload.getFilename();
		     int indexOfSlash = fileName.lastIndexOf('\\');
		     if (indexOfSlash==-1){
		    	 indexOfSlash = fileName.lastIndexOf('/');
		     }
		     if (indexOfSlash!=-1){
		    	 fileName = fileName.substring(indexOfSlash + 1);
		     }
		     
		     uploadedFileName = fileName;
		 }	     
		 return uploadedFileName;
	}
	
	public void clearAll(){
		Log.debug("Clearing the form");
		// The file input value is reset through the DOM property, as FileUpload offers no setter.
		DOM.setElementProperty(fileUpload.getElement(), "value", "");
		Log.debug("Form cleared");
		resolvedTargetList = null;
	}
}
