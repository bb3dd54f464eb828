package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tab;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.Float;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.WhiteSpace;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * TabLayoutPanel whose tab bar scrolls sideways when the tabs do not fit, keeping the selected tab
 * in view.
 */
public class ScrollTabLayoutPanel extends TabLayoutPanel {

	/**
	 * Style names of the panel's parts.
	 */
	public static class Style {
		public String tabBar() {
			return "tapgui-ScrollTabLayoutPanel-tabBar";
		}

		public String tab() {
			return "tapgui-ScrollTabLayoutPanel-tab";
		}
	}

	final Style style = new Style();

	/**
	 * The element that scrolls: the layer holding the tab bar.
	 */
	private final Element tabBarContainer;

	public ScrollTabLayoutPanel(String baseId, double barHeight, Unit unit) {
		super(barHeight, unit);
		LayoutPanel panel = (LayoutPanel) getWidget();
		// The tab bar is the first child of the layout; it no longer gets its very large fixed width
		// and its tabs stay on one line.
		Widget tabBar = panel.getWidget(0);
		tabBar.addStyleName(style.tabBar());
		tabBar.getElement().getStyle().setProperty("width", "auto");
		tabBar.getElement().getStyle().setWhiteSpace(WhiteSpace.NOWRAP);
		// Scrolling is set on the layer that holds the bar, not on the bar itself, which now grows
		// with its tabs.
		tabBarContainer = panel.getWidgetContainerElement(tabBar);
		tabBarContainer.setId(baseId + "ScrollTabLayoutPanel-tabBar");
		tabBarContainer.getStyle().setOverflowX(Overflow.AUTO);
		// Only a horizontal scrollbar may appear; vertical overflow is cut off so the bar keeps
		// its height.
		tabBarContainer.getStyle().setOverflowY(Overflow.HIDDEN);
	}

	@Override
	public void insert(Widget child, Widget tab, int beforeIndex) {
		super.insert(child, tab, beforeIndex);
		// The tab wrapper made by TabLayoutPanel is the parent of the tab widget.
		Widget wrapper = getTabWidget(child).getParent();
		wrapper.addStyleName(style.tab());
		// Floated tabs ignore the bar's NOWRAP and wrap to a new line. Inline blocks stay on one
		// line and overflow sideways instead.
		wrapper.getElement().getStyle().setFloat(Float.NONE);
		wrapper.getElement().getStyle().setDisplay(Display.INLINE_BLOCK);
	}

	@Override
	public void selectTab(int index) {
		super.selectTab(index);
		// An index out of range has no tab to bring into view, so the scroll position is left as
		// it is.
		if (index < 0 || index >= getWidgetCount()) {
			return;
		}
		Element tab = getTabWidget(index).getParent().getElement();
		int left = tab.getOffsetLeft();
		int right = left + tab.getOffsetWidth();
		// Scroll only as far as needed. A tab cut off on the left is lined up with the left edge,
		// and one cut off on the right with the right edge. With client width 500 and scroll 0, a
		// tab at 600 of width 120 gives scroll 720 - 500 = 220.
		if (left < tabBarContainer.getScrollLeft()) {
			tabBarContainer.setScrollLeft(left);
		} else if (right > tabBarContainer.getScrollLeft() + tabBarContainer.getClientWidth()) {
			tabBarContainer.setScrollLeft(right - tabBarContainer.getClientWidth());
		}
	}
}
