/*
 * Routes user-facing messages from anywhere in the client to one shared message panel or to a
 * modal error dialog, and writes matching log lines. All state is a single static panel reference,
 * so setMessagePanel must run before any method that touches the panel. checkResponseStatusCode
 * turns an HTTP status into either a dialog or a panel error. logError logs technical details and
 * then shows a short panel error, while logUnknownErrorFromHTTPRequest only logs.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import com.allen_sauer.gwt.log.client.Log;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;

public class MessageDisplayManager {
	public static final String UNKNOWN_ERROR_CONTACT_HELPDESK = "Unknown error. If the problem persists, please contact helpdesk";
	public static final String ERROR_RETRIEVING_METADATA_FROM_SERVER = "Error retrieving metadata from server. If the problem persists, contact helpdesk";
	
	public static final String ERROR_SENDING_USER_DETAILS_UPDATE_REQUEST = "Error sending request to update User details";
	public static final String ERROR_SENDING_USER_REGISTRATION_REQUEST = "Error sending request to register User";
	public static final String ERROR_SENDING_USER_FORGOTTEN_PASSWORD_REQUEST = "Error sending request to reset a password";
	public static final String ERROR_SENDING_USER_PASSWORD_UPDATE_REQUEST = "Error sending request to update a password";
	
	

	/**
	 * Shared by every caller; each setMessagePanel call replaces it rather than adding a second
	 * panel.
	 */
	private static MessagePanel messagePanel;
	
	public static void setMessagePanel(MessagePanel inputMessagePanel) {
		messagePanel = inputMessagePanel;
	}
	
	public static void showInformativeMessage(String informativeMsg) {
		messagePanel.addInformativeMessage(informativeMsg);
	}
	
	public static void showWarningMessage(String warningMsg) {
		messagePanel.addWarningMessage(warningMsg);
	}	
	
	public static void showErrorMessage(String errorMsg) {
		messagePanel.addErrorMessage(errorMsg);
	}
	
	public static void cleanMessages() {
		messagePanel.clean();
	}
	
	
	/**
	 * Codes 400, 404, 500 and 600 all show the same metadata error in a modal dialog; 600 differs
	 * only in its log text. Any other code is logged and added to the panel instead, so 403, for
	 * example, puts the unknown-error text in the panel.
	 */
	public static void checkResponseStatusCode(int statusCode, String sourceURL, String sourceMethod) {
		
		Log.debug("Checking Reponse for Status Code = [" + statusCode + "], , sourceMethod = [" + sourceMethod + "], URL = [" + sourceURL + "]");
		switch(statusCode) {
			case 400: {
				Log.error(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				showMessageDialog(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				break;	
			}
			case 404: {
				Log.error(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				showMessageDialog(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				break;	
			}
			case 500: {
				Log.error(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				showMessageDialog(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				break;	
			}
			case 600: {
				Log.error("General error retrieving metadata from server");
				showMessageDialog(ERROR_RETRIEVING_METADATA_FROM_SERVER);
				break;	
			}
			default: {
				Log.error(MessageDisplayManager.UNKNOWN_ERROR_CONTACT_HELPDESK);
				messagePanel.addErrorMessage(MessageDisplayManager.UNKNOWN_ERROR_CONTACT_HELPDESK);
				
			}
		}
	}

	/**
	 * Writes two log lines and shows nothing to the user.
	 */
	public static void logUnknownErrorFromHTTPRequest(Throwable exception, String sourceURL, String sourceMethod) {
		Log.error("Unknown error while attempting to retrieve data: sourceMethod = [" + sourceMethod + "], URL = [" + sourceURL + "]");
		Log.error(exception.getMessage());
	}
	
	public static void logError(String userFriendlyDescription, String sourceURL, String sourceMethod) {
		// Delegates with a null exception, so no exception line is logged.
		logError(userFriendlyDescription, null, sourceURL, sourceMethod);
	}
	
	public static void logError(String userFriendlyDescription, Throwable exception, String sourceURL, String sourceMethod) {
		Log.error("Error occurred: " + userFriendlyDescription);
		Log.error("Error technical details: URL [" + sourceURL + "] called from sourceMethod = [" + sourceMethod + "]");
		if (exception != null) { Log.error("Exception [" + exception.getMessage() + "]"); }
		// The panel shows only the user-friendly text; the URL and source method stay in the log.
		showErrorMessage("Error occurred: " + userFriendlyDescription);
	}
	
	public static void showMessageDialog(String message) {
		// Always uses the ERROR dialog handler, independent of the panel.
		MessageDialogHandlerFactory.getHandler(MessageDialogHandlerFactory.ERROR).showMessage(message);
	}
	
	
}
