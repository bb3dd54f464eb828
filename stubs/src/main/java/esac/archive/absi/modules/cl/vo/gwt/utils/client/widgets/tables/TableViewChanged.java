// Stand-in for the maker's utils library: told when the visible range of a table changes.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

public interface TableViewChanged {
	boolean tableViewChanged(int start, int size);
}
