package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job;

/**
 * Handles the creation of the JobPresenter instance.
 * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job.JobPresenterCreator JobPresenterCreator
 */
public class JobPresenterFactory {

	/**
	 * The factory to use.
	 */
	private static JobPresenterCreator defaultHandler, handler;

	/**
	 * Gets the JobPresenterCreator instance to use: the registered one, otherwise the built-in
	 * DefaultJobPresenterCreator.
	 */
	public static JobPresenterCreator getHandler() {
		if (handler == null) {
			initDefaultHandlerIfRequired();
			defaultHandler.initialize();
			return defaultHandler;
		}
		handler.initialize();
		return handler;
	}

	private static synchronized void initDefaultHandlerIfRequired() {
		if (defaultHandler == null) {
			defaultHandler = new DefaultJobPresenterCreator();
		}
	}

	/**
	 * Registers the given creator.
	 */
	public static void setHandler(JobPresenterCreator creator) {
		handler = creator;
	}

}
