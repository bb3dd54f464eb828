package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job;

/**
 * Handles the creation of the JobPresenter instance.
 * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job.JobPresenterCreator JobPresenterCreator
 */
public class JobPresenterFactory {

	/**
	 * The creator in use.
	 */
	private static JobPresenterCreator handler;

	/**
	 * Gets the JobPresenterCreator instance to use, the built-in DefaultJobPresenterCreator.
	 */
	public static JobPresenterCreator getHandler() {
		if (handler == null) {
			handler = new DefaultJobPresenterCreator();
		}
		return handler;
	}

}
