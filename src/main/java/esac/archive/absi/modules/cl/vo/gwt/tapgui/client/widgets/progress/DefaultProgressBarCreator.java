/*
 * Implements ProgressBarCreator by passing each argument set straight to the matching
 * DefaultProgressBar constructor. It holds no state, so initialize has nothing to prepare.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

public class DefaultProgressBarCreator implements ProgressBarCreator {

	/**
	 * Called by ProgressBarFactory before every hand-out; left empty because no setup is needed.
	 */
	public void initialize() {
		
	}
	
	public ProgressBar createProgressBar() {
		return new DefaultProgressBar();
	}

	/**
	 * The outer box is derived as 10px larger than the given width and height.
	 */
	public ProgressBar createProgressBar(int width, int height) {
		return new DefaultProgressBar(width, height);
	}

	public ProgressBar createProgressBar(int width, int height,
			String innerColor, String outerColor, String outerBorderColor) {
		return new DefaultProgressBar(width, height, innerColor, outerColor, outerBorderColor);
	}

	public ProgressBar createProgressBar(int width, int height, int outerWidth, int outerHeight) {
		return new DefaultProgressBar(width, height, outerWidth, outerHeight);
	}

	public ProgressBar createProgressBar(int width, int height,
			int outerWidth, int outerHeight, String innerColor, String outerColor,
			String outerBorderColor) {
		return new DefaultProgressBar(width, height, outerWidth, outerHeight, innerColor, outerColor, outerBorderColor);
	}

	
}
