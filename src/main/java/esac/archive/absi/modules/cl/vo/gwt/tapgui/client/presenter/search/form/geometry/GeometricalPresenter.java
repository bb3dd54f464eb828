/*
 * Declares the geometry view contract shared by the position and file search views: the chosen
 * search option, the region shape, the radius text with its unit, and the field-of-view and radius
 * panels.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.FieldOfViewPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.RadiusPanel;

public class GeometricalPresenter {
	
	public interface View {

		public TapGuiConstants.GeometricalSearchOption getGeometricalSearchOption();
		
		public TapGuiConstants.RegionOfInterest getRegionOfInterest();
		
		public String getRadius();
		public TapGuiConstants.RadiusUnit getRadiusUnit();	
		
		public FieldOfViewPanel getFieldOfViewPanel();
		public RadiusPanel getRadiusPanel();
		
	}
	
}
