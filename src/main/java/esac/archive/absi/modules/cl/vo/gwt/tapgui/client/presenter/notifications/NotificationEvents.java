package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.notifications;

public interface NotificationEvents {

	/**
	 * Receives raw notification lines; clearEvents drops every pending one.
	 */
	public void notifyNewEvents(String[] uwsEventDescriptions);

	public void clearEvents();
}
