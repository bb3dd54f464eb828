/*
 * Checks the geometrical part of the search form before a query runs. Each problem is reported as
 * an error on the view's message panel, and the method returns false. validate() chooses the path:
 * a selected view other than the position view gets only a radius check, and only for CIRCLE
 * regions. The position view is checked either by target name or by equatorial fields, depending
 * on the chosen search option. The selected view is read once in the constructor, so a validator
 * reflects the view that was selected when it was built.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.validator;

import com.allen_sauer.gwt.log.client.Log;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.SearchFormPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiValidatorUtils;

public class GeometricalPanelValidator {

	SearchFormPresenter.View view;
	/**
	 * Captured at construction; validateRadius reads the radius and its unit from this view, which
	 * may be the position view or another selected view.
	 */
	GeometricalPresenter.View geometricalView;

	public GeometricalPanelValidator(SearchFormPresenter.View view) {
		this.view = view;
		this.geometricalView = view.getGeometricalSelectedView();
	}
	
	/**
	 * Validates the Geometrical Tab
	 */
	public boolean validate(){
		boolean validated = true;
			
		// Both flags start true, so a search option not handled by the switch below passes.
		boolean targetNameValidated = true;
		boolean equatorialValidated = true;
		
		// A file search has no position fields: only its circle radius is checked.
		if (geometricalView != view.getGeometricalPositionView()){
			// Short-circuit: for a region other than CIRCLE this returns true without calling
			// validateRadius, so no message is added; for CIRCLE the radius result alone decides.
			return !geometricalView.getRegionOfInterest().equals(TapGuiConstants.RegionOfInterest.CIRCLE) || validateRadius();
		}
		
		// Get the Geometrical search option selected
		switch (view.getGeometricalPositionView().getGeometricalSearchOption()){
		
			case TARGET_NAME:{
				Log.debug("validateTargetNameFields()");
				targetNameValidated = validateTargetName();
				Log.debug("targetNameValidated = " + targetNameValidated);
				break;
			}
			
			case EQUATORIAL:{
				Log.debug("validateEquatorialFields()");
				equatorialValidated = validateEquatorialFields();
				Log.debug("equatorialValidated = " + equatorialValidated);
				break;
			}
			
			default:{
				break;
			}			
		}
					
		validated = targetNameValidated && equatorialValidated;
		return validated;
	}

	/**
	 * Validates the Target Name search fields
	 */
	private boolean validateTargetName(){
		// Only the NED and SIMBAD resolvers are checked; any other resolver falls to the default
		// case and passes.
		switch (view.getGeometricalPositionView().getTargetNameResolver()){
			
			case NED:
			case SIMBAD:
			{
				// An empty name skips the resolution check, while a non-empty one must already
				// hold a resolved target. Each failure returns at once, so at most one message is
				// added per call.
				if (!view.getGeometricalPositionView().getTargetName().isEmpty()){
					if (view.getGeometricalPositionView().getResolvedTarget() == null){
						view.getMessagePanel().addErrorMessage("Target name '" + view.getGeometricalPositionView().getTargetName() + "' not resolved");
						return false;
					}
				}
				
				if (view.getGeometricalPositionView().getTargetName().startsWith(";")){
					view.getMessagePanel().addErrorMessage("Target name cannot start with ';'");
					return false;
				}
				
				// If the ROI is CIRCLE, then validate the RADIUS
				if (view.getGeometricalPositionView().getRegionOfInterest().equals(TapGuiConstants.RegionOfInterest.CIRCLE)){
					return validateRadius();
				}
				
				break;
			}
			
			default:{
				break;
			}
			
		}
		return true;
	}

	/**
	 * Validates the Equatorial search fields
	 */
	private boolean validateEquatorialFields(){
		
		// Defaults to true, so a region with no case below, or one whose fields are all empty,
		// passes without messages.
		boolean equatorialValidated = true;	
		
		boolean raValid = true;
		boolean decValid = true;
		boolean raRangeStartValid = true;
		boolean raRangeEndValid = true;
		boolean decRangeStartValid = true;
		boolean decRangeEndValid = true;
		boolean isRaValid;
		boolean isDecValid;
		String ra;
		String dec;
		
		
		switch (view.getGeometricalPositionView().getRegionOfInterest()){
		
			case FOV:{
				ra  = view.getGeometricalPositionView().getRA().getText().trim();
				dec = view.getGeometricalPositionView().getDec().getText().trim();

				// If there is any field filled in...
				if (!ra.isEmpty() || !dec.isEmpty()){
					// Validate them..
					raValid = TapGuiValidatorUtils.isRaValid(ra);
					
					// If RA is not valid..
					if (!raValid){
						Log.debug("RA format is not valid");
						view.getMessagePanel().addErrorMessage("RA format is not valid.");
					}
					
					// Dec is checked even when RA has failed, so both problems are reported in one
					// pass; for example, a malformed RA and a malformed Dec give two error
					// messages.
					decValid = TapGuiValidatorUtils.isDecValid(dec);
					
					// If Dec is not valid..
					if (!decValid){
						Log.debug("Dec format is not valid");
						view.getMessagePanel().addErrorMessage("Dec format is not valid.");
					}
					
					equatorialValidated = raValid && decValid;
				}
				break;
			}
			
			case CIRCLE:{
				ra  = view.getGeometricalPositionView().getRA().getText().trim();
				dec = view.getGeometricalPositionView().getDec().getText().trim();
				
				// If there is any field filled in...
				if (!ra.isEmpty() || !dec.isEmpty()){
					// Validate them..
					isRaValid = TapGuiValidatorUtils.isRaValid(ra);
					
					// If RA is not valid..
					if (!isRaValid){
						Log.debug("RA format is not valid");
						view.getMessagePanel().addErrorMessage("RA format is not valid.");
					}
					
					isDecValid = TapGuiValidatorUtils.isDecValid(dec);
					
					// If Dec is not valid..
					if (!isDecValid){
						Log.debug("Dec format is not valid");
						view.getMessagePanel().addErrorMessage("Dec format is not valid.");
					}
					
					// The radius is checked only inside this block, that is, when RA or Dec has
					// text. It is evaluated before the combination, so its message appears even if
					// RA or Dec already failed.
					boolean radiusValid = validateRadius();
					equatorialValidated = isRaValid && isDecValid && radiusValid;
				}
				break;
			}
			
			case BOX:{
				Log.debug("	BOX");
				String raRangeStart = view.getGeometricalPositionView().getRARangeStart().getText().trim();
				String raRangeEnd = view.getGeometricalPositionView().getRARangeEnd().getText().trim();
				String decRangeStart = view.getGeometricalPositionView().getDecRangeStart().getText().trim();
				String decRangeEnd = view.getGeometricalPositionView().getDecRangeEnd().getText().trim();
				
				
				// If there is any field filled in...
				if (!raRangeStart.isEmpty() || !raRangeEnd.isEmpty() || !decRangeStart.isEmpty() || !decRangeEnd.isEmpty()){
					// Validate them..
					raRangeStartValid = TapGuiValidatorUtils.isRaValid(raRangeStart);
					
					// If RA Start Range is not valid...
					if (!raRangeStartValid){
						Log.debug("RA Range start format is not valid");
						view.getMessagePanel().addErrorMessage("RA Range start format is not valid.");
					}
					
					raRangeEndValid = TapGuiValidatorUtils.isRaValid(raRangeEnd);
					// If RA End Range is not valid...
					if (!raRangeEndValid){
						Log.debug("RA Range end format is not valid");
						view.getMessagePanel().addErrorMessage("RA Range end format is not valid.");
					}
					
					decRangeStartValid = TapGuiValidatorUtils.isDecValid(decRangeStart);
					// If Dec Start Range is not valid...
					if (!decRangeStartValid){
						Log.debug("Dec Range start format is not valid");
						view.getMessagePanel().addErrorMessage("Dec Range start format is not valid.");
					}
					
					decRangeEndValid = TapGuiValidatorUtils.isDecValid(decRangeEnd);
					// If Dec End Range is not valid...
					if (!decRangeEndValid){
						Log.debug("Dec Range end format is not valid");
						view.getMessagePanel().addErrorMessage("Dec Range end format is not valid.");
					}
					
					// A single filled range field triggers checks on all four fields, so any empty
					// ones are passed to the validators too.
					equatorialValidated = raRangeStartValid && raRangeEndValid && decRangeStartValid && decRangeEndValid;
				}
				break;
			}
		}
		return equatorialValidated;
	}
	
	
	/**
	 * Validates the radius field
	 */
	public boolean validateRadius(){
		// Reads the captured selected view, not necessarily the position view. It is public so
		// callers can check the radius alone, and it adds one error message on failure.
		boolean radiusValid = TapGuiValidatorUtils.isRadiusValid(geometricalView.getRadius(), geometricalView.getRadiusUnit());
		if (!radiusValid){
			Log.debug("Radius is not valid");
			view.getMessagePanel().addErrorMessage("Radius format is not valid.");
		}
		return radiusValid;
	}
	
}
