/*
 * Callback run by ProgressBarChain.valueAchieved once a polled task reaches the awaited status.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public interface ProgressBarHandlerInfo {

	public void onStatusAchieved(); 
}
