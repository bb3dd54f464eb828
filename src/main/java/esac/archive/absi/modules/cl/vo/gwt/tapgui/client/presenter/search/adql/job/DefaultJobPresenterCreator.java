package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job;

import com.google.gwt.event.shared.HandlerManager;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.JobPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.SendToVOSpacePresenter;

/**
 * Builds the built-in JobPresenter with the page size of the jobs view.
 */
public class DefaultJobPresenterCreator implements JobPresenterCreator {

	/**
	 * Rows per page of the jobs list; the same value TapGuiSearchPanel gives the jobs view
	 * (JobsPaginatedPanel) through AdqlSearchPanel.
	 */
	public static final int JOB_PAGE_SIZE = 20;

	@Override
	public JobPresenter create(String appid, String tapContext, HandlerManager eventBus, JobPresenter.View view,
			SendToVOSpacePresenter sendToVOSpacePresenter) {
		return new JobPresenter(appid, tapContext, eventBus, view, sendToVOSpacePresenter, JOB_PAGE_SIZE);
	}

}
