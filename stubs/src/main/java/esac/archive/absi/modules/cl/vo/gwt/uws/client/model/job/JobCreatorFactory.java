// Stand-in for the maker's UWS library: the page-wide JobCreator.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobCreatorFactory {
	private static JobCreator handler = Job::new;

	public static JobCreator getHandler() {
		return handler;
	}

	public static void setHandler(JobCreator creator) {
		handler = creator;
	}
}
