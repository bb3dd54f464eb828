// Stand-in for the maker's UWS library: bus event, asks the host to share a user table.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.events.handlers.ShareEventHandler;

public class ShareEvent extends GwtEvent<ShareEventHandler> {
	public static final Type<ShareEventHandler> TYPE = new Type<ShareEventHandler>();

	private final String fullQualifiedTableName;

	public ShareEvent(String fullQualifiedTableName) {
		this.fullQualifiedTableName = fullQualifiedTableName;
	}

	public String getFullQualifiedTableName() {
		return fullQualifiedTableName;
	}

	@Override
	public Type<ShareEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ShareEventHandler handler) {
		handler.onEvent(this);
	}
}
