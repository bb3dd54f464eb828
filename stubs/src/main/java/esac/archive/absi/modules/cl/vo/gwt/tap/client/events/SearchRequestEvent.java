// Stand-in for the maker's TAP library: asks for the results of a simple-form search.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.handlers.SearchRequestEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.SearchInfo;

public class SearchRequestEvent extends GwtEvent<SearchRequestEventHandler> {
	public static final GwtEvent.Type<SearchRequestEventHandler> TYPE = new GwtEvent.Type<SearchRequestEventHandler>();

	private final SearchInfo searchInfo;

	public SearchRequestEvent(SearchInfo searchInfo) {
		this.searchInfo = searchInfo;
	}

	public SearchInfo getSearchInfo() {
		return searchInfo;
	}

	@Override
	public GwtEvent.Type<SearchRequestEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SearchRequestEventHandler handler) {
		handler.doExecuteSearch(this);
	}
}
