/*
 * Minimal contract for anything that can show and report a percentage of progress.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public interface ProgressBar {

	public void setProgress(int percent);
	
	public int getProgress();
	
}
