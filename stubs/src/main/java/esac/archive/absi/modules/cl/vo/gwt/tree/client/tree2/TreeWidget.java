// Stand-in for the maker's tree library: a tree of TreeItemWidgets firing selection and open events.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

import com.google.gwt.event.logical.shared.HasOpenHandlers;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;

public interface TreeWidget extends HasSelectionHandlers<TreeItemWidget>, HasOpenHandlers<TreeItemWidget> {

	/** Removes every item. */
	void clear();

	/** Adds a top-level item. */
	void add(TreeItemWidget item);

	/** Number of top-level items. */
	int getItemCount();

	/** The top-level item at index, or null. */
	TreeItemWidget getChild(int index);
}
