// Stand-in for the maker's utils library: a drop-down choice (read-only text box, button, pop-up item list).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.HasChangeHandlers;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

/**
 * Element ids: baseId + "DropdownList-textBox" / "-button" / "-popup"; an item added with an id gets baseId + itemId,
 * the others baseId + "DropdownList-item-" + index. Only a choice made by the user fires ChangeEvent.
 */
public class DropdownList extends Composite implements HasChangeHandlers {

	private static final int DEFAULT_WIDTH_EM = 12;

	private final String baseId;
	private final TextBox textBox = new TextBox();
	private final Button button = new Button("\u25BE");
	private final PopupPanel popup = new PopupPanel(true);
	private final FlowPanel itemsPanel = new FlowPanel();
	private final List<String> names = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final List<Label> items = new ArrayList<Label>();
	private int selectedIndex = -1;

	public DropdownList(String baseId) {
		this(baseId, DEFAULT_WIDTH_EM);
	}

	public DropdownList(String baseId, int widthEm) {
		this.baseId = baseId;
		textBox.setReadOnly(true);
		textBox.getElement().setId(baseId + "DropdownList-textBox");
		textBox.getElement().getStyle().setWidth(widthEm, Style.Unit.EM);
		textBox.getElement().getStyle().setCursor(Style.Cursor.POINTER);
		button.getElement().setId(baseId + "DropdownList-button");
		popup.getElement().setId(baseId + "DropdownList-popup");
		popup.setWidget(itemsPanel);
		popup.addAutoHidePartner(textBox.getElement());
		popup.addAutoHidePartner(button.getElement());

		ClickHandler toggle = new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (popup.isShowing()) {
					popup.hide();
				} else {
					showPopup();
				}
			}
		};
		textBox.addClickHandler(toggle);
		button.addClickHandler(toggle);

		HorizontalPanel panel = new HorizontalPanel();
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		panel.add(textBox);
		panel.add(button);
		initWidget(panel);
	}

	/** The pop-up's content; subclasses may wrap the item list (e.g. in a scroll panel). */
	protected FlowPanel getItemsPanel() {
		return itemsPanel;
	}

	private void showPopup() {
		popup.getElement().getStyle().setProperty("minWidth", getOffsetWidth() + "px");
		popup.showRelativeTo(this);
	}

	public void addItem(String name, String value) {
		addItem(null, name, value);
	}

	/** itemId: DOM id of the item, prefixed with the base id. */
	public void addItem(String itemId, String name, String value) {
		final int index = names.size();
		names.add(name);
		values.add(value);
		final Label item = new Label(name);
		item.getElement().setId(baseId + (itemId == null ? "DropdownList-item-" + index : itemId));
		Style style = item.getElement().getStyle();
		style.setPadding(2, Style.Unit.PX);
		style.setPaddingLeft(6, Style.Unit.PX);
		style.setPaddingRight(6, Style.Unit.PX);
		style.setCursor(Style.Cursor.POINTER);
		style.setWhiteSpace(Style.WhiteSpace.NOWRAP);
		item.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				popup.hide();
				int i = items.indexOf(item);
				if (i >= 0 && i != selectedIndex) {
					setSelectedIndex(i);
					DomEvent.fireNativeEvent(Document.get().createChangeEvent(), DropdownList.this);
				}
			}
		});
		item.addMouseOverHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				item.getElement().getStyle().setBackgroundColor("#d8e4f4");
			}
		});
		item.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				item.getElement().getStyle().clearBackgroundColor();
			}
		});
		items.add(item);
		itemsPanel.add(item);
	}

	/** -1 (or an index out of range) clears the selection; fires no event. */
	public void setSelectedIndex(int index) {
		selectedIndex = (index >= 0 && index < names.size()) ? index : -1;
		textBox.setText(selectedIndex < 0 ? "" : names.get(selectedIndex));
		for (int i = 0; i < items.size(); i++) {
			Style style = items.get(i).getElement().getStyle();
			if (i == selectedIndex) {
				style.setFontWeight(Style.FontWeight.BOLD);
			} else {
				style.clearFontWeight();
			}
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/** null when nothing is selected. */
	public String getSelectedValue() {
		return selectedIndex < 0 ? null : values.get(selectedIndex);
	}

	/** The selected item's display text; null when nothing is selected. */
	public String getSelectedName() {
		return selectedIndex < 0 ? null : names.get(selectedIndex);
	}

	/** Selects the first item with this display text (none when there is no such item); fires no event. */
	public void setSelectedItemByName(String name) {
		setSelectedIndex(names.indexOf(name));
	}

	public int getSize() {
		return names.size();
	}

	public void clear() {
		names.clear();
		values.clear();
		items.clear();
		itemsPanel.clear();
		setSelectedIndex(-1);
	}

	public void setTextBoxId(String id) {
		textBox.getElement().setId(id);
	}

	public void setButtonId(String id) {
		button.getElement().setId(id);
	}

	@Override
	public HandlerRegistration addChangeHandler(ChangeHandler handler) {
		return addHandler(handler, ChangeEvent.getType());
	}

	/** Puts the given widget (which holds the item list) in the pop-up instead of the bare list. */
	protected void setPopupContent(Widget content) {
		popup.setWidget(content);
	}
}
