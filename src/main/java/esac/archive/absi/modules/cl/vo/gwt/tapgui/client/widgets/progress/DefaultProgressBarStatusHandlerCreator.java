/*
 * Builds ProgressBarStatusHandler instances for ProgressBarFactory and keeps no state of its own.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public class DefaultProgressBarStatusHandlerCreator implements ProgressBarStatusHandlerCreator {

	public void initialize() {
		//do nothing
	}

	/**
	 * Uses the handler's defaults: a 1000 ms polling interval with the timer enabled.
	 */
	public ProgressBarStatusHandler createProgressBarStatusHandler(String tapContext, ProgressBar progressBar, String taskid, String taskType) {
		return new ProgressBarStatusHandler(tapContext, progressBar, taskid, taskType);
	}

	/**
	 * Only the interval changes here; the timer is still switched on by passing USE_TIMER.
	 */
	public ProgressBarStatusHandler createProgressBarStatusHandler(String tapContext, ProgressBar progressBar, String taskid, String taskType, int waitTime) {
		return new ProgressBarStatusHandler(tapContext, progressBar, taskid, taskType, waitTime, ProgressBarStatusHandler.USE_TIMER);
	}
	
}
