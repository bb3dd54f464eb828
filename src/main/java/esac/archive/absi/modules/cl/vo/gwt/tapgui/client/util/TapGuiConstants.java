/*
 * Holds shared constant values and the enums behind the search form's choices. Each enum except
 * ReferenceSystem pairs its constants with a display value, or an index for GeometrySearchType.
 * From that value it builds a static lookup map, so text chosen in the interface can be turned
 * back into a constant through get. Lookup is exact and case-sensitive, and get returns null for a
 * value that no constant carries.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class TapGuiConstants {

	public static final String TREE_HIDE_TABLE_ID = "__hide__";
	public static final int UNLOADED_TREE_DATA = -1000;
	public static final int DETAILS_PANEL_DEFAULT_SIZE = 480;
	public static final int LOGO_PANEL_DEFAULT_SIZE = 42;
	public static final int MENU_PANEL_DEFAULT_SIZE	= 56;
	public static final int SEARCH_MODES_PANEL_DEFAULT_SIZE = 430;
	public static final int MENU_PANEL_EXPANDED_WIDTH = 125;
	public static final int MENU_PANEL_COLLAPSED_WIDTH = 50;
	
	/**
	 * Each epoch name maps to a reference frame string: B1950 to FK4 and J2000 to FK5.
	 */
	public static final String EPOCH_B1950 = "FK4";
	public static final String EPOCH_J2000 = "FK5";
	
	public static final String FUNCTION_CONTAINS = "CONTAINS";
	public static final String FUNCTION_CIRCLE = "CIRCLE";
	public static final String FUNCTION_BOX = "BOX";
	public static final String FUNCTION_POINT = "POINT";
	
	public static final String DATABASE_REFERENCE_SYSTEM = "ICRS";
	
	public static final int DETAILS_PANEL_ANIMATION_SPEED_MS = 300;
	public static final int RESOLVE_TARGET_TIMER_SCHEDULE_MS = 200;
	public static final int FORMAT_VALIDATOR_TIMER_SCHEDULE_MS = 300;
	
	public static final int WAIT_TARGET_RESOLVE_TO_FINISH_TIMER_MS = 500;
	
	public static final String TAP_UPLOAD_SCHEMA_NAME = "tap_upload";
	
	/**
	 * Region of Interest for Search option (by position)
	 */
	public static enum RegionOfInterest {
		BOX("Box"),
		CIRCLE("Circle"),
		FOV("Field Of View");
		
		private final String displayValue;
		RegionOfInterest(String displayValue) {
			this.displayValue = displayValue;
		}
		
		public String getDisplayValue() {
			return this.displayValue;
		}
		
		/**
		 * Declared above the static block, so the map already exists when the block fills it after
		 * all constants are built. get("Field Of View") returns FOV, while get("FOV") returns
		 * null.
		 */
		private static final Map<String, RegionOfInterest> regionOfInterestMap = new HashMap<String, RegionOfInterest>();
		static {
			for (RegionOfInterest regionOfInterest : EnumSet.allOf(RegionOfInterest.class)) {
				regionOfInterestMap.put(regionOfInterest.getDisplayValue(), regionOfInterest); 
			};
		}
		
		public static RegionOfInterest get(String displayValue) {
			return regionOfInterestMap.get(displayValue);
		}		
	}
	
	

	/**
	 * Type of Geometrical Search input
	 */
	public static enum GeometrySearchType {
		POSITION (0),
		FILE (1);
		
		private final Integer index;
		GeometrySearchType(Integer index) {
			this.index = index;
		}
		
		public Integer getIndex() {
			return this.index;
		}
		
		/**
		 * Keyed by index, so get(0) returns POSITION, get(1) returns FILE and any other value
		 * returns null.
		 */
		private static final Map<Integer, GeometrySearchType> geometrySearchTypeMap = new HashMap<Integer, GeometrySearchType>();
		static {
			for (GeometrySearchType searchType : EnumSet.allOf(GeometrySearchType.class)) {
				geometrySearchTypeMap.put(searchType.getIndex(), searchType); 
			};
		}
		
		public static GeometrySearchType get(Integer index) {
			return geometrySearchTypeMap.get(index);
		}
	
	}


	public static enum GeometricalSearchOption {
		TARGET_NAME("Name"),
		EQUATORIAL("Equatorial"),
		GALACTIC("Galactic"),
		ECLIPTIC("Ecliptic");
		
		private final String displayValue;
		GeometricalSearchOption(String displayValue) {
			this.displayValue = displayValue;
		}
		
		public String getDisplayValue() {
			return this.displayValue;
		}
		
		private static final Map<String, GeometricalSearchOption> geometricalSearchOptionMap = new HashMap<String, GeometricalSearchOption>();
		static {
			for (GeometricalSearchOption geometricalSearchOption : EnumSet.allOf(GeometricalSearchOption.class)) {
				geometricalSearchOptionMap.put(geometricalSearchOption.getDisplayValue(), geometricalSearchOption); 
			};
		}
		
		/**
		 * Matches the display text rather than the constant name: get("Name") returns TARGET_NAME,
		 * while get("TARGET_NAME") returns null.
		 */
		public static GeometricalSearchOption get(String displayValue) {
			return geometricalSearchOptionMap.get(displayValue);
		}
	
	}
	
	

	public static enum Epoch {
		J2000("J2000"),
		B1950("B1950");
		
		private final String displayValue;
		Epoch(String displayValue) {
			this.displayValue = displayValue;
		}
		
		public String getDisplayValue() {
			return this.displayValue;
		}
		
		private static final Map<String, Epoch> epochMap = new HashMap<String, Epoch>();
		static {
			for (Epoch epoch : EnumSet.allOf(Epoch.class)) {
				epochMap.put(epoch.getDisplayValue(), epoch); 
			};
		}
		
		/**
		 * Display values equal the constant names, so get("B1950") and valueOf("B1950") give the
		 * same constant.
		 */
		public static Epoch get(String displayValue) {
			return epochMap.get(displayValue);
		}
	
	}
	
	
	
	public static enum RadiusUnit {
		DEG("deg"),
		ARCMIN("arc min"),
		ARCSEC("arc sec");
		
		private final String displayValue;
		RadiusUnit(String displayValue) {
			this.displayValue = displayValue;
		}
		
		public String getDisplayValue() {
			return this.displayValue;
		}
		
		private static final Map<String, RadiusUnit> radiusUnitMap = new HashMap<String, RadiusUnit>();
		static {
			for (RadiusUnit radiusUnit : EnumSet.allOf(RadiusUnit.class)) {
				radiusUnitMap.put(radiusUnit.getDisplayValue(), radiusUnit); 
			};
		}
		
		/**
		 * Expects the spaced display text: get("arc min") returns ARCMIN, but get("ARCMIN")
		 * returns null.
		 */
		public static RadiusUnit get(String displayValue) {
			return radiusUnitMap.get(displayValue);
		}
	
	}

	
	/**
	 * Has no display value or lookup map; converting from text relies on the built-in valueOf,
	 * which throws on an unknown name rather than returning null.
	 */
	public static enum ReferenceSystem {
		ICRS,
		FK5,
		FK4,
		GALACTIC,
		ECLIPTIC
	}
	
	
	
}
