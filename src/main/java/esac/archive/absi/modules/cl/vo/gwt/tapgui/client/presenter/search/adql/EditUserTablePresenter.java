/*
 * Handles the dialog that edits user table metadata. Submit first checks that no updated table
 * flags more than one column as ra or as dec. It then POSTs for a task identifier; on success it
 * starts a progress bar that follows that task and POSTs the table edits tagged with the same id.
 * Every failure path (request exception, non-200 status or a "SERVICE ERROR" body, a task-id
 * error, a network error) shows a message and re-enables the edit button. The edit response also
 * stops the progress status handler, which therefore has to be created before the edit request is
 * sent.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.TableUpdateColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.DialogEditUserTableFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBar;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarChain;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarFactory;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarHandlerInfo;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress.ProgressBarStatusHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.task.TaskHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.task.TaskIdInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

import java.util.List;

public class EditUserTablePresenter {

	public interface View {
		public HasClickHandlers getSubmitButton();
		public HasClickHandlers getCancelButton();
		public void hide();
		public void setProgressBarVisible(boolean visible);
		public ProgressBar getProgressBar();
		public void enableEditButton(boolean enable);
		public void setProgressLabel(String text);
		public DialogEditUserTableFunctions getDialogEditUserTableFunctions();
	}

	private View view;
	/**
	 * Stays null until the first task identifier arrives; cancelStatusManager checks for that.
	 */
	private ProgressBarStatusHandler progressBarStatusHandler;
	private String tapContext;

	public EditUserTablePresenter(
			String tapContext,
			View view) {
		this.tapContext = tapContext;
		this.view = view;
		this.bind();
	}

	private void bind() {
		this.view.getSubmitButton().addClickHandler(
				new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						if (doValidateForm()) {
							startSubmitProcedure();
						}
					}
				});
		this.view.getCancelButton().addClickHandler(
				new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						view.enableEditButton(true);
						view.hide();
					}
				});
	}

	private void startSubmitProcedure() {

		final String url = TapURLBuilder.buildGetTaskIdentifierURL(tapContext);

		HttpHandler builder = HttpHandlerFactory.getHandler(
				RequestBuilder.POST,
				url);

		builder.setHeader("Content-type", "application/x-www-form-urlencoded");

		try {

			Log.info("Sending get idtask request...");
			// The edit button is disabled before sending, and every error path in this flow turns
			// it back on.
			view.enableEditButton(false);
			// The request carries no body; the task id comes back in the response text.
			builder.sendRequest(null, getIdResponseHandler());

		} catch (RequestException e) {

			MessageDialogHandlerFactory.getErrorHandler().showMessage(
					"Error retrieving task identifier",
					e.getMessage());
			view.enableEditButton(true);

		}

	}

	private RequestCallback getIdResponseHandler() {

		return new RequestCallback() {

			public void onResponseReceived(Request request, Response response) {

				Log.info("Response received with Status Code = [" + response.getStatusCode() + "]");

				// A 200 response whose body contains "SERVICE ERROR" is handled as a failure too,
				// and its text is parsed as a TAP error message.
				if (response.getStatusCode() != 200 || response.getText().contains("SERVICE ERROR")) {

					Log.info("Reponse from Upload servlet [HTTP STATUS CODE = " + response.getStatusCode() + "]");
					UwsErrorMsgItem errMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
					UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errMsgItem);
					view.enableEditButton(true);

				} else {

					final String resText = response.getText();

					TaskIdInfo taskIdInfo = TaskHandlerFactory.getTaskIdInfoHandler().parseGetTaskIdJson("(" + resText + ")");

					if (taskIdInfo.hasError()) {

						MessageDialogHandlerFactory.getErrorHandler().showMessage(
								"Get identifier task error",
								taskIdInfo.getError());
						view.enableEditButton(true);

					} else {

						final String taskid = taskIdInfo.getId();

						// The status handler is set up before the edit request goes out, so the
						// edit callback can cancel it on either outcome.
						initializeProgressBar(taskid);

						executeSubmit(taskid);

					}

				}

			};

			public void onError(Request request, Throwable exception) {
				Log.info("Response error: " + exception.getMessage());
				MessageDialogHandlerFactory.getErrorHandler().showMessage(
						"Error retrieving task identifier",
						exception.getMessage());
				view.enableEditButton(true);

			};
		};
	}

	/**
	 * Reads the updated tables from the dialog again and encodes them, with the task id, into
	 * form-urlencoded POST data. The request goes through UncachedRequestBuilder, not through
	 * HttpHandlerFactory.
	 */
	private void executeSubmit(String taskid) {
		final String urlBase = TapURLBuilder.buildEditTableRequest(tapContext);
		final List<EditTableUpdate> tablesToBeUpdated = this.view.getDialogEditUserTableFunctions().getUpdatedTables();
		final String postData = TapURLBuilder.buildEditTableRequestData(taskid, tablesToBeUpdated);

		final UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.POST, urlBase);

		builder.setHeader("Content-type", "application/x-www-form-urlencoded");

		try {
			Log.info("Sending request...");
			builder.sendRequest(postData, createTableEditResponseHandler());
		} catch (RequestException e) {
			cancelStatusManager();
			view.enableEditButton(true);
			MessageDialogHandlerFactory.getErrorHandler().showMessage("Error updating table(s)", e.getMessage());
		}
	}

	private RequestCallback createTableEditResponseHandler() {
		return new RequestCallback() {
			public void onResponseReceived(Request request, Response response) {

				Log.info("Response received with Status Code = [" + response.getStatusCode()+"]");

				// Progress tracking is stopped and the button re-enabled before the status is
				// checked, so both happen on success and on failure; only success hides the
				// dialog.
				cancelStatusManager();
				view.enableEditButton(true);

				if (response.getStatusCode() != 200 || response.getText().contains("SERVICE ERROR")) {
					Log.info("Response from server [HTTP STATUS CODE = "+response.getStatusCode()+"]");
					UwsErrorMsgItem errMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
					UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errMsgItem);
				} else {
					// Success! Close table edition dialog:
					view.hide();
				}

			};

			public void onError(Request request, Throwable exception) {
				cancelStatusManager();
				view.enableEditButton(true);
				Log.info("Response error: " + exception.getMessage());
				MessageDialogHandlerFactory.getErrorHandler().showMessage(
						"Error updating table(s)",
						exception.getMessage());

			};
		};
	}

	/**
	 * Flags are checked per table and ignore case. Two columns flagged "RA" and "ra" in one table
	 * fail. One ra column in table X and another in table Y pass, and so do tables with no ra or
	 * dec flag. The first duplicate found stops the check with a message.
	 */
	private boolean doValidateForm() {

		final List<EditTableUpdate> tablesToBeUpdated = this.view.getDialogEditUserTableFunctions().getUpdatedTables();
		for (EditTableUpdate editTableUpdate : tablesToBeUpdated) {
			boolean raFound = false;
			boolean decFound = false;
			for (TableUpdateColumn tableUpdateColumn : editTableUpdate.getColumns().values()) {
				String flags = tableUpdateColumn.getFlags();
				if (flags.equalsIgnoreCase("ra")) {
					if (raFound) {
						MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
								"Error: Wrong flag parameter",
								"Duplicated 'ra' flag in table '" + editTableUpdate.getTableName() + "'");
						return false;
					} else {
						raFound = true;
					}
				}
				if (flags.equalsIgnoreCase("dec")) {
					if (decFound) {
						MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
								"Error: Wrong flag parameter",
								"Duplicated 'dec' flag in table '" + editTableUpdate.getTableName() + "'");
						return false;
					} else {
						decFound = true;
					}
				}
			}
		}

		return true;
	}

	private void initializeProgressBar(String taskid) {
		// The handler follows the task under the "TABLE_EDIT" type. Its chain fires an empty
		// callback at "100", and it is started with init only after the label is set, the bar
		// reset to 0 and the chain attached.
		this.progressBarStatusHandler = ProgressBarFactory.getProgressBarStatusHandlerCreator()
				.createProgressBarStatusHandler(
						this.tapContext,
						this.view.getProgressBar(),
						taskid,
						"TABLE_EDIT");
		this.initProgressBar("Update progress");
		this.progressBarStatusHandler.setChain(
				new ProgressBarChain(
						"100",
						new ProgressBarHandlerInfo() {
							@Override
							public void onStatusAchieved() {
							}
						})
				);
		this.progressBarStatusHandler.init();
		this.view.setProgressBarVisible(true);
	}

	/**
	 * Safe to call before any task id exists, because the handler may still be null.
	 */
	private void cancelStatusManager() {
		if (this.progressBarStatusHandler != null) {
			this.progressBarStatusHandler.cancel();
		}
	}

	private void initProgressBar(String text) {
		this.view.setProgressLabel(text);
		this.view.getProgressBar().setProgress(0);
	}
}
