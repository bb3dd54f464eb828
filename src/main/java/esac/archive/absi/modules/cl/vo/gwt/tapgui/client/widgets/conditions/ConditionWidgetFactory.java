/*
 * Hands out the condition widget creator: a custom one set through setHandler, or otherwise a
 * lazily built DefaultConditionWidgetCreator. initialize runs on the returned creator at every
 * getHandler call. setDefaultHandler drops the custom creator so the kept default is used again.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions;

public class ConditionWidgetFactory {

	private static ConditionWidgetCreator defaultHandler;
	private static ConditionWidgetCreator handler;

	public static ConditionWidgetCreator getHandler() {
		if(handler == null) {
			initDefaultHandlerIfRequired();
			defaultHandler.initialize();
			return defaultHandler;
		} else {
			handler.initialize();
			return handler;
		}
	}

	private synchronized static void initDefaultHandlerIfRequired() {
		if(defaultHandler == null) {
			defaultHandler = new DefaultConditionWidgetCreator();
		}
	}

	public static void setHandler(ConditionWidgetCreator creator) {
		handler = creator;
	}

	public static void setDefaultHandler() {
		handler = null;
	}
	
	
}
