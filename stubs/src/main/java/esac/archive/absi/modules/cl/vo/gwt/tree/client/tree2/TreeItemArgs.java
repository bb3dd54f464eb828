// Stand-in for the maker's tree library: what a tree item is built from.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

import com.google.gwt.event.shared.HandlerManager;

public class TreeItemArgs {

	private final String title;
	private final Object data;
	private final String hierarchy;
	private boolean showSelected;
	private boolean showDetails;
	private WidgetIconType widgetIconType;

	/**
	 * @param title the item's key (found by TreeUtils.findItem)
	 * @param data the object shown (schema, table or column)
	 * @param hierarchy "/"-separated path of folder nodes above the item; null or "__root__" = top level
	 */
	public TreeItemArgs(HandlerManager eventBus, String title, Object data, String hierarchy) {
		this.title = title;
		this.data = data;
		this.hierarchy = hierarchy;
	}

	public TreeItemArgs(HandlerManager eventBus, String title, Object data) {
		this(eventBus, title, data, null);
	}

	public String getTitle() {
		return title;
	}

	public Object getData() {
		return data;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	/** A check box lets the user mark the item (multi-selection). */
	public void setShowSelected(boolean showSelected) {
		this.showSelected = showSelected;
	}

	public boolean isShowSelected() {
		return showSelected;
	}

	/** The item's tooltip describes its data (type, unit, description). */
	public void setShowDetails(boolean showDetails) {
		this.showDetails = showDetails;
	}

	public boolean isShowDetails() {
		return showDetails;
	}

	public void setWidgetIconType(WidgetIconType widgetIconType) {
		this.widgetIconType = widgetIconType;
	}

	public WidgetIconType getWidgetIconType() {
		return widgetIconType;
	}
}
