// Stand-in for the maker's utils library: a host's per-column handler of result rows (handed through only).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory;

public interface TableRowColumnDelegateHandler {
}
