package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit;

/**
 * Handles the creation of a EditUserTableWidget instance.
 * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit.EditUserTableWidget EditUserTableWidget
 * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit.EditUserTableWidgetCreator EditUserTableWidgetCreator
 */
public class EditUserTableFactory {
	
	/**
	 * The factory to use.
	 */
	private static EditUserTableWidgetCreator defaultHandler, handler;
	
	/**
	 * Gets the EditUserTableWidgetCreator instance to use.
	 * 
	 * <p>If no other dataset column edition handler is set, 
	 *  then the build-in EditUserTableWidget handler is returned. 
	 *  Otherwise, the registered handler is returned.</p>
	 * 
	 * @return The data collection column edition | editing component handler.
	 */
	public static EditUserTableWidgetCreator getHandler() {
		// initialize is called on every lookup, not only the first.
		if(handler==null) {			
			initDefaultHandlerIfRequired();
			defaultHandler.initialize();
			return defaultHandler;
		}
		handler.initialize();
		return handler;
	}
	
	/**
	 * Synchronized so the default creator is built only once.
	 */
	private static synchronized void initDefaultHandlerIfRequired() {
		if(defaultHandler==null) {
			defaultHandler = new DefaultEditUserTableWidgetCreator();
		}
	}
    
    /**
     * Registers the given dataset column edition handler.
     * @param creator The given dataset column edition handler callback.
     */
    public static void setHandler(EditUserTableWidgetCreator creator) {
    	handler = creator;
    }
    
    /**
     * Clears the registered handler so later lookups return the default again.
     */
    public static void setDefaultHandler() {
    	handler = null;
    }
	
}
