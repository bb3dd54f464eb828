/*
 * Turns the geometric part of a search form into ADQL region conditions, which it adds to a
 * MetadataQuery along with one-line descriptions for display. buildGeometricalPanelConditions is
 * the only public entry. Position searches take a target-name, equatorial or galactic branch, and
 * each of these adds at most one condition. File searches add one circle condition per target read
 * from the uploaded list. Two string builders, one for CIRCLE and one for BOX, produce the query
 * text by testing a table's RA and Dec columns with CONTAINS(POINT(...)), and the entry point sets
 * GET for position searches and POST for file searches.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.conditionbuilder;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.shared.GWT;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalFilePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants.GeometricalSearchOption;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants.GeometrySearchType;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants.RadiusUnit;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants.ReferenceSystem;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConversionUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants.HttpRequestMethod;

import java.util.ArrayList;
import java.util.List;

public class GeometricalSearchConditionBuilder {
	
	/**
	 * Private constructor, because the class only offers static methods.
	 */
	private GeometricalSearchConditionBuilder() {
		
	}

	/**
	 * Appends to metadataQuery and humanReadableConditionList rather than replacing their
	 * contents; only the view that matches type is read, and a null type throws
	 * NullPointerException at the switch.
	 */
	public static void buildGeometricalPanelConditions(
			GeometrySearchType type, 
			GeometricalPositionPresenter.View selectedPositionView,
			GeometricalFilePresenter.View selectedFileView,
			String table,
			String raColumn, 
			String decColumn,
			MetadataQuery metadataQuery,
			List<String> humanReadableConditionList) {
		
		GWT.log("" + type);

		// The HTTP method is set only after the condition is built, and only for the two listed
		// types; any other type leaves both the query and its method untouched.
		switch (type) {
			case POSITION:
				buildSearchByPositionCondition(selectedPositionView, table, raColumn, decColumn, metadataQuery, humanReadableConditionList);
				metadataQuery.setHttpRequestMethod(HttpRequestMethod.GET);
				break;
			case FILE:
				Log.debug("FILE based search. Setting Http POST method");
				buildTargetListCondition(selectedFileView, table, raColumn, decColumn, metadataQuery, humanReadableConditionList);
				// File searches can add one condition per uploaded target; this branch sets POST,
				// while the position branch sets GET.
				metadataQuery.setHttpRequestMethod(HttpRequestMethod.POST);
				break;
		}
	}
	
	
	private static void buildSearchByPositionCondition(final GeometricalPositionPresenter.View view, final String table, 
			final String raColumn, final String decColumn, 
			final MetadataQuery metadataQuery, final List<String> humanReadableConditionList) {

		Log.debug("view.getGeometricalPositionView().getGeometricalSearchOption()" + 
				view.getGeometricalSearchOption());
		
		// Dispatches on how the position was entered; each branch reads only the view fields for
		// that option.
		switch (view.getGeometricalSearchOption()) {
			case TARGET_NAME:
				Log.debug("Search in TARGET_NAME");
				buildPosConditionByTargetName(view, table, raColumn, decColumn, metadataQuery, humanReadableConditionList);
				break;
			case EQUATORIAL:
				Log.debug("Search in EQUATORIAL");
				Log.debug("view.getGeometricalPositionView().getRegionOfInterest() = " +
						view.getRegionOfInterest());
				buildPosConditionByEquatorialCoords(view, table, raColumn, decColumn, metadataQuery, humanReadableConditionList);
				break;
			case GALACTIC:
				Log.debug("Search in GALACTIC");
				Log.debug("view.getGeometricalPositionView().getRegionOfInterest() = " +
						view.getRegionOfInterest());
				buildPosConditionByGalacticCoords(view, table, raColumn, decColumn, metadataQuery, humanReadableConditionList);
				break;
		}
	}

	private static void buildPosConditionByTargetName(final GeometricalPositionPresenter.View view, final String table, 
			final String raColumn, final String decColumn, 
			final MetadataQuery metadataQuery, final List<String> humanReadableConditionList) {

		// A name that is empty after trimming adds nothing.
		String targetName = view.getTargetName().trim();
		if (!targetName.isEmpty()) {
			// SIMBAD and NED share one path; any other resolver adds nothing.
			switch (view.getTargetNameResolver()) {
				case SIMBAD:
				case NED:
					// The target is expected to be resolved already by the view
					TapGuiResolvedTarget resolvedTarget = view.getResolvedTarget();
					Log.debug("resolvedTarget = " + resolvedTarget);
					// Without resolved coordinates the method only logs an error, and no condition
					// or description is added.
					if (resolvedTarget != null) {	
						Log.debug("view.getGeometricalPositionView().getRegionOfInterest() = " +
								view.getRegionOfInterest());
						switch (view.getRegionOfInterest()) {
							case CIRCLE:
								// Throws NumberFormatException if the radius text is not a number,
								// e.g. "abc"; a valid value is then converted to degrees using the
								// chosen unit.
								Float radius =  Float.parseFloat(view.getRadius());
								RadiusUnit radiusUnit = view.getRadiusUnit();
								Double radiusInDegrees = TapGuiConversionUtils.convertRadiusToDegrees(radius, radiusUnit);
								Log.debug("radiusDegrees = " + radiusInDegrees);

								// The resolved coordinates are placed in an ICRS circle.
								ReferenceSystem refSystem = ReferenceSystem.ICRS;
								
								//Build the query string
								String geometricalQuery = buildGeometricalQueryStringCircle(table, raColumn, decColumn, refSystem, 
                                        resolvedTarget.getRaDegrees(), resolvedTarget.getDecDegrees(), radiusInDegrees);
								metadataQuery.addGeometricalWhereCondition(geometricalQuery);
								
								//Create text for UI side condition display
								String humanReadableCondition = "Search by NAME -> Target in Circle -> Target name = " + 
										targetName + " [" + resolvedTarget.getRaDegreesFormatted() + "," + 
										resolvedTarget.getDecDegreesFormatted() + "]. Radius = " + radius + " " + radiusUnit.getDisplayValue();
								// The description shows the name with its formatted resolved
								// coordinates, and the radius in the user's unit rather than in
								// degrees.
								humanReadableConditionList.add(humanReadableCondition);
				
								break;
						}							
					} else {
						Log.error("Coordinates not resolved for target [" + targetName + "]");
					}
			}
		}
	}
	
	private static void buildPosConditionByEquatorialCoords(final GeometricalPositionPresenter.View view, final String table, 
			final String raColumn, final String decColumn, 
			final MetadataQuery metadataQuery, final List<String> humanReadableConditionList) {
		
		switch (view.getRegionOfInterest()) {
			case CIRCLE:
				Log.debug("\tTarget in CIRCLE");
				
				String ra = view.getRA().getText().trim();
				String dec = view.getDec().getText().trim();
				// The radius is parsed before the emptiness checks below, so a non-numeric radius
				// throws even when RA or Dec is blank.
				Float radius =  Float.parseFloat(view.getRadius());
				RadiusUnit radiusUnit = view.getRadiusUnit();
				
				if (ra != null && !ra.isEmpty() && dec != null && !dec.isEmpty() && radius != null) {
					
					// 1.1. Convert RA, DEC and Radius to degrees					
					Double raDegrees = TapGuiConversionUtils.convertRaToDegrees(ra);
					Double decDegrees = TapGuiConversionUtils.convertDecToDegrees(dec);
					Double radiusInDegrees = TapGuiConversionUtils.convertRadiusToDegrees(radius, radiusUnit);
					Log.debug("radiusDegrees = " + radiusInDegrees);
					
					ReferenceSystem refSystem = ReferenceSystem.ICRS;
					
					//Build the query string
					String geometricalQuery = buildGeometricalQueryStringCircle(table, raColumn, decColumn, refSystem, 
							raDegrees.toString(), decDegrees.toString(), radiusInDegrees);
					// The degree values enter the query through Double.toString, e.g. 10.5 and
					// -3.25, while the description below keeps the user's original text.
					metadataQuery.addGeometricalWhereCondition(geometricalQuery);
					
					//Create text for UI side condition display
					String humanReadableCondition = 
							"Search by EQUATORIAL Coordinates -> Target in Circle -> " + "RA [" + ra + 
							"], DEC [" + dec + "]. Epoch = " + refSystem + ". Radius = " + radius + " " + radiusUnit.getDisplayValue();
					humanReadableConditionList.add(humanReadableCondition);
	
				}
				
				break;
				
			case BOX:
				Log.debug("\tBOX");
				
				String raRangeStart = view.getRARangeStart().getText().trim();
				String raRangeEnd = view.getRARangeEnd().getText().trim();

				String decRangeStart = view.getDecRangeStart().getText().trim();
				String decRangeEnd = view.getDecRangeEnd().getText().trim();
				
				// All four bounds must be non-empty; if any one is blank, the box is skipped
				// without a log message.
				if (!raRangeStart.isEmpty() && !raRangeEnd.isEmpty() && !decRangeStart.isEmpty() && !decRangeEnd.isEmpty()) {	
					
					//Convert RA to degrees
					Double raRangeStartDegrees = TapGuiConversionUtils.convertRaToDegrees(raRangeStart);
					Double raRangeEndDegrees = TapGuiConversionUtils.convertRaToDegrees(raRangeEnd);
	
					//Convert DEC to degrees
					Double decRangeStartDegrees = TapGuiConversionUtils.convertDecToDegrees(decRangeStart);
					Double decRangeEndDegrees = TapGuiConversionUtils.convertDecToDegrees(decRangeEnd);
					
					ReferenceSystem refSystem = ReferenceSystem.ICRS;
					
					//Build the query string
					String geometricalQuery = buildGeometricalQueryStringBox(table, raColumn, decColumn, refSystem, 
							raRangeStartDegrees, raRangeEndDegrees, decRangeStartDegrees, decRangeEndDegrees);
					// The box is sent as a centre and full widths, which
					// buildGeometricalQueryStringBox computes from these bounds.
					metadataQuery.addGeometricalWhereCondition(geometricalQuery);
					
					//Create text for UI side condition display
					String humanReadableCondition = "Search by EQUATORIAL Coordinates -> Target in Box -> " + 
							" RA ["  + raRangeStart + " - " + raRangeEnd + "], " + " DEC [" + 
							decRangeStart + " - " + decRangeEnd + "]. Epoch = " + refSystem;
					humanReadableConditionList.add(humanReadableCondition);
	
				}
				
				break;
		}
	}
	
	private static void buildPosConditionByGalacticCoords(final GeometricalPositionPresenter.View view, final String table, 
			final String raColumn, final String decColumn, 
			final MetadataQuery metadataQuery, final List<String> humanReadableConditionList) {
		
		String longitude, latitude;
		Float radius;
		RadiusUnit radiusUnit;
		String geometricalQuery;
		String humanReadableCondition;
		
		switch (view.getRegionOfInterest()) {
			case CIRCLE:
				// Galactic longitude and latitude go into the query exactly as typed, with no
				// degree conversion, and fill the RA/Dec slots of the circle.
				longitude = view.getLongitude();
				latitude = view.getLatitude();
				radius =  Float.parseFloat(view.getRadius());
				radiusUnit = view.getRadiusUnit();
				
				if (longitude != null && !longitude.isEmpty() && 
					latitude != null && !latitude.isEmpty() && radius != null) {		
					
					Double radiusInDegrees = TapGuiConversionUtils.convertRadiusToDegrees(radius, radiusUnit);
					Log.debug("radiusDegrees = " + radiusInDegrees);
					
					// The circle uses the GALACTIC frame, while the point built from the table
					// columns stays ICRS.
					geometricalQuery = buildGeometricalQueryStringCircle(table, raColumn, decColumn, 
							ReferenceSystem.GALACTIC, longitude, latitude, radiusInDegrees);
					metadataQuery.addGeometricalWhereCondition(geometricalQuery);
					
					//Create text for UI side condition display
					humanReadableCondition = "Search by GALACTIC Coordinates -> Target in Circle -> " + 
							"Lon [" + longitude + "], Lat [" + latitude + "]";
					humanReadableConditionList.add(humanReadableCondition);
				}
				
				break;
				
			case BOX:
				String longitudeRangeStart = view.getLongitudeRangeStart();
				String longitudeRangeEnd = view.getLongitudeRangeEnd();

				String latitudeRangeStart = view.getLatitudeRangeStart();
				String latitudeRangeEnd = view.getLatitudeRangeEnd();
				
				if (!longitudeRangeStart.isEmpty() && !longitudeRangeEnd.isEmpty() && 
					!latitudeRangeStart.isEmpty() && !latitudeRangeEnd.isEmpty()) {	
					
					// new Double throws NumberFormatException for a non-numeric bound; the values
					// are used as degrees with no conversion.
					geometricalQuery = buildGeometricalQueryStringBox(table, raColumn, decColumn, ReferenceSystem.GALACTIC, 
							new Double(longitudeRangeStart), new Double(longitudeRangeEnd), 
							new Double(latitudeRangeStart), new Double(latitudeRangeEnd));
					metadataQuery.addGeometricalWhereCondition(geometricalQuery);
					
					//Create text for UI side condition display
					humanReadableCondition = "Search by GALACTIC Coordinates -> Target in Box -> " + 
							" Lon ["  + longitudeRangeStart + " - " + longitudeRangeEnd + "], " + " Lat [" + 
							latitudeRangeStart + " - " + latitudeRangeEnd + "]";
					humanReadableConditionList.add(humanReadableCondition);
				}
				break;
		}
	}


	private static void buildTargetListCondition(final GeometricalFilePresenter.View view, final String table,
			final String raColumn, final String decColumn, final MetadataQuery metadataQuery,
			final List<String> humanReadableConditionList) {
		Log.debug("Into buildTargetListCondition()");

		List<TapGuiResolvedTarget> resolvedTargetList = null;
		// Only the uploader that belongs to the chosen option is read; any other option leaves the
		// list null, which leads to the else branch.
		switch (view.getGeometricalSearchOption()) {
			case TARGET_NAME:
				resolvedTargetList = view.getTargetListFileUploader().getResolvedTargetList();
				break;
			case EQUATORIAL:
				resolvedTargetList = view.getEquatorialCoordinateListFileUploader().getResolvedTargetList();
				break;
		}

		if (resolvedTargetList != null) {
			int targetListsize = resolvedTargetList.size();

			// An empty list adds nothing and logs nothing.
			if (targetListsize > 0) {

				List<String> geometricalConditionList = new ArrayList<>();

				Log.debug("File with " + targetListsize + " target(s) is selected");
				Log.debug("view.getGeometricalFileView().getRegionOfInterest()=" + view.getRegionOfInterest());

				switch (view.getRegionOfInterest()) {
					case CIRCLE:
						Float radius = Float.parseFloat(view.getRadius());
						RadiusUnit radiusUnit = view.getRadiusUnit();
						// One radius, converted once, is shared by the circles of all targets.
						Double radiusInDegrees = TapGuiConversionUtils.convertRadiusToDegrees(radius, radiusUnit);
						Log.debug("radiusDegrees = " + radiusInDegrees);

						ReferenceSystem refSystem = ReferenceSystem.ICRS;

						// Build a geometrical condition (query) string for each
						// target in the list
						for (TapGuiResolvedTarget resolvedTarget : resolvedTargetList) {
							// Build the query string
							String geometricalQuery = buildGeometricalQueryStringCircle(table, raColumn, decColumn,
                                    refSystem, resolvedTarget.getRaDegrees(), resolvedTarget.getDecDegrees(), radiusInDegrees);
							// For two targets this collects two CONTAINS(...) strings, one per
							// position, which are handed over together below.
							geometricalConditionList.add(geometricalQuery);
						}
						// How the list is joined into the WHERE clause is left to MetadataQuery.
						metadataQuery.addGeometricalWhereConditions(geometricalConditionList);

						// Create text for UI side condition display, naming the uploader of the option chosen
						boolean equatorialFile = view.getGeometricalSearchOption() == GeometricalSearchOption.EQUATORIAL;
						// The description names one file and one radius for the whole list, taking
						// the file name from the uploader of the chosen option.
						String humanReadableCondition = "Search by " + (equatorialFile ? "EQUATORIAL Coordinates" : "NAME")
								+ " -> Target in Circle -> Targets read from file '"
								+ (equatorialFile ? view.getEquatorialCoordinateListFileUploader().getUploadedFileName()
										: view.getTargetListFileUploader().getUploadedFileName()) + "'. Radius = " + radius + " "
								+ radiusUnit.getDisplayValue();
						humanReadableConditionList.add(humanReadableCondition);

						break;
				}
			}
		} else {
			Log.debug(
					"ResolvedTargetList is empty. Target list file should be uploaded before running this search. UI validator should prevent this call");
		}
	}
	
	
	
	
	private static String buildGeometricalQueryStringCircle(String table, String raColumn, String decColumn, ReferenceSystem referenceSystem,
			String raDegrees, String decDegrees, Double radiusDegrees) {
		
		Log.debug("Inside buildGeometricalQueryStringCircle()");
		// For table t, columns ra and dec, ICRS, centre 10.5,-3.25 and radius 0.1 this gives
		// CONTAINS(POINT('ICRS',t.ra,t.dec),CIRCLE('ICRS',10.5,-3.25,0.1)); the point is always
		// ICRS, and the circle frame is the enum's string form.
		String geometricalQuery = "CONTAINS(" + 
										"POINT('ICRS'," + 
											table + "." + raColumn + "," + table + "." + decColumn + ")" + "," + 
										"CIRCLE(" + "'" + referenceSystem + "',"  + 
											raDegrees + "," + decDegrees + "," + radiusDegrees +
										")" + 
										")";
		Log.debug("End buildGeometricalQueryStringCircle()");
		return geometricalQuery;
	}
	
	private static String buildGeometricalQueryStringBox(String table, String raColumn, String decColumn,
			ReferenceSystem referenceSystem, Double raRangeStartDegrees, Double raRangeEndDegrees,
			Double decRangeStartDegrees, Double decRangeEndDegrees) {
		
		Log.debug("Inside buildGeometricalQueryStringBox()");
		
		// Example: RA 10 to 20 and Dec -5 to 5 give centre (15, 0) and widths 10 and 10; a start
		// bound greater than its end bound gives a negative width.
		Double raCenter = (raRangeStartDegrees + raRangeEndDegrees) / 2.0;
		Double decCenter = (decRangeStartDegrees + decRangeEndDegrees) / 2.0;
		
		Double raArmSize = raRangeEndDegrees - raRangeStartDegrees;
		Double decArmSize = decRangeEndDegrees - decRangeStartDegrees;
		
		// BOX takes the centre and the full widths, not the corner bounds.
		String geometricalQuery = "CONTAINS(" + 
										"POINT('ICRS',"  + 
											table + "." + raColumn + "," + table + "." + decColumn + ")" + "," + 
										"BOX(" + "'" + 
											referenceSystem + "'," + raCenter + "," + decCenter + 
											"," + raArmSize + "," + decArmSize + 
										")" + 
										")";
		Log.debug("End buildGeometricalQueryStringBox()");
		return geometricalQuery;
	}
	
}
