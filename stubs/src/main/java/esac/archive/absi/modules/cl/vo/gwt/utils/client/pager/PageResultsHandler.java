// Stand-in for the maker's utils library: fetches one page of rows into a table view.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.pager;

public interface PageResultsHandler {
	/** Starts loading the rows from start (size rows, order "FIELD:ASC|DESC", filter, session jobs only); true when a request was sent. */
	boolean fetchData(int start, int size, String order, String filter, boolean filterBySession);
}
