// Stand-in for the maker's UWS library: fetches one job from the service and shows it.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsXmlParserHandlerFactory;

public class JobDetailsPresenter {
	private final String tapContext;
	private final JobDetailsView view;

	public JobDetailsPresenter(String tapContext, JobDetailsView view) {
		this.tapContext = tapContext;
		this.view = view;
	}

	public void doShowDetails(String jobId) {
		RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, UwsURLBuilder.buildJobUrl(tapContext, jobId));
		builder.setHeader("Cache-Control", "no-cache");
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					if (response.getStatusCode() != 200) {
						showError(UwsErrorMessageParser.parseTapErrorMessage(response.getText()).getMessage());
						return;
					}
					try {
						view.showJob(UwsXmlParserHandlerFactory.createJob(
								XMLParser.parse(response.getText()).getDocumentElement()));
					} catch (Exception e) {
						showError("Cannot read the job: " + e.getMessage());
					}
				}

				@Override
				public void onError(Request request, Throwable exception) {
					showError(exception.getMessage());
				}
			});
		} catch (RequestException e) {
			showError(e.getMessage());
		}
	}

	private void showError(String message) {
		UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(
				UwsErrorMessageParser.handle(new String[] { "Job details error", message }));
	}
}
