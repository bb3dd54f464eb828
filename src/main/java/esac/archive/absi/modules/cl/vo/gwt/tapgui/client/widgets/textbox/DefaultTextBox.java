package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Text box that treats a paste like pressing Enter, so key-up handlers also react to pasted text.
 */
public class DefaultTextBox extends TextBox implements TextBoxFunctions {

	/**
	 * An inner class used as a deferred ScheduledCommand that fires an Enter
	 * key-up event on the {@link DefaultTextBox} it belongs to.
	 * 
	 * @see DefaultTextBox
	 */
	class ImprovedSchedulerCommand implements Scheduler.ScheduledCommand {

		/**
		 * DefaultTextBox that uses this <code>ImprovedSchedulerCommand </code>
		 */
		DefaultTextBox tb;

		/**
		 * Constructor that receives the <code>DefaultTextBox</code> that uses
		 * this <code>ImprovedSchedulerCommand </code>
		 * 
		 * @param parent
		 *            <code>DefaultTextBox</code> that uses this
		 *            <code>ImprovedSchedulerCommand </code>
		 */
		public ImprovedSchedulerCommand(DefaultTextBox parent) {
			tb = parent;
		}

		@Override
		public void execute() {
            // Fires a synthetic Enter key-up on the owning box, so existing key-up handlers run as
            // if the user pressed Enter.
            DomEvent.fireNativeEvent(
                    Document.get().createKeyUpEvent(false, false, false,
                            false, KeyCodes.KEY_ENTER), tb);

		}
	}

	/**
	 * Refers to the <code>ImprovedSchedulerCommand</code> used by this
	 * <code>DefaultTextBox</code>
	 */
	ImprovedSchedulerCommand isc;

	/**
	 * Constructor of the Class; listens for paste events.
	 */
	public DefaultTextBox() {
		// Paste events are not delivered to onBrowserEvent unless sunk here.
		sinkEvents(Event.ONPASTE);
		isc = new ImprovedSchedulerCommand(this);
	}

    @Override
	public void onBrowserEvent(Event event) {
		// Runs the normal TextBox handling first, so paste adds to it rather than replacing it.
		super.onBrowserEvent(event);

		int eventType = DOM.eventGetType(event);  
        String eventTypeString = event.getType();   
        
        if(eventType == Event.ONPASTE){
        	Log.debug("DefaultTexbox: "+eventTypeString+" event received");  
        	// Deferred because the pasted text reaches the box only after the paste event returns;
        	// firing now would expose the old value.
        	Scheduler.get().scheduleDeferred(isc);
        }
	}

	@Override
	public void setId(String id) {
		// Sets the DOM id of the input element itself.
		getElement().setId(id);
    }
    
}
