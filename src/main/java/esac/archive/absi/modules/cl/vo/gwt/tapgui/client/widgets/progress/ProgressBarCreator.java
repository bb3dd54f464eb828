/*
 * Factory contract for progress bars. Implementations are handed out by ProgressBarFactory, which
 * calls initialize before each use.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public interface ProgressBarCreator {

	public void initialize();
	
	public ProgressBar createProgressBar();
	
	public ProgressBar createProgressBar(int width, int height);
	
	public ProgressBar createProgressBar(int width, int height, String innerColor, String outerColor, String outerBorderColor);

	/**
	 * With DefaultProgressBar, zero or negative outer sizes make it derive them from width and
	 * height.
	 */
	public ProgressBar createProgressBar(int width, int height, int outerWidth, int outerHeight);
	
	public ProgressBar createProgressBar(int width, int height, int outerWidth, int outerHeight, String innerColor, String outerColor, String outerBorderColor);
	
}
