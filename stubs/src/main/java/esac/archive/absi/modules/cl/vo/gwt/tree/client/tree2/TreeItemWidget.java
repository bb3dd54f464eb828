// Stand-in for the maker's tree library: one node of a TreeWidget (icon, optional check box, label, error marker).
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.TreeItem;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.error.TreeItemTableError;

public class TreeItemWidget {

	private final TreeItemArgs args;
	private final TreeItem treeItem;
	private final FlowPanel content = new FlowPanel();
	private final InlineLabel icon = new InlineLabel();
	private final InlineLabel label;
	private final InlineLabel errorMarker = new InlineLabel("!");
	private CheckBox checkBox;
	private TreeItemTableError error;

	/**
	 * @param id element id of the item; the parts get id + "-icon", "-check", "-label", "-error"
	 */
	public TreeItemWidget(String id, TreeItemArgs args) {
		this.args = args;

		icon.getElement().getStyle().setDisplay(Display.INLINE_BLOCK);
		icon.getElement().getStyle().setWidth(10, Unit.PX);
		icon.getElement().getStyle().setHeight(10, Unit.PX);
		icon.getElement().getStyle().setMarginRight(4, Unit.PX);
		setItemWidgetIcon(args.getWidgetIconType() != null ? args.getWidgetIconType()
				: (args.getData() instanceof DbColumn ? WidgetIconType.COLUMN : WidgetIconType.SCHEMA));
		content.add(icon);

		if (args.isShowSelected()) {
			checkBox = new CheckBox();
			content.add(checkBox);
		}

		label = new InlineLabel(getLabelText());
		label.addStyleName("tree-item-label");
		if (args.isShowDetails()) {
			label.setTitle(getDetails());
		}
		content.add(label);

		errorMarker.addStyleName("tree-item-error");
		errorMarker.getElement().getStyle().setColor("#d00");
		errorMarker.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		errorMarker.getElement().getStyle().setMarginLeft(6, Unit.PX);
		errorMarker.setVisible(false);
		content.add(errorMarker);

		treeItem = new TreeItem(content);
		treeItem.setUserObject(this);
		setElementId(id);
	}

	void setElementId(String id) {
		treeItem.getElement().setId(id);
		icon.getElement().setId(id + "-icon");
		label.getElement().setId(id + "-label");
		errorMarker.getElement().setId(id + "-error");
		if (checkBox != null) {
			checkBox.getElement().setId(id + "-check");
		}
	}

	String getElementId() {
		return treeItem.getElement().getId();
	}

	TreeItem getTreeItem() {
		return treeItem;
	}

	/** The visible text: a column's name, otherwise the title. */
	String getLabelText() {
		if (args.getData() instanceof DbColumn) {
			return ((DbColumn) args.getData()).getName();
		}
		return args.getTitle();
	}

	private String getDetails() {
		Object data = args.getData();
		if (data instanceof DbColumn) {
			DbColumn c = (DbColumn) data;
			String s = c.getDataType() != null ? c.getDataType() : "";
			if (c.getUnit() != null && !c.getUnit().isEmpty()) {
				s += " [" + c.getUnit() + "]";
			}
			if (c.getDesc() != null && !c.getDesc().isEmpty()) {
				s += (s.isEmpty() ? "" : " - ") + c.getDesc();
			}
			return s;
		}
		if (data instanceof DbTable && ((DbTable) data).getDescription() != null) {
			return ((DbTable) data).getDescription();
		}
		return args.getTitle();
	}

	/** Adds a child node. A column child gets the id of this node + "-" + column name. */
	public void add(TreeItemWidget child) {
		treeItem.addItem(child.treeItem);
		if (child.getItemArgs().getData() instanceof DbColumn) {
			child.setElementId(getElementId() + "-" + child.getLabelText());
		}
	}

	public void addStyleName(String style) {
		content.addStyleName(style);
	}

	/** Opens (true) or closes the node; opening fires the tree's OpenEvent. */
	public void setState(boolean open) {
		treeItem.setState(open);
	}

	public String getTitle() {
		return args.getTitle();
	}

	/** The item's name: the title (for tables the qualified table name). */
	public String getName() {
		return args.getTitle();
	}

	public int getItemCount() {
		return treeItem.getChildCount();
	}

	public TreeItemWidget getChild(int index) {
		TreeItem child = treeItem.getChild(index);
		return child == null ? null : (TreeItemWidget) child.getUserObject();
	}

	public void removeChildren() {
		treeItem.removeItems();
	}

	public boolean hasErrorWarning() {
		return error != null;
	}

	public TreeItemTableError getErrorWarning() {
		return error;
	}

	/** Shows (with the error's message as tooltip) or hides the error marker. */
	public void enableErrorWarning(boolean enable, TreeItemTableError error) {
		this.error = enable ? error : null;
		errorMarker.setVisible(this.error != null);
		errorMarker.setTitle(this.error != null ? this.error.getMessage() : "");
	}

	public TreeItemArgs getItemArgs() {
		return args;
	}

	public void setItemWidgetIcon(WidgetIconType type) {
		args.setWidgetIconType(type);
		icon.setStyleName("tree-icon " + type.getStyleName());
		icon.setTitle(type.getTitle());
		icon.getElement().getStyle().setBackgroundColor(type.getColor());
	}

	/** The check box mark (only items built with setShowSelected(true) have one). */
	public void setSelected(boolean selected) {
		if (checkBox != null) {
			checkBox.setValue(selected);
		}
	}

	public boolean isSelected() {
		return checkBox != null && checkBox.getValue();
	}
}
