// Stand-in for the maker's utils library: a drop-down choice whose item list scrolls (for long lists).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield;

import com.google.gwt.user.client.ui.ScrollPanel;

public class DropdownListScr extends DropdownList {

	private static final int DEFAULT_POPUP_HEIGHT = 300;

	/** popupWidth, popupHeight: pixels, -1 for the default (the widget's width, at most 300px high). */
	public DropdownListScr(String baseId, int widthEm, int popupWidth, int popupHeight) {
		super(baseId, widthEm);
		ScrollPanel scroll = new ScrollPanel(getItemsPanel());
		if (popupWidth > 0) {
			scroll.setWidth(popupWidth + "px");
		}
		if (popupHeight > 0) {
			scroll.setHeight(popupHeight + "px");
		} else {
			scroll.getElement().getStyle().setProperty("maxHeight", DEFAULT_POPUP_HEIGHT + "px");
		}
		setPopupContent(scroll);
	}
}
