/*
 * Resolves a typed target name to equatorial coordinates through a server endpoint and pushes the
 * outcome into the search form's position view. resolveTarget first clears any previous result and
 * rejects unusable names by styling the text box. It then marks resolution as in progress and
 * sends a POST whose data lives in the built URL. The answer arrives asynchronously in the
 * callback from createTargetResolverResponseHandler. On success that callback parses two text
 * lines into RA and Dec; otherwise, depending on the status code, it clears the result, restyles
 * the box or shows an error dialog.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConstants;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.SearchFormPresenter;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;

public class TargetResolverPresenter {

	/**
	 * Only its position sub-view is used; every result and style change goes through it.
	 */
	private SearchFormPresenter.View view;
	/**
	 * Passed to TapURLBuilder to build the resolver URL, and held unchanged for the life of the
	 * presenter.
	 */
	private String tapContext;
	
	public TargetResolverPresenter(String tapContext, SearchFormPresenter.View searchFormPresenterView) {
		this.view = searchFormPresenterView;
		this.tapContext = tapContext;
	}

	
	public void resolveTarget(final String targetName, final TapConstants.TargetNameResolver targetNameResolver) {
		Log.debug("Resolving coordinates for [targetName, Resolver] = [" + targetName + ", " + targetNameResolver + "]");
		
		// Runs before validation, so a stale result disappears even when the name is rejected
		// below.
		view.getGeometricalPositionView().clearResolvedTarget();
		
		// Rejects an empty name and one that trims to a single character, such as " M ". The
		// matches test fails for a name holding a line break, since "." does not match line
		// terminators.
		if (targetName.isEmpty() || (targetName.trim().length() == 1 || (!targetName.matches(".*")))) {
			Log.debug("Target name does not match the valid pattern");
			// Removing targetFound first keeps the box from carrying both styles after an earlier
			// success.
			view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetFound");
			view.getGeometricalPositionView().getTargetNameTextBox().addStyleName("targetNotFound");
			return;
		}
		
		// Set only once the name is accepted, so a rejected name never shows an in-progress state.
		view.getGeometricalPositionView().setResolvingGoingOn();
		
		final String targetResolveQueryEncodedURL = TapURLBuilder.buildTargetResolverURL(tapContext, targetName, targetNameResolver);
		// Used for logging only; the request itself uses the encoded URL without the host prefix.
		Log.info("http://" + Window.Location.getHost() + targetResolveQueryEncodedURL);
		// The request below is a POST with a null body, so all of its data travels in the URL.
		HttpHandler builder = HttpHandlerFactory.getHandler(RequestBuilder.POST, targetResolveQueryEncodedURL);
		
		try {
			Log.info("Sending request...");
			// Returns at once; the outcome is handled later in the callback, not here.
			builder.sendRequest(null, createTargetResolverResponseHandler());
		} catch (RequestException e) {
			// Only a failure to send lands here; server error statuses arrive through the callback
			// instead.
			view.getGeometricalPositionView().clearResolvedTarget();
			MessageDialogHandlerFactory.getErrorHandler().showMessage("TARGET RESOLVER ERROR", "Error sending request to resolve Target:<br/><br/>" + e.getMessage());
		}
		
	}
	

    /**
     * Builds a fresh callback per request; it holds no state of its own and writes results through
     * the view field.
     */
    private RequestCallback createTargetResolverResponseHandler() {
    	RequestCallback requestCallBack = new RequestCallback() {
            @Override
            public void onResponseReceived(Request request, Response response) {
            	
                Log.info("Response received with Status Code = [" + response.getStatusCode() + "]");
            	
            	// Expects a body of at least two lines, right ascension first and declination
            	// second, with each value after the first "=". For "ra = 10.68\ndec = 41.27", the
            	// stored values are "10.68" and "41.27".
            	if (response.getStatusCode() == 200) {
	            	String targetCoordinates = response.getText(); 
	            	Log.info("TargetResolved -> " + targetCoordinates);
	            	String [] coordSplit = targetCoordinates.split("\n");
	            	String raDegreesLine = coordSplit[0];
	            	String decDegreesLine = coordSplit[1];
	            	
	            	// When a line has no "=", indexOf returns -1, so adding 1 gives 0 and the
	            	// whole trimmed line is kept.
	            	String raDegrees = raDegreesLine.substring(raDegreesLine.indexOf("=") + 1).trim();
	            	String decDegrees = decDegreesLine.substring(decDegreesLine.indexOf("=") + 1).trim();
	            	
	            	// Values are stored as text; no numeric parsing happens here.
	            	TapGuiResolvedTarget resolvedTarget = new TapGuiResolvedTarget();
	            	resolvedTarget.setRaDegrees(raDegrees);
	            	resolvedTarget.setDecDegrees(decDegrees);
	            	
            		view.getGeometricalPositionView().setResolvedTarget(resolvedTarget);
	            	view.getGeometricalPositionView().getTargetNameTextBox().addStyleName("targetFound");
	            	
            	} else if (response.getStatusCode() == 999) {
            		// Status 999 is treated as an unknown name: the result is cleared and the box
            		// is styled as not found, with no dialog.
            		Log.info("Target Name not found [HTTP STATUS CODE = " + response.getStatusCode() + "]");
                	view.getGeometricalPositionView().clearResolvedTarget();
                	view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetFound");
                	view.getGeometricalPositionView().getTargetNameTextBox().addStyleName("targetNotFound");
            		
            	} else if (response.getStatusCode() == 998) {
            		Log.info("Target Name not found [HTTP STATUS CODE = " + response.getStatusCode() + "]");
            		// Unlike the 999 branch, this also hides the resolved panel after clearing it,
            		// and also shows a dialog because the failure is not the user's fault.
            		view.getGeometricalPositionView().clearResolvedTarget();
            		view.getGeometricalPositionView().hideResolvedTargetPanel();
                	view.getGeometricalPositionView().getTargetNameTextBox().removeStyleName("targetFound");
                	view.getGeometricalPositionView().getTargetNameTextBox().addStyleName("targetNotFound");
                	
                	
            		MessageDialogHandlerFactory.getErrorHandler().showMessage("TARGET RESOLVER ERROR", "TARGET RESOLVER service not available!. Try again later.");
                	
                	
            	} else {
            		// Any other status code, including standard HTTP errors, clears the result and
            		// reports the code in a dialog.
            		Log.info("Unknown reponse from TargetResolver servlet [HTTP STATUS CODE = " + response.getStatusCode() + "]");
            		view.getGeometricalPositionView().clearResolvedTarget();
            		MessageDialogHandlerFactory.getErrorHandler().showMessage("TARGET RESOLVER ERROR", "Unknown reponse from TargetResolver servlet [HTTP STATUS CODE = " + response.getStatusCode() + "]");
            	}
            	
            }
 
            @Override
            public void onError(Request request, Throwable exception) {
            	// Called when the request fails without a response; the result is cleared and the
            	// exception message is shown.
            	view.getGeometricalPositionView().clearResolvedTarget();
            	MessageDialogHandlerFactory.getErrorHandler().showMessage("JSON ERROR", "Error fetching JSON data from server:<br/><br/>" + exception.getMessage());
            }
	     };
	     
	     return requestCallBack;
    }	
	
}
