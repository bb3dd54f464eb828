/*
 * Lets the user pick a file of equatorial coordinates and uploads it as soon as it is chosen,
 * through a multipart POST form whose action URL is built from the TAP context. When the server's
 * reply arrives, the submit-complete handler splits it into lines, parses each as an "RA,Dec"
 * pair, validates and converts both values to degrees, and collects them as TapGuiResolvedTarget
 * entries in resolvedTargetList. Progress, errors and the final count are reported through
 * MessageDisplayManager. Callers read the result through getResolvedTargetList, which is null
 * before any reply is handled and after clearAll.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.file;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.MessageDisplayManager;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConversionUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiValidatorUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.HelpConstants;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.searchfield.HelpLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Equatorial coordinates list file uploader
 * 
 * 
 */
public class EquatorialCoordinatesFileUploader extends Composite {

	private static final String GWT_BASE_ID = "EquatorialCoordinatesFileUploader-";

	/**
	 * Text searched for in the reply; if it is present, the reply is treated as a server error
	 * page rather than as coordinates.
	 */
	private static final String HTTP_STATUS_500_ERROR_STRING = "HTTP Status 500";

	final FormPanel form = new FormPanel();

	FileUpload fileUpload = new FileUpload();
	
	/**
	 * Replaced by a new list on each handled reply; when a line fails, it keeps the entries parsed
	 * before that line.
	 */
	List<TapGuiResolvedTarget> resolvedTargetList;

	HelpConstants help = GWT.create(HelpConstants.class);

	public EquatorialCoordinatesFileUploader(String baseId, String tapContext) {
		initView(baseId, tapContext);
	}

	private void initView(String baseId, String tapContext) {

		form.getElement().setId(baseId + GWT_BASE_ID + "FormPanel-form");

		form.setAction(TapURLBuilder.buildEquatorialCoordinatesFileListSearchURL(tapContext));
		// Because we're going to add a FileUpload widget, we'll need to set the
		// form to use the POST method, and multipart MIME encoding.
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);

		// Create a panel to hold all of the form widgets.
		FlexTable table = new FlexTable();
		table.setCellSpacing(2);
		table.setSize("100%", "100%");

		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		form.setWidget(table);

		// FileUpload
		fileUpload.getElement().setId(baseId + GWT_BASE_ID + "FileUpload-fileUpload");
		fileUpload.ensureDebugId("uploadFormElement");
		// Name carried by the file's part in the multipart body.
		fileUpload.setName("uploadFormElement"); // form field name of the uploaded file
		fileUpload.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				// Choosing a file submits at once; an empty file name sends nothing.
				if (!fileUpload.getFilename().isEmpty()) {					
					MessageDisplayManager.cleanMessages();
					MessageDisplayManager.showInformativeMessage("Validating Equatorial Coordinates contained in file '" + 
							getUploadedFileName() + "'. Please wait...");
					// submit fires the SubmitHandler first, then the SubmitCompleteHandler once
					// the response has arrived.
					form.submit();
				}
			}
		});

		HorizontalPanel panel = new HorizontalPanel();
		panel.setSpacing(4);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		HelpLabel selectFileLabel = new HelpLabel(baseId + GWT_BASE_ID, 
				"Select a file with Eq.Coordinates ", "Coordinates list file name", 
				help.coordinatesListFileName());

		panel.add(selectFileLabel);
		panel.add(fileUpload);

		table.setWidget(0, 1, panel);
		cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

		form.addSubmitHandler(createTargetFileListUploadSubmitHandler());

		form.addSubmitCompleteHandler(createEquatorialCoordinatesListUploadCompleteHandler());

		initWidget(form);
	}

	/**
	 * Equatorial coordinates list file upload complete handler
	 * 
	 * @return the handler that parses and validates the uploaded coordinates
	 */
	private FormPanel.SubmitCompleteHandler createEquatorialCoordinatesListUploadCompleteHandler() {
		FormPanel.SubmitCompleteHandler targetListResponseHandler = new FormPanel.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {

				Log.debug("EquatorialCoordinatesListUpload.onSubmit() complete");
				// GWT hands over the reply as the HTML content of the hidden frame the form posts
				// into, which is why lines with markup are skipped below.
				String results = event.getResults();

				Log.debug("Results:");
				Log.debug(results);

				// A server error page is reported as such, not parsed as coordinates
				if (results.contains(HTTP_STATUS_500_ERROR_STRING)) {
					MessageDisplayManager.showErrorMessage("An error occured processing the coordinates file. If the problem persists, please contact helpdesk");
					// Returning here, before the list is replaced, leaves any earlier
					// resolvedTargetList in place.
					return;
				}

				// Turns false at the first bad line; parsing stops there and no success message is
				// shown.
				boolean fileValidated = true;

				resolvedTargetList = new ArrayList<TapGuiResolvedTarget>();

				Log.debug("Parsing strings...");
				// Splits on newline only; the trim below removes the carriage return left over
				// from CRLF line endings.
				String[] resultsStrings = results.split("\\n");
				// lineNumber is the array index, so messages count lines from 0, with blank and
				// markup lines included in the count.
				for (int lineNumber=0; lineNumber<resultsStrings.length; lineNumber++){
					String line = resultsStrings[lineNumber].trim();
					Log.debug("TargetLine = " + resultsStrings[lineNumber]);

					// Empty Lines are ignored
					if (line.isEmpty()) {
						Log.debug("\tLine num " + lineNumber + " is blank. Ignoring");
						continue;
					}


					// Ignore lines with containing "<"
					if (line.contains("<")) {
						Log.debug("\tIgnoring");
						continue;
					}

					// Format is: RA1,Dec1
					String[] coordinatesPair = line.split(",");
					if ((coordinatesPair == null) || (coordinatesPair.length != 2)) {
						String warningMsg = "Fomat ERROR at line " + lineNumber +":" +
								"'" + line + "'. Format should be:  <RA>,<dec>";

						MessageDisplayManager.showErrorMessage(warningMsg);
						fileValidated = false;
						break;
					}

					String ra = coordinatesPair[0].trim();
					String dec = coordinatesPair[1].trim();

					Log.debug("\tra = [" + ra + "]");
					Log.debug("\tdec = [" + dec + "]");

					// Validate RA
					boolean raValidated = TapGuiValidatorUtils.isRaValid(ra);
					if (!raValidated) {
						String warningMsg = "ERROR at line " + lineNumber + "." + " RA format not valid: '" + ra + "'" ;
						MessageDisplayManager.showErrorMessage(warningMsg);
						fileValidated = false;
						break;
					}

					// Validate Dec
					boolean decValidated = TapGuiValidatorUtils.isDecValid(dec);
					if (!decValidated) {
						String warningMsg = "ERROR at line " + lineNumber + "." + " Dec format not valid: '" + dec + "'" ;
						MessageDisplayManager.showErrorMessage(warningMsg);
						fileValidated = false;
						break;
					}
					
					

					// Create Equatorial coordinates
					TapGuiResolvedTarget resolvedTarget = new TapGuiResolvedTarget();

					// RA To Degrees
					Double raDegrees = TapGuiConversionUtils.convertRaToDegrees(ra);
					Log.debug("\traDegrees = " + raDegrees);
					
					if (raDegrees ==null) {
						String errMsg = "Could not convert RA [" + ra + "] to degrees";
						MessageDisplayManager.showErrorMessage(errMsg);
						fileValidated = false;
						break;
					}
					
					// Degrees are stored as the Double's string form, e.g. 10.5 becomes "10.5".
					resolvedTarget.setRaDegrees(raDegrees.toString());
					
					// Dec To Degrees
					Double decDegrees = TapGuiConversionUtils.convertDecToDegrees(dec);
					Log.debug("\tdecDegrees = " + decDegrees);
					
					if (decDegrees ==null) {
						String errMsg = "Could not convert Dec [" + dec + "] to degrees";
						MessageDisplayManager.showErrorMessage(errMsg);
						fileValidated = false;
						break;
					}
					
					resolvedTarget.setDecDegrees(decDegrees.toString());
					
					// Add to Target List
					Log.debug("\tAdding target to Resolved Coordinates List");
					resolvedTargetList.add(resolvedTarget);

				}

				// A reply with only blank or markup lines ends here with a warning instead of a
				// count of zero entries.
				if (resolvedTargetList.isEmpty() && fileValidated) {
					MessageDisplayManager.showWarningMessage("File is empty!");
					fileValidated = false;
				}

				// Reached only when every non-skipped line was parsed and converted.
				if (fileValidated) {


					MessageDisplayManager.showInformativeMessage(resolvedTargetList.size() + " entries found");					

					MessageDisplayManager.showInformativeMessage("File validated. Click now on the Submit button to proceed");

				}
			}

		};

		return targetListResponseHandler;
	}

	private FormPanel.SubmitHandler createTargetFileListUploadSubmitHandler() {
		// Runs just before the upload leaves the browser; it only logs and never cancels the
		// submit.
		FormPanel.SubmitHandler handler = new FormPanel.SubmitHandler() {
			@Override
			public void onSubmit(FormPanel.SubmitEvent event) {
				// This event is fired just before the form is submitted.
				Log.debug("onSubmit() handler");
				Log.debug("fileUpload: " + fileUpload.getFilename());
			}
		};

		return handler;
	}

	public FormPanel getForm() {
		return form;
	}

	/**
	 * @return the resolvedTargetList
	 */
	public List<TapGuiResolvedTarget> getResolvedTargetList() {
		// Returns the field itself, so callers share the same list the handler filled.
		return resolvedTargetList;
	}

	/**
	 * @return the uploaded File name
	 */
	public String getUploadedFileName() {
		String uploadedFileName = null;

		if (fileUpload != null) {
			String fileName = fileUpload.getFilename();

			// Strips any directory part, trying backslash first and then forward slash:
			// "C:\data\stars.txt" and "dir/stars.txt" both give "stars.txt", and a bare name is
			// returned unchanged.
			int indexOfSlash = fileName.lastIndexOf('\\');
			if (indexOfSlash == -1) {
				indexOfSlash = fileName.lastIndexOf('/');
			}

			if (indexOfSlash != -1) {
				fileName = fileName.substring(indexOfSlash + 1);
			}

			uploadedFileName = fileName;
		}

		return uploadedFileName;
	}

	public void clearAll() {
		Log.debug("Clearing the form");
		// Emptying the input's value means that choosing the same file again counts as a change;
		// dropping the list makes getResolvedTargetList return null.
		DOM.setElementProperty(fileUpload.getElement(), "value", "");
		Log.debug("Form cleared");
		resolvedTargetList = null;
	}

}
