// Stand-in for the maker's tree library: creates tree items.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

import com.google.gwt.user.client.ui.TreeItem;

public class TreeWidgetsCreatorFactory {

	public interface Creator {
		/** The TreeItemWidget behind an object fired by a TreeWidget event. */
		TreeItemWidget getItemTreeObject(Object o);

		/** Creates an item (id baseId + "tree-" + title); the caller attaches it. */
		TreeItemWidget createTreeItemWidget(String baseId, TreeWidget tree, TreeItemArgs args);

		/**
		 * Creates (or reuses) the folder nodes of the args' "/"-separated hierarchy and, under the last one,
		 * the item itself; returns the attached item.
		 */
		TreeItemWidget createItemByHierarchy(String baseId, TreeWidget tree, TreeItemArgs args);
	}

	private static Creator handler;

	public static Creator getHandler() {
		if (handler == null) {
			handler = new DefaultCreator();
		}
		return handler;
	}

	private static class DefaultCreator implements Creator {

		@Override
		public TreeItemWidget getItemTreeObject(Object o) {
			if (o instanceof TreeItemWidget) {
				return (TreeItemWidget) o;
			}
			if (o instanceof TreeItem) {
				return (TreeItemWidget) ((TreeItem) o).getUserObject();
			}
			return null;
		}

		@Override
		public TreeItemWidget createTreeItemWidget(String baseId, TreeWidget tree, TreeItemArgs args) {
			return new TreeItemWidget(baseId + "tree-" + args.getTitle(), args);
		}

		@Override
		public TreeItemWidget createItemByHierarchy(String baseId, TreeWidget tree, TreeItemArgs args) {
			TreeItemWidget parent = null;
			for (String segment : args.getHierarchy().split("/")) {
				segment = segment.trim();
				if (segment.isEmpty()) {
					continue;
				}
				parent = attach(tree, parent, baseId, new TreeItemArgs(null, segment, null));
			}
			return attach(tree, parent, baseId, args);
		}

		private TreeItemWidget attach(TreeWidget tree, TreeItemWidget parent, String baseId, TreeItemArgs args) {
			TreeItemWidget item = TreeUtils.findChild(tree, parent, args.getTitle());
			if (item == null) {
				item = createTreeItemWidget(baseId, tree, args);
				if (parent == null) {
					tree.add(item);
				} else {
					parent.add(item);
				}
			}
			return item;
		}
	}
}
