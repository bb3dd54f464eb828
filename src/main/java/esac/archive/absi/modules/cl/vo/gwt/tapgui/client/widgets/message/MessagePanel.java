/*
 * Shows inline error, warning and informative rows in a full-width vertical panel, and reports
 * HTTP failures by logging and by either a dialog or an inline error row. Each add method appends
 * one icon-plus-label row, then resets the panel style to gacs-MessagePanel plus a dependent name
 * for that type, so the latest message type sets the panel's look. clean empties the rows and
 * strips these styles.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;

public class MessagePanel extends Composite {

	/**
	 * Interface created for use with a {@link ClientBundle}.
	 */
	public interface Resources extends ClientBundle {

		/**
		 * The source image.
		 */
		@Source("error.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource errorIcon();

		@Source("warning.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource warningIcon();

		@Source("informative.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource informativeIcon();

	}

	/**
	 * Image bundle produced by GWT deferred binding; each add method builds a fresh Image from it.
	 */
	private final Resources resources = GWT.create(Resources.class);

	private VerticalPanel mainPanel;

	/**
	 * These icon fields hold only the image from the latest call of the matching add method.
	 */
	private Image errorIcon;
	
	private Image warningIcon;
	
	private Image informativeIcon;

	public MessagePanel() {
		initView();
	}

	/**
	 * Removes every row, the three dependent styles and the gacs-MessagePanel class; none of them
	 * return until another message is added.
	 */
	public void clean() {
		Log.debug("Cleaning Message Panel");
		mainPanel.clear();
		mainPanel.removeStyleDependentName("error");
		mainPanel.removeStyleDependentName("warning");
		mainPanel.removeStyleDependentName("informative");
		mainPanel.removeStyleName("gacs-MessagePanel");
	}

	public void addErrorMessage(String text) {
		errorIcon = new Image(resources.errorIcon());
		// Puts the icon class on the image's parent element when it has one, otherwise on the
		// image element itself.
		Element parent = errorIcon.getElement().getParentElement();
		if (parent != null) {
			parent.addClassName("nxsa-MessagePanelIcon");
		} else {
			errorIcon.getElement().addClassName("nxsa-MessagePanelIcon");	
		}
		HorizontalPanel contentPanel = new HorizontalPanel();
		contentPanel.setSpacing(2);
		contentPanel.add(errorIcon);
		contentPanel.add(new Label(text));
		mainPanel.add(contentPanel);
		// setStyleName replaces all class names, so an earlier warning or informative style is
		// dropped and only the error one remains; the rows themselves keep accumulating until
		// clean.
		mainPanel.setStyleName("gacs-MessagePanel");
		mainPanel.addStyleDependentName("error");
	}
	
	/**
	 * Same steps as addErrorMessage, with the warning icon and warning dependent style.
	 */
	public void addWarningMessage(String text) {
		warningIcon = new Image(resources.warningIcon());
		Element parent = warningIcon.getElement().getParentElement();
		if (parent != null) {
			parent.addClassName("nxsa-MessagePanelIcon");
		} else {
			warningIcon.getElement().addClassName("nxsa-MessagePanelIcon");
		}
		HorizontalPanel contentPanel = new HorizontalPanel();
		contentPanel.setSpacing(2);
		contentPanel.add(warningIcon);
		contentPanel.add(new Label(text));
		mainPanel.add(contentPanel);
		mainPanel.setStyleName("gacs-MessagePanel");
		mainPanel.addStyleDependentName("warning");
	}
	
	/**
	 * Same steps as addErrorMessage, with the informative icon and dependent style.
	 */
	public void addInformativeMessage(String text) {
		informativeIcon = new Image(resources.informativeIcon());
		Element parent = informativeIcon.getElement().getParentElement();
		if (parent != null) {
			parent.addClassName("nxsa-MessagePanelIcon");
		} else {
			informativeIcon.getElement().addClassName("nxsa-MessagePanelIcon");
		}
		HorizontalPanel contentPanel = new HorizontalPanel();
		contentPanel.setSpacing(2);
		contentPanel.add(informativeIcon);
		contentPanel.add(new Label(text));
		mainPanel.add(contentPanel);
		mainPanel.setStyleName("gacs-MessagePanel");
		mainPanel.addStyleDependentName("informative");
	}

	private void initView() {
		/*
		 * We Use a Vertical Panel so we can have several lines here, if needed
		 */
		mainPanel = new VerticalPanel();
		// initWidget makes the vertical panel this composite's root, which GWT requires before the
		// widget is used.
		mainPanel.setWidth("100%");
		initWidget(mainPanel);
	}

	/**
	 * Checks the status code of an HTTP response.
	 * 
	 * Logs a message with the status code and displays a suitable
	 * information message to the user.
	 * 
	 * @param statusCode
	 * @param sourceURL
	 * @param sourceMethod
	 */
	public void checkResponseStatusCode(int statusCode, String sourceURL, String sourceMethod) {

		Log.debug("Checking Reponse for Status Code = [" + statusCode
				+ "], , sourceMethod = [" + sourceMethod + "], URL = ["
				+ sourceURL + "]");

		// 400, 404 and 500 log and show the same helpdesk text in the error dialog; 600 logs a
		// more general line but shows that same dialog text. Any other code, e.g. 403, takes the
		// default branch and adds an inline error row to this panel instead of opening a dialog.
		switch (statusCode) {

		case 400:
			Log.error("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			showMessageDialog("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			break;

		case 404:
			Log.error("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			showMessageDialog("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			break;

		case 500:
			Log.error("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			showMessageDialog("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			break;

		case 600:
			Log.error("General error retrieving metadata from server");
			showMessageDialog("Error retrieving metadata from server. If the problem persists, contact helpdesk");
			break;

		default:
			// Unexpected error
			Log.error("Unknown error. If the problem persists, please contact helpdesk");
			addErrorMessage("Unknown error. If the problem persists, please contact helpdesk");
			break;
		}
	}

	/**
	 * Logs an unknown error raised while requesting data over HTTP.
	 * 
	 * @param exception
	 * @param sourceURL
	 * @param sourceMethod
	 */
	public void logUnknownErrorFromHTTPRequest(Throwable exception,
			String sourceURL, String sourceMethod) {
		// exception must not be null, since its message is read without a check; nothing is shown
		// to the user here.
		Log.error("Unknown error while attempting to retrieve data: sourceMethod = ["
				+ sourceMethod + "], URL = [" + sourceURL + "]");
		Log.error(exception.getMessage());
	}
	
	/**
	 * Delegates with a null exception, so only the description and URL lines are logged before the
	 * error row is added.
	 */
	public void logError(String userFriendlyDescription, String sourceURL,
			String sourceMethod) {
		logError(userFriendlyDescription, null, sourceURL, sourceMethod);
	}

	public void logError(String userFriendlyDescription, Throwable exception,
			String sourceURL, String sourceMethod) {

		Log.error("Error occurred: " + userFriendlyDescription);
		Log.error("Error technical details: " + "URL [" + sourceURL
				+ "] called from sourceMethod = [" + sourceMethod + "]");
		// The exception line is skipped when none is given; the user still sees a row prefixed
		// with Error occurred.
		if (exception != null) {
			Log.error("Exception [" + exception.getMessage() + "]");
		}
		addErrorMessage("Error occurred: " + userFriendlyDescription);
	}
	
	/**
	 * Always uses the ERROR handler from MessageDialogHandlerFactory, whatever the message says.
	 */
	public void showMessageDialog(String message) {
		MessageDialogHandlerFactory.getHandler(MessageDialogHandlerFactory.ERROR).showMessage(message);
	}
}
