/*
 * Declares the view contract for geometrical search by uploaded file: on top of the shared
 * geometry view, it exposes one uploader for target lists and one for equatorial coordinate lists.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.file.EquatorialCoordinatesFileUploader;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.file.TargetListFileUploader;

public class GeometricalFilePresenter {

	public interface View extends GeometricalPresenter.View {
		public TargetListFileUploader getTargetListFileUploader();
		public EquatorialCoordinatesFileUploader getEquatorialCoordinateListFileUploader();
	}
	
	
}
