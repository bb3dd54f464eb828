package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords;

/**
 * Units of angles: degrees, radians and hours (1 h = 15 degrees).
 */
public enum AngleUnit {

	DEGREES("degrees", 1.0),
	RADIANS("radians", 180.0 / Math.PI),
	HOURS("hours", 15.0);

	private final String name;

	/**
	 * Size of one unit in degrees.
	 */
	private final double degrees;

	AngleUnit(String name, double degrees) {
		this.name = name;
		this.degrees = degrees;
	}

	public String getName() {
		return name;
	}

	/**
	 * Factor that turns a value in from into a value in to, e.g. convert(HOURS, DEGREES) = 15.
	 */
	public static double convert(AngleUnit from, AngleUnit to) {
		if (from == to) {
			return 1.0;
		}
		return from.degrees / to.degrees;
	}
}
