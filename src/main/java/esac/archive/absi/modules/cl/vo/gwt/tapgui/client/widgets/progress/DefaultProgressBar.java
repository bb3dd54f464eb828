/*
 * Draws a horizontal progress bar as two nested panels: a bordered outer box of fixed size and a
 * filled inner box whose pixel width follows a percentage. Every constructor leads into initView,
 * which records the inner width as the 100% length, builds and styles both panels, and then calls
 * setProgress(0) so the bar starts empty. After that, setProgress clamps the percentage and
 * resizes only the inner panel, and getProgress reports the last clamped value.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.progress;

import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.BorderStyle;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

public class DefaultProgressBar extends HorizontalPanel implements
		ProgressBar {

	public static final int DEFAULT_WIDTH_PX = 180;
	public static final int DEFAULT_HEIGHT_PX = 50;
	public static final String DEFAULT_INNER_CSS_COLOR = "#3079ed";
	public static final String DEFAULT_OUTER_CSS_COLOR = "#ffffff";
	public static final String DEFAULT_OUTER_CSS_BORDER_COLOR = "#999999";
	
	
	private HorizontalPanel innerElement;
	private HorizontalPanel outerElement;
	
	/**
	 * Inner width in pixels that stands for 100%; setProgress scales against it.
	 */
	private int widgetSize;
	/**
	 * Last value given to setProgress after clamping, so it always lies within 0..100.
	 */
	private int percent;
	
	public DefaultProgressBar(){
		this(DEFAULT_WIDTH_PX, DEFAULT_HEIGHT_PX, DEFAULT_INNER_CSS_COLOR, DEFAULT_OUTER_CSS_COLOR, DEFAULT_OUTER_CSS_BORDER_COLOR);
	}

	public DefaultProgressBar(int width, int height){
		// Passing -1 for the outer sizes makes initView derive them from the inner size.
		initView(width, height, -1, -1, DEFAULT_INNER_CSS_COLOR, DEFAULT_OUTER_CSS_COLOR, DEFAULT_OUTER_CSS_BORDER_COLOR);
	}
	
	public DefaultProgressBar(int width, int height, int outerWidth, int outerHeight){
		initView(width, height, outerWidth, outerHeight, DEFAULT_INNER_CSS_COLOR, DEFAULT_OUTER_CSS_COLOR, DEFAULT_OUTER_CSS_BORDER_COLOR);
	}
	
	public DefaultProgressBar(int width, int height, String innerColor, String outerColor, String outerBorderColor){
		initView(width, height, -1, -1, innerColor, outerColor, outerBorderColor);
	}
	
	public DefaultProgressBar(int width, int height, int outerWidth, int outerHeight, String innerColor, String outerColor, String outerBorderColor){
		initView(width, height, outerWidth, outerHeight, innerColor, outerColor, outerBorderColor);
	}
	
	private void initView(int width, int height, int outerWidth, int outerHeight, String innerColor, String outerColor, String outerBorderColor){
		
		widgetSize = width;
		
		// The outer box defaults to 10px larger than the inner bar in each direction, so width 180
		// and height 50 give a 190px by 60px box. Only a positive explicit size overrides this, so
		// zero or a negative value also means derive.
		String outerWidthStr = (width + 10) + "px";
		if(outerWidth > 0){
			outerWidthStr = "" + outerWidth + "px";
		}
		String outerHeightStr = (height + 10) + "px";
		if(outerHeight > 0){
			outerHeightStr = "" + outerHeight + "px";
		}
		
		innerElement = new HorizontalPanel();
	    // Starts at zero width; the setProgress(0) call at the end of initView sets the real
	    // starting width.
	    innerElement.setWidth("0px");
	    innerElement.setHeight(height + "px");
	    Style innerElementStyle = innerElement.getElement().getStyle();
	    innerElementStyle.setBackgroundColor(innerColor);
	    innerElementStyle.setBorderColor(innerColor);
	    innerElementStyle.setBorderStyle(BorderStyle.NONE);
	    innerElementStyle.setMargin(0.0, Unit.PX);
	    innerElementStyle.setPadding(0.0, Unit.PX);
	    innerElementStyle.setHeight(height, Unit.PX);
	    
	    outerElement = new HorizontalPanel();
	    outerElement.setSize(outerWidthStr, outerHeightStr);
	    outerElement.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
	    outerElement.add(innerElement);
	    Style outerElementStyle = outerElement.getElement().getStyle();
	    outerElementStyle.setBackgroundColor(outerColor);
	    outerElementStyle.setBorderColor(outerBorderColor);
	    outerElementStyle.setBorderStyle(BorderStyle.SOLID);
	    outerElementStyle.setBorderWidth(1.0, Unit.PX);
	    outerElementStyle.setMargin(2.0, Unit.PX);
	    outerElementStyle.setPadding(0.0, Unit.PX);
	    outerElementStyle.setVerticalAlign(VerticalAlign.MIDDLE);
	    
		
	    add(outerElement);
		
	    // Must run after innerElement and widgetSize are set, since setProgress reads both.
	    setProgress(0);
	}
	
	public void setProgress(int percent) {
		if(percent < 0){
			percent = 0;
		}
		
		if(percent > 100){
			percent = 100;
		}
		
		this.percent = percent;
		
		// The width is truncated toward zero. For example, 33% of 180px is 59.4, which becomes
		// 59px; 150% is first clamped to 100 and gives the full 180px.
		int size = (int)((percent / 100.0) * widgetSize);
		
		String newWidth = "" + size + "px";
		

		innerElement.setWidth(newWidth);
	}

	public int getProgress() {
		return percent;
	}

}
