/*
 * Uploads a user table in two requests. A click on Submit passes the table-name check, disables
 * the button and POSTs for a task id. Once a task id is parsed, it is written into the form, a
 * progress poller is started and the form is submitted. The form's submit-complete event ends the
 * upload: it cancels the poller, turns the button back on and reads the reply.
 * progressBarStatusHandler is the only state shared between these steps, so cancelling always acts
 * on the poller of the latest upload.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.ui.FormPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.fileupload.FileUploadFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel.FormPanelFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarChain;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarHandlerInfo;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarStatusHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.task.TaskHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.task.TaskIdInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

/**
 * Uploads a user table from a file, a URL or a job's results. It first asks the server for a task
 * id, puts it in the form's TASKID field and submits the multipart form, while a progress bar
 * polls the "UPLOAD" task. The service announces the new table with its own table event, which
 * reloads the tree, so nothing is fired here.
 */
public class UploadUserTablePresenter {

	/**
	 * The presenter reaches the dialog only through this interface. getForm() supplies both the
	 * submit call and the submit-complete event that drives uploadCompleted.
	 */
	public interface View {
		HasClickHandlers getSubmitButton();
		HasClickHandlers getCancelButton();
		FormPanelFunctions getForm();
		FileUploadFunctions getFileUpload();
		String getFileUploadName();
		String getTableName();
		String getTableDesc();
		void clearFormatList();
		String getFormat();
		void addFormat(UwsConstants.OutputFormat format);
		void setTaskId(String id);
		void enableUploadButton(boolean enable);
		void setProgressBarVisible(boolean visible);
		ProgressBar getProgressBar();
		void setProgressLabel(String text);
		String getJobId();
		void clearUnnecessaryData();
		void clearData();
		void hide();
	}

	private View view;
	private String tapContext;
	/**
	 * Null until the first upload starts. Each submitUpload replaces it, so cancelStatusManager
	 * stops only the latest poller.
	 */
	private ProgressBarStatusHandler progressBarStatusHandler;

	public UploadUserTablePresenter(String tapContext, HandlerManager eventBus, View view) {
		this.tapContext = tapContext;
		this.view = view;
		// Clearing first keeps the list to exactly one entry per OutputFormat value, in
		// declaration order, even if the view already had entries.
		this.view.clearFormatList();
		for (UwsConstants.OutputFormat format : UwsConstants.OutputFormat.values()) {
			this.view.addFormat(format);
		}
		// Handlers are bound last, after the format list is filled.
		this.bind();
	}

	private void bind() {
		this.view.getSubmitButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Only the table name is checked here. The file, URL or job choice goes to the
				// service unchecked.
				if (doValidateForm()) {
					startSubmitProcedure();
				}
			}
		});
		// Cancel stops polling (if an upload started one), re-enables Submit and closes the
		// dialog.
		this.view.getCancelButton().addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cancelStatusManager();
				view.enableUploadButton(true);
				view.hide();
			}
		});
		// The service's reply text reaches uploadCompleted through this handler, not through the
		// progress poller.
		this.view.getForm().addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
				uploadCompleted(event.getResults());
			}
		});
	}

	private boolean doValidateForm() {
		// A null name counts as empty. A name of only spaces, such as "  ", trims to "" and is
		// rejected.
		String name = view.getTableName() == null ? "" : view.getTableName().trim();
		if (name.isEmpty()) {
			MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
					"Error: missing parameter", "Table name parameter is required");
			return false;
		}
		return true;
	}

	private void startSubmitProcedure() {
		String url = TapURLBuilder.buildGetTaskIdentifierURL(tapContext);
		HttpHandler builder = HttpHandlerFactory.getHandler(RequestBuilder.POST, url);
		builder.setHeader("Content-type", "application/x-www-form-urlencoded");
		try {
			Log.info("Sending get idtask request...");
			// Disabled until the upload answers; every failure path turns it back on.
			view.enableUploadButton(false);
			// The request has no body. The answer is handled by getIdResponseHandler, which goes
			// on to submitUpload on success.
			builder.sendRequest(null, getIdResponseHandler());
		} catch (RequestException e) {
			// A RequestException means the request was never sent, so no callback will re-enable
			// the button; it is done here.
			MessageDialogHandlerFactory.getErrorHandler().showMessage("Error retrieving task identifier", e.getMessage());
			view.enableUploadButton(true);
		}
	}

	private RequestCallback getIdResponseHandler() {
		return new RequestCallback() {
			@Override
			public void onResponseReceived(Request request, Response response) {
				Log.info("Response received with Status Code = [" + response.getStatusCode() + "]");
				// A reply fails when its status is not 200, or when it is 200 but its text
				// contains "SERVICE ERROR". Either way no form is submitted.
				if (response.getStatusCode() != 200 || response.getText().contains("SERVICE ERROR")) {
					UwsErrorMsgItem errMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
					UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errMsgItem);
					view.enableUploadButton(true);
					return;
				}
				// The reply text is wrapped in parentheses before it is passed to the task-id
				// parser.
				TaskIdInfo taskIdInfo = TaskHandlerFactory.getTaskIdInfoHandler().parseGetTaskIdJson("(" + response.getText() + ")");
				if (taskIdInfo.hasError()) {
					MessageDialogHandlerFactory.getErrorHandler().showMessage("Get identifier task error", taskIdInfo.getError());
					view.enableUploadButton(true);
				} else {
					submitUpload(taskIdInfo.getId());
				}
			}

			@Override
			public void onError(Request request, Throwable exception) {
				Log.info("Response error: " + exception.getMessage());
				MessageDialogHandlerFactory.getErrorHandler().showMessage("Error retrieving task identifier", exception.getMessage());
				view.enableUploadButton(true);
			}
		};
	}

	private void submitUpload(String taskid) {
		// The id goes into the form before submit so the multipart post carries it. It is the same
		// id the progress bar polls.
		view.setTaskId(taskid);
		// Polling starts before the form is sent, so the bar can move while the file is still
		// transferring.
		initializeProgressBar(taskid);
		view.clearUnnecessaryData();
		Log.info("Uploading table '" + view.getTableName() + "' (format " + view.getFormat() + ", job "
				+ view.getJobId() + ", file " + view.getFileUploadName() + ")");
		// The result arrives asynchronously through the submit-complete handler bound in bind().
		view.getForm().submit();
	}

	/**
	 * The service answers "OK" or "SERVICE ERROR: message"; either way the progress row is hidden,
	 * and success clears the chosen file and URL and closes the dialog.
	 */
	private void uploadCompleted(String results) {
		// Polling is stopped before the reply is read, whatever the outcome.
		cancelStatusManager();
		view.enableUploadButton(true);
		view.setProgressBarVisible(false);
		// A null reply becomes "", which then fails the "OK" test and is shown as an error.
		String text = results == null ? "" : results;
		// Examples: "OK" succeeds, "" fails, and "SERVICE ERROR: ... OK" fails because the error
		// marker is checked first.
		if (text.contains("SERVICE ERROR") || !text.contains("OK")) {
			Log.info("Upload failed: " + text);
			UwsErrorMsgItem errMsgItem = UwsErrorMessageParser.parseTapErrorMessage(text);
			UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errMsgItem);
		} else {
			view.clearData();
			view.hide();
		}
	}

	private void initializeProgressBar(String taskid) {
		// A fresh status handler is built for this task id and the "UPLOAD" task.
		progressBarStatusHandler = ProgressBarFactory.getProgressBarStatusHandlerCreator()
				.createProgressBarStatusHandler(tapContext, view.getProgressBar(), taskid, "UPLOAD");
		view.setProgressLabel("Uploading table");
		view.getProgressBar().setProgress(0);
		// The step at "100" has an empty callback. Closing the dialog happens in uploadCompleted,
		// not when the bar reaches 100.
		progressBarStatusHandler.setChain(new ProgressBarChain("100", new ProgressBarHandlerInfo() {
			@Override
			public void onStatusAchieved() {
			}
		}));
		// init() is called only after the chain is set, so the handler starts with its target step
		// in place.
		progressBarStatusHandler.init();
		view.setProgressBarVisible(true);
	}

	private void cancelStatusManager() {
		if (progressBarStatusHandler != null) {
			progressBarStatusHandler.cancel();
		}
	}
}
