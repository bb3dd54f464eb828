/*
 * Wraps a ScrollTabLayoutPanel so that each added widget gets a header made of a text label and a
 * close icon. The close icon appears on the selected tab. The tabs list mirrors the layout's tab
 * order, so a position in the list is the same position in the layout. add appends to both, gives
 * the header and its wrapper ids, and selects the new tab. The layout's selection events call
 * showCloseIconOnTab, which hides the icon on every tab and then shows it on the tab at the
 * selected index. Clicking an icon removes that tab from both the list and the layout.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tab;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class CloseableTabLayoutPanel extends Composite {

	/**
	 * Prefix for element ids
	 */
	private static final String GWT_BASE_ID = "CloseableTabLayoutPanel-";

	/**
	 * Resources to ClientBundle
	 */
	public interface Resources extends ClientBundle {
		@Source("close-grey.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource closeIcon();
	}

	/**
	 * Built through deferred binding; every Tab takes its close image from this one bundle.
	 */
	private final Resources resources = GWT.create(Resources.class);

	/**
	 * Attributes
	 */
	private List<Tab> tabs = new ArrayList<Tab>();
	private ScrollTabLayoutPanel tabLayout;
	private String baseId;
	/**
	 * Starts at 1 and goes up by one on each add, and is never reset, so two tabs with the same
	 * title still get distinct element ids.
	 */
	private int counter;

	/**
	 * Header widget for one tab: a label, plus the close icon, which is only put into the panel
	 * when showCloseIcon(true) is called.
	 */
	private class Tab extends Composite {
		private Image closeIcon;
		private HorizontalPanel compositePanel;

		public Tab(final String baseId, final String text,
				final String tooltip, final ScrollTabLayoutPanel.Style style) {

			// Place style
			Label label = new Label(text);
			label.addStyleName("tapgui-resultsTitle");

			label.getElement().setId(
					baseId + GWT_BASE_ID + "Tab-Label-label");

			// Created here but not added to the panel, so a new header shows only its label until
			// it is selected.
			this.closeIcon = new Image(resources.closeIcon());
			this.closeIcon.getElement().setId(
					baseId + GWT_BASE_ID + "Tab-Image-closeIcon");

			this.compositePanel = new HorizontalPanel();

			this.compositePanel.getElement().setId(
					baseId + GWT_BASE_ID + "Tab-HorizontalPanel-compositePanel");
			this.compositePanel.setTitle(tooltip);
			this.compositePanel.setSpacing(2);

			// Cell alignments apply only to children, so they follow the add
			this.compositePanel.add(label);
			this.compositePanel.setCellHorizontalAlignment(label,
					HasHorizontalAlignment.ALIGN_LEFT);
			this.compositePanel.setCellVerticalAlignment(label,
					HasVerticalAlignment.ALIGN_MIDDLE);

			initWidget(this.compositePanel);
		}

		/**
		 * The handler is attached to the icon alone, so clicking the label selects the tab without
		 * closing it.
		 */
		public void addClickHandler(ClickHandler handler) {
			this.closeIcon.addClickHandler(handler);
		}

		/**
		 * true appends the icon after the label and right-aligns its cell; false takes it back out
		 * of the panel.
		 */
		public void showCloseIcon(final boolean value) {
			if (value) {
				this.compositePanel.add(this.closeIcon);
				this.compositePanel.setCellHorizontalAlignment(this.closeIcon,
						HasHorizontalAlignment.ALIGN_RIGHT);
			} else {
				this.compositePanel.remove(this.closeIcon);
			}
		}

	}

	public CloseableTabLayoutPanel(final String baseId, final double height,
			final Style.Unit unit) {
		this.baseId = baseId;
		this.counter = 1;

		this.tabLayout = new ScrollTabLayoutPanel(baseId, height, unit);
		this.tabLayout.addStyleName("tapgui-TableResultsList");

		this.tabLayout.getElement().setId(
				baseId + GWT_BASE_ID + "ScrollTabLayoutPanel-tabLayout");
		// Fires both for user clicks and for selectTab, so the close icon follows the selection
		// either way.
		this.tabLayout
				.addSelectionHandler(new SelectionHandler<Integer>() {

					@Override
					public void onSelection(
							SelectionEvent<Integer> event) {
						int index = event.getSelectedItem();
						showCloseIconOnTab(index);
					}
				});

		initWidget(this.tabLayout);
	}

	public void add(Widget w, String text, String tooltip) {

		// Only spaces are replaced; for example, text "My table" with counter 3 gives
		// "My_table-3".
		String validId = text.replaceAll(" ", "_") + "-" + this.counter;
		this.counter++;
		final Tab tab = new Tab(this.baseId, text, tooltip,
				this.tabLayout.style);

		tab.getElement().setId(
				this.baseId + GWT_BASE_ID + "Tab-" + validId);

		// The handler keeps the Tab object rather than its index, and looks the index up at click
		// time, so tabs closed earlier that shift positions do not make it close the wrong one.
		tab.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				removeTab(tab);
			}
		});
		// Appended before selectTab runs, so tabs.get(getWidgetCount() - 1) finds this header.
		this.tabs.add(tab);
		this.tabLayout.add(w, tab);
		// The layout wraps the header in its own tab widget; this gives that wrapper a separate
		// id, using the "Tab-tab-" prefix, next to the header's "Tab-" id.
		this.tabLayout
				.getTabWidget(w)
				.getElement()
				.setId(
						this.baseId + GWT_BASE_ID + "Tab-tab-"
								+ validId);
		// The new tab is the last one; selecting it also moves the close icon onto it.
		this.selectTab(this.tabLayout.getWidgetCount() - 1);
	}

	/**
	 * Returns the number the next add will put into its ids, not the number of open tabs.
	 */
	public int getCurrentCounter() {
		return this.counter;
	}

	public int getSelectedTabIndex() {
		return this.tabLayout.getSelectedIndex();
	}

	public int getWidgetCount() {
		return this.tabLayout.getWidgetCount();
	}

	public Widget getWidget(int index) {
		return this.tabLayout.getWidget(index);
	}

	/**
	 * indexOf gives -1 for a tab that is not in the list, and ArrayList.remove(-1) then throws
	 * IndexOutOfBoundsException.
	 */
	public void removeTab(Tab tab) {
		int index = this.tabs.indexOf(tab);
		this.removeTab(index);
	}

	/**
	 * The same position is dropped from the list and from the layout, which keeps the two aligned.
	 */
	public void removeTab(int index) {
		this.tabs.remove(index);
		this.tabLayout.remove(index);
	}

	private void selectTab(int index) {
		this.tabLayout.selectTab(index);
		this.showCloseIconOnTab(index);
	}

	/**
	 * The index must lie inside the list, because ArrayList.get throws for, for example, -1; the
	 * null check only covers a null element.
	 */
	private void showCloseIconOnTab(int index) {
		for (Tab tab : this.tabs) {
			tab.showCloseIcon(false);
		}
		Tab tab = this.tabs.get(index);
		if (tab != null) {
			tab.showCloseIcon(true);
		}
	}

}
