/*
 * Static registry for the FormPanelCreator in use. A creator set through setHandler wins;
 * otherwise a DefaultFormPanelCreator is built once and reused. getHandler calls initialize on
 * whichever creator it returns, on every lookup.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel;

public class FormPanelFactory {

    private static FormPanelCreator handler;

    private static FormPanelCreator defaultHandler;

    public static FormPanelCreator getHandler() {
        if (handler == null) {
            initDefaultHandlerIfRequired();
            defaultHandler.initialize();
            return defaultHandler;
        }
        else {
            handler.initialize();
            return handler;
        }
    }

    private static synchronized void initDefaultHandlerIfRequired() {
        if (defaultHandler == null) {
            defaultHandler = new DefaultFormPanelCreator();
        }
    }

    public static void setHandler(FormPanelCreator creator) {
        handler = creator;
    }

    /**
     * After this, getHandler returns the default creator again until setHandler is called.
     */
    public static void setDefaultHandler() {
        handler = null;
    }
}
