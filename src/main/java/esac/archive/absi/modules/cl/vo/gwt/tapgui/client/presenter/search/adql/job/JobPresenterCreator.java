/*
 * A contract for building the jobs-list JobPresenter from an app id, TAP context, event bus, view
 * and VOSpace presenter. JobPresenterFactory returns DefaultJobPresenterCreator, which fixes the
 * page size at 20.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.job;

import com.google.gwt.event.shared.HandlerManager;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.JobPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.SendToVOSpacePresenter;

/**
 * Builds the presenter of the jobs list.
 */
public interface JobPresenterCreator {

	public JobPresenter create(String appid, String tapContext, HandlerManager eventBus, JobPresenter.View view,
			SendToVOSpacePresenter sendToVOSpacePresenter);

}
