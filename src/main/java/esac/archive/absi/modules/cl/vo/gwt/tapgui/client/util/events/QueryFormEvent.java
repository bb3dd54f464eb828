package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events.handlers.QueryFormEventHandler;

/**
 * Asks the search panel to show one of its query forms, the ADQL form optionally with a query.
 */
public class QueryFormEvent extends GwtEvent<QueryFormEventHandler> {

	public static final GwtEvent.Type<QueryFormEventHandler> TYPE = new GwtEvent.Type<QueryFormEventHandler>();

	public enum Action {
		SHOW_BASIC_QUERY_FORM,
		SHOW_ADQL_QUERY_FORM
	}

	private final Action action;
	private final String query;

	/**
	 * @param query the ADQL to show, or null to keep the form's text
	 */
	public QueryFormEvent(Action action, String query) {
		this.action = action;
		this.query = query;
	}

	public Action getAction() {
		return action;
	}

	public String getQuery() {
		return query;
	}

	@Override
	public GwtEvent.Type<QueryFormEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(QueryFormEventHandler handler) {
		handler.onEvent(this);
	}
}
