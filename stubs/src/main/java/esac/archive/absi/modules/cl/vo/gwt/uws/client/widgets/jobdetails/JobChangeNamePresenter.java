// Stand-in for the maker's UWS library: sends a job's new name to the service.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

/**
 * Save posts the rename; on success the dialog closes and the job lists of this service reload their
 * page (this presenter is given no event bus, so it cannot fire JobListEvent).
 */
public class JobChangeNamePresenter {
	private final String tapContext;
	private final JobChangeNameView view;

	public JobChangeNamePresenter(String tapContext, JobChangeNameView view, JobDetailsView detailsView) {
		this.tapContext = tapContext;
		this.view = view;
		view.getSaveButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doChangeName();
			}
		});
	}

	private void doChangeName() {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
				UwsURLBuilder.buildChangeJobNameUrl(tapContext, view.getJobId()));
		builder.setHeader("Content-type", "application/x-www-form-urlencoded");
		try {
			builder.sendRequest(UwsURLBuilder.buildChangeJobNameData(view.getNewName()), new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					if (response.getStatusCode() == 200 && !response.getText().contains("SERVICE ERROR")) {
						view.hide();
					} else {
						UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(
								UwsErrorMessageParser.parseTapErrorMessage(response.getText()));
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(
							UwsErrorMessageParser.formatError("Rename error", exception));
				}
			});
		} catch (RequestException e) {
			UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(
					UwsErrorMessageParser.formatError("Rename error", e));
		}
	}
}
