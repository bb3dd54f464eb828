// Stand-in for the maker's tree library: TreeWidget built on GWT's Tree.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.Widget;

public class DefaultTreeWidget implements TreeWidget {

	private final Tree tree = new Tree();
	private final HandlerManager handlers = new HandlerManager(this);

	public DefaultTreeWidget(String baseId) {
		tree.getElement().setId(baseId + "Tree");
		tree.addSelectionHandler(new SelectionHandler<TreeItem>() {
			@Override
			public void onSelection(SelectionEvent<TreeItem> event) {
				SelectionEvent.fire(DefaultTreeWidget.this, (TreeItemWidget) event.getSelectedItem().getUserObject());
			}
		});
		tree.addOpenHandler(new OpenHandler<TreeItem>() {
			@Override
			public void onOpen(OpenEvent<TreeItem> event) {
				OpenEvent.fire(DefaultTreeWidget.this, (TreeItemWidget) event.getTarget().getUserObject());
			}
		});
	}

	public void setAnimationEnabled(boolean enable) {
		tree.setAnimationEnabled(enable);
	}

	/** The GWT widget to place in a panel. */
	public Widget getTree() {
		return tree;
	}

	@Override
	public HandlerRegistration addSelectionHandler(SelectionHandler<TreeItemWidget> handler) {
		return handlers.addHandler(SelectionEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addOpenHandler(OpenHandler<TreeItemWidget> handler) {
		return handlers.addHandler(OpenEvent.getType(), handler);
	}

	@Override
	public void fireEvent(GwtEvent<?> event) {
		handlers.fireEvent(event);
	}

	@Override
	public void clear() {
		tree.clear();
	}

	@Override
	public void add(TreeItemWidget item) {
		tree.addItem(item.getTreeItem());
	}

	@Override
	public int getItemCount() {
		return tree.getItemCount();
	}

	@Override
	public TreeItemWidget getChild(int index) {
		if (index < 0 || index >= tree.getItemCount()) {
			return null;
		}
		return (TreeItemWidget) tree.getItem(index).getUserObject();
	}
}
