// Stand-in for the maker's tree library: searches in a TreeWidget.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

public class TreeUtils {

	/** The first item (depth first, at any level) whose title equals title, or null. */
	public static TreeItemWidget findItem(TreeWidget tree, String title) {
		for (int i = 0; i < tree.getItemCount(); i++) {
			TreeItemWidget found = findItem(tree.getChild(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static TreeItemWidget findItem(TreeItemWidget item, String title) {
		if (item == null) {
			return null;
		}
		if (title != null && title.equals(item.getTitle())) {
			return item;
		}
		for (int i = 0; i < item.getItemCount(); i++) {
			TreeItemWidget found = findItem(item.getChild(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The direct child (top-level item when parent is null) whose title equals title, or null. */
	static TreeItemWidget findChild(TreeWidget tree, TreeItemWidget parent, String title) {
		int n = parent == null ? tree.getItemCount() : parent.getItemCount();
		for (int i = 0; i < n; i++) {
			TreeItemWidget child = parent == null ? tree.getChild(i) : parent.getChild(i);
			if (child != null && title.equals(child.getTitle())) {
				return child;
			}
		}
		return null;
	}
}
