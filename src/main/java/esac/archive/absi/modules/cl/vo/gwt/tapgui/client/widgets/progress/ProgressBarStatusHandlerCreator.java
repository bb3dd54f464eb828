/*
 * Factory contract for status pollers, handed out by ProgressBarFactory, which calls initialize
 * before each hand-out.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public interface ProgressBarStatusHandlerCreator {

	public void initialize();
	
	public ProgressBarStatusHandler createProgressBarStatusHandler(String tapContext, ProgressBar progressBar, String taskid, String taskType);
	
	/**
	 * waitTime is the polling interval in milliseconds.
	 */
	public ProgressBarStatusHandler createProgressBarStatusHandler(String tapContext, ProgressBar progressBar, String taskid, String taskType, int waitTime);
}
