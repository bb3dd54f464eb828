package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.events;

/**
 * Receiver of the service events delivered by the EventsManager.
 */
public interface EventHandler {

	/**
	 * Called for each event whose type is listed by getHandledEventTypes().
	 * 
	 * @return true when the event was handled
	 */
	boolean handleEvent(EventItem eventItem);

	/**
	 * The event type codes this handler wants, e.g. 100 (job created).
	 */
	int[] getHandledEventTypes();

	String getDescription();
}
