/*
 * Declares the view contract that a position-based geometrical search form must fulfil, extending
 * the shared geometry view. Callers read the target name, the resolver choice, the equatorial
 * inputs as text boxes and the longitude and latitude values as plain strings.
 * TargetResolverPresenter drives the resolution display through this view: it clears the shown
 * result, marks resolution as in progress, and then stores or clears the result as the server
 * answers.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry;

import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.FieldOfViewPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.RadiusPanel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownList;

public class GeometricalPositionPresenter {

	public interface View extends GeometricalPresenter.View {

		public String getTargetName();
		public DropdownList getNameResolverListBox();

		public TapGuiConstants.RegionOfInterest getRegionOfInterest();
		
		public String getRadius();
		public TapGuiConstants.RadiusUnit getRadiusUnit();
		
		public TextBox getTargetNameTextBox();
		public TapConstants.TargetNameResolver getTargetNameResolver();
		
		/**
		 * Equatorial inputs are returned as the widgets themselves, so callers can read and
		 * restyle them, while the longitude and latitude getters below return only text.
		 */
		public TextBox getRA();
		public TextBox getDec();
		public TextBox getRARangeStart();
		public TextBox getRARangeEnd();
		public TextBox getDecRangeStart();		
		public TextBox getDecRangeEnd();

		public String getLongitude();
		public String getLatitude();
		public String getLongitudeRangeStart();
		public String getLongitudeRangeEnd();
		public String getLatitudeRangeStart();
		public String getLatitudeRangeEnd();
		
		public void setResolvedTarget(TapGuiResolvedTarget tapGuiResolvedTarget);
		public void setNumMatchesTargetGivenByProposer(int numMatches);
		
		public TapGuiResolvedTarget getResolvedTarget();
		
		/**
		 * TargetResolverPresenter calls this at the start of every resolution and on each failure
		 * path, so it may run when no target is shown.
		 */
		public void clearResolvedTarget();
		public void hideResolvedTargetPanel();
		
		/**
		 * TargetResolverPresenter calls this only after a name passes its checks, just before the
		 * request is sent.
		 */
		public void setResolvingGoingOn();
		public boolean isResolvingTarget();

		public FieldOfViewPanel getFieldOfViewPanel();
		public RadiusPanel getRadiusPanel();
	}
	
}
