/*
 * Polls a TAP service for the status of one task and pushes each numeric value into a ProgressBar.
 * The status URL is built from the context, task id and type. init starts a repeating GWT timer
 * that calls executeTask, which sends a GET and then clears callTask so only one request is
 * outstanding at a time. The response callback updates the bar and either re-arms callTask or,
 * once the chain's target value arrives, stops polling and fires the chain's callback. Any error
 * shows a dialog and cancels; changeRequest cancels, swaps the task and chain, and restarts.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Timer;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.HttpHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.task.TaskHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.task.TaskStatusInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.info.MessageDialogHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

public class ProgressBarStatusHandler {

	public static final int DEFAULT_WAIT_TIME = 1000;
	public static final boolean USE_TIMER = true;
	
	private ProgressBar progressBar;
	private String taskid;
	private String taskType;
	private int waitTime;
	private Timer timer;
	private String url;
	/**
	 * Gate for executeTask: cleared while a request is pending or after cancel, and set again when
	 * a non-final status arrives or the parameters change.
	 */
	private boolean callTask;
	private ProgressBarChain progressBarChain;
	/**
	 * Keeps init from scheduling a second timer; cancel resets it so init can run again.
	 */
	private boolean initialized;
	private String tapContext;
	/**
	 * When false, init starts no timer, and executeTask has to be called by other code in the
	 * package.
	 */
	private boolean useTimer;
	
	public ProgressBarStatusHandler(String tapContext, ProgressBar progressBar, String taskid, String taskType){
		this(tapContext, progressBar, taskid, taskType, DEFAULT_WAIT_TIME, USE_TIMER);
	}
	
	public ProgressBarStatusHandler(String tapContext, ProgressBar progressBar, String taskid, String taskType, int waitTime, boolean useTimer){
		this.tapContext = tapContext;
		this.initialized = false;
		this.progressBar = progressBar;
		this.waitTime = waitTime;
		this.useTimer = useTimer;
		
		// Builds the status URL. The chain starts as null, so no status value counts as final
		// until setChain or changeRequest supplies one.
		updateMainParameters(taskid, taskType, null);
	}
	
	public void init(){
		if(initialized){
			return;
		}
		initialized = true;
		callTask = true;
		
		if(!this.useTimer){
			return;
		}
		
		timer = new Timer() {
				@Override
				public void run() {
					executeTask();
				}
			};
		
		// The first run happens after waitTime ms and then repeats every waitTime ms (1000 by
		// default).
		timer.scheduleRepeating(waitTime);
	}
	
	public void setChain(ProgressBarChain progressBarChain){
		this.progressBarChain = progressBarChain;
	}
	
	public void changeRequest(String taskType){
		// Keeps the current task id but drops any chain.
		changeRequest(this.taskid, taskType, null);
	}
	
	public void changeRequest(String taskType, ProgressBarChain progressBarChain){
		changeRequest(this.taskid, taskType, progressBarChain);
	}
	
	public void changeRequest(String taskid, String taskType, ProgressBarChain progressBarChain){
		// cancel has to come first. It stops the old timer and clears initialized; without it,
		// init would return early and the old timer would keep running.
		cancel();
		
		updateMainParameters(taskid, taskType, progressBarChain);
		
		init();
	}
	
	private void updateMainParameters(String taskid, String taskType, ProgressBarChain progressBarChain){
		this.taskid = taskid;
		this.taskType = taskType;
		this.progressBarChain = progressBarChain;
		this.url = TapURLBuilder.buildGetTaskStatusURL(this.tapContext, taskid, taskType);
		
		// Re-enables polling for the new URL even if an earlier cancel cleared it.
		callTask = true;
		
		
	}
	
	void executeTask() {
		// Timer ticks that come while a response is pending, or after cancel, are skipped here.
		if(!callTask){
			Log.info("No calls allowed for status.");
			return;
		}
		
		// Block further polls until the pending response has been handled
		callTask = false;
		
		HttpHandler builder = HttpHandlerFactory.getHandler(RequestBuilder.GET, url);
	    builder.setHeader("Content-type", "application/x-www-form-urlencoded");
	    try {
	    	Log.info("Sending get idtask request...");
	    	// GET carries no body; the result arrives asynchronously through the callback below.
	    	builder.sendRequest(null, getStatusResponseHandler());
	    	
	    } catch (RequestException e) {
	    	MessageDialogHandlerFactory.getErrorHandler().showMessage("Error retrieving task identifier", e.getMessage());
	    	// A request that could not be sent stops polling entirely.
	    	cancel();
	    }
	}
	
	private RequestCallback getStatusResponseHandler(){	
		  
		  return new RequestCallback(){

			@Override
			public void onResponseReceived(Request request, Response response) {
				Log.info("Response received with Status Code = [" + response.getStatusCode() + "]");
                // A 200 reply whose text contains SERVICE ERROR is treated like an HTTP failure
                // and goes to the UWS error parser in the else branch.
                if (response.getStatusCode() == 200 && !response.getText().contains("SERVICE ERROR")){
                    String resText = response.getText();
                    TaskStatusInfo taskStatusInfo = TaskHandlerFactory.getTaskStatusInfoHandler().parseGetTaskStatusInfoJson("(" + resText + ")");
                    if(taskStatusInfo.hasError()){
                    	MessageDialogHandlerFactory.getErrorHandler().showMessage("Get status task error", taskStatusInfo.getError());
                    	cancel();
                    }else{
                    	String value = taskStatusInfo.getValue();
                    	// A null or empty value leaves the bar unchanged but is still checked
                    	// against the chain, so a chain with a null target can match it.
                    	if(value != null && !"".equals(value)){
                    		progressBar.setProgress(taskStatusInfo.getValueAsInt());
                    	}
                    	
                    	if(statusValueAchieved(value)){
                    		// Polling stops before the callback runs, so a callback that calls
                    		// changeRequest starts from a cancelled state.
                    		cancel();
                    		progressBarChain.valueAchieved();
                    	}else{
                    		// The status is not final yet, so the next timer tick may send another
                    		// request.
                    		callTask = true;
                    	}
                    }

                }else{
                	Log.info("Reponse from Upload servlet [HTTP STATUS CODE = " + response.getStatusCode() + "]");
                    UwsErrorMsgItem errorMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
                    UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errorMsgItem);
                	cancel();
                }
				
			}

			@Override
			public void onError(Request request, Throwable exception) {
				Log.info("Response error: " + exception.getMessage());
				MessageDialogHandlerFactory.getErrorHandler().showMessage("Error retrieving task status", exception.getMessage());
				cancel();
			}


		  }; 
	  }
	
	private boolean statusValueAchieved(String value) {
		  // With no chain, no value is final, and polling goes on until an error or cancel.
		  if(progressBarChain == null){
			  return false;
		  }
		  
		  return progressBarChain.isValueAchieved(value);
	}
	
	/**
	 * Can be called more than once. The timer field is kept, and a later init replaces it with a
	 * new timer.
	 */
	public void cancel(){
		callTask = false;
		if(timer != null){
			timer.cancel();
		}
		initialized = false;
	}
	
	public String getTaskid(){
		return taskid;
	}
	
	public String getTaskType(){
		return taskType;
	}

	/**
	 * Package-private accessors for the internal flags, reachable only from classes in this
	 * package.
	 */
	boolean getInitialized(){
		return initialized;
	}
	
	boolean getCallTask(){
		return callTask;
	}
	
	public String toString(){
		return "Testing status for task id: " + taskid + ", type: " + taskType + ", check time: " + waitTime + ", url: " + url;
	}
}
