/*
 * Drives a dialog that sends a job to VOSpace in two HTTP steps. startSendToVOSpace fills and
 * shows the dialog. On submit, the location and file name are checked, the send button is
 * disabled, and a POST asks the TAP service for a task identifier. When that succeeds, a progress
 * bar handler is created for the task id, and a second POST carries the job id, location, file
 * name, overwrite flag and task id. Every failure path re-enables the send button, and the end of
 * the second request goes through readyToTransfer, which also cancels the progress handler held in
 * the shared field.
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

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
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
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

public class SendToVOSpacePresenter {

  /**
   * The event bus.
   */
  private HandlerManager eventBus;

  /**
   * The view.
   */
  private View view;

  /**
   * Stays null until the first task id arrives, is replaced by initializeProgressBar on each later
   * submit, and is cancelled by cancelStatusManager.
   */
  private ProgressBarStatusHandler progressBarStatusHandler;

  private String tapContext;

  /**
   * SendToVOSpacePresenter Constructor
   *
   * @param tapContext
   * @param eventBus
   * @param view
   */
  public SendToVOSpacePresenter(String tapContext, HandlerManager eventBus, View view) {
    this.tapContext = tapContext;
    this.eventBus =  eventBus;
    this.view = view;
    this.bind();

  }

  /**
   * Assign events to objects
   */
  private void bind() {
    this.view.getSubmitButton().addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent e) {
        // Nothing is sent unless both required fields are filled, and the check shows its own
        // message when one is missing.
        if (checkVOParameters()){
          startSubmitProcedure();
        }
      }    });

    this.view.getCancelButton().addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent e) {
        // Cancel only re-enables the button and hides the dialog, and does not touch the progress
        // handler or a request already sent.
        SendToVOSpacePresenter.this.view.enableSendButton(true);
        SendToVOSpacePresenter.this.view.hide();
      }
    });
  }

  private boolean checkVOParameters(){
    String parameter = this.view.getLocation();
    // Location is checked before file name, so at most one message is shown per click. isEmpty
    // tests only the length, so a value made of spaces passes.
    if (parameter == null || parameter.isEmpty()){
      MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
      "Error: missing parameter", "Location parameter is required");
      return false;
    }

    parameter = this.view.getFileName();
    if (parameter == null || parameter.isEmpty()){
      MessageDialogHandlerFactory.getGenericMessageHandler().showSmallMessage(
      "Error: missing parameter", "File name parameter is required");
      return false;
    }

    return true;
  }

  private void startSubmitProcedure(){
    //First step: get taskid identifier
    String url = TapURLBuilder.buildGetTaskIdentifierURL(this.tapContext);

    HttpHandler builder = HttpHandlerFactory.getHandler(RequestBuilder.POST, url);
    // The request body is sent as null, and this header only declares the form encoding.
    builder.setHeader("Content-type", "application/x-www-form-urlencoded");

    try {
      Log.info("Sending get idtask request...");
      // The button is disabled before sending so that a second click can't start another request
      // while this one runs, and each error branch turns it back on.
      view.enableSendButton(false);
      builder.sendRequest(null, getIdResponseHandler());
    } catch (RequestException e) {
      MessageDialogHandlerFactory.getErrorHandler().showMessage("Error retrieving task identifier", e.getMessage());
      view.enableSendButton(true);
    }
  }

  private RequestCallback getIdResponseHandler(){
    return new RequestCallback() {

      @Override
      public void onResponseReceived(Request request, Response response) {
        Log.info("Response received with Status Code = [" + response.getStatusCode()+"]");
        // Success needs both HTTP 200 and a body without the text "SERVICE ERROR", so a 200 reply
        // that carries that marker goes to the error branch.
        if (response.getStatusCode() == 200 && !response.getText().contains("SERVICE ERROR")){
          //Get json response
          String resText = response.getText();
          // The body is wrapped in parentheses before parsing, so a reply {…} reaches the parser
          // as ({…}).
          TaskIdInfo taskIdInfo = TaskHandlerFactory.getTaskIdInfoHandler().parseGetTaskIdJson("(" + resText + ")");
          if (taskIdInfo.hasError()){
            MessageDialogHandlerFactory.getErrorHandler().showMessage(
                "Get identifier task error", taskIdInfo.getError());
            view.enableSendButton(true);
          } else {
            // The progress handler is set up for the task id before the transfer request, so the
            // bar already tracks that task when the send starts.
            initializeProgressBar(taskIdInfo.getId());
            sendToVOSpace(taskIdInfo.getId());
          }
        } else {
          Log.info("Reponse from SendToVOSpace servlet [HTTP STATUS CODE = "+response.getStatusCode()+"]");
          // Any non-200 status or service-error reply is parsed as a TAP error message and shown
          // through the UWS error dialog.
          UwsErrorMsgItem errorMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
          UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errorMsgItem);
          view.enableSendButton(true);
        }

      }

      @Override
      public void onError(Request request, Throwable exception) {
        Log.info("Response error: " + exception.getMessage());
        MessageDialogHandlerFactory.getErrorHandler().showMessage("Error retrieving task identifier", exception.getMessage());
        view.enableSendButton(true);

      }
    };
  }

  private void sendToVOSpace(String taskid){
    //Builds URL
    String jobid = view.getJobid();
    String location = view.getLocation();
    String fileName = view.getFileName();
    boolean overwrite = view.getOverwriteFile();

    // All parameters travel in the URL, including the task id from the first step, and the POST
    // body is null.
    String url = TapURLBuilder.buildSendToVOSpace(this.tapContext, jobid, location, fileName, overwrite, taskid);

    UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.POST, url);
    try {
        builder.sendRequest(null, new RequestCallback() {
          public void onResponseReceived(Request request, Response response) {
            // On an error status the dialog stays open with the message shown, and only a 200
            // reply closes it.
            if (200 != response.getStatusCode()) {
              UwsErrorMsgItem errorMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
              UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errorMsgItem);
            } else {
              SendToVOSpacePresenter.this.view.hide();
            }
            // This runs after either outcome, so the progress handler is stopped and the button is
            // re-enabled whether or not the send worked.
            readyToTransfer();
          }

          public void onError(Request request, Throwable exception) {
            Log.error(exception.getMessage());
            Log.error("Error sending job to VOSpace.");
            MessageDialogHandlerFactory.getErrorHandler().showMessage("Error sending job to VOSpace", exception.getMessage());
            readyToTransfer();
          }
        });
    } catch (RequestException e) {
      Log.error(e.getMessage());
      Log.error("Error sending job to VOSpace.");
      MessageDialogHandlerFactory.getErrorHandler().showMessage("Error sending job to VOSpace", e.getMessage());
      readyToTransfer();
    }
  }

  /**
   * The common end of every path in sendToVOSpace: it stops the progress handler for the task and
   * lets the user submit again.
   */
  private void readyToTransfer(){
    this.cancelStatusManager();
    view.enableSendButton(true);
  }

  /**
   * Sets the Job to send to VOSpace
   * @param job
   */
  public void startSendToVOSpace(Job job) {
    // The bar stays hidden until a task id has been obtained, because initializeProgressBar is what
    // makes it visible.
    this.view.setProgressBarVisible(false);
    this.view.setJob(job);
    this.view.center();
    this.view.show();
  }

  private void initializeProgressBar(String taskid) {
    this.progressBarStatusHandler = ProgressBarFactory.getProgressBarStatusHandlerCreator()
        .createProgressBarStatusHandler(this.tapContext, this.view.getProgressBar(), taskid, "VOSPACE_INIT");
    this.initProgressBar("Initializing connection (1/2)");
    // When the status reaches "100", the chain resets the bar to 0 under the second label and
    // switches the handler's request to PARSE, so one bar shows both stages in turn.
    progressBarStatusHandler.setChain(new ProgressBarChain("100", new ProgressBarHandlerInfo() {
      @Override
      public void onStatusAchieved() {
        initProgressBar("Sending file (2/2)");
        progressBarStatusHandler.changeRequest("PARSE");
      }
    }));
    // init runs only after the chain is attached, and the bar becomes visible only after that.
    progressBarStatusHandler.init();
    this.view.setProgressBarVisible(true);
  }

  private void cancelStatusManager(){
    // The field is still null when no task id has been obtained yet, and this check covers that
    // case.
    if (progressBarStatusHandler != null){
      progressBarStatusHandler.cancel();
    }
  }

  private void initProgressBar(String label) {
    this.view.setProgressLabel(label);
    // Each stage starts from 0, so the bar restarts between stage 1/2 and stage 2/2.
    this.view.getProgressBar().setProgress(0);
  }

  /**
   * The Interface View.
   */
  public interface View {

    /**
     * Gets the submit button.
     *
     * @return the submit button
     */
    HasClickHandlers getSubmitButton();

    HasClickHandlers getCancelButton();

    /**
     * Displays the view centered
     */
    void center();

    /**
     * Hides the view
     */
    void hide();

    /**
     * Shows the view
     */
    void show();

    void setJob(Job job);

    /**
     * Read when sendToVOSpace builds the send URL.
     */
    String getJobid();

    String getLocation();

    String getFileName();

    /**
     * Passed unchanged into the send URL.
     */
    boolean getOverwriteFile();

    void setProgressBarVisible(boolean visible);

    ProgressBar getProgressBar();

    void enableSendButton(boolean enabled);

    void setProgressLabel(String label);

  }

}
