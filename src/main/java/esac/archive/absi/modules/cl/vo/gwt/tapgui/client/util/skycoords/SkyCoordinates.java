package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords;

/**
 * A position on the sky as a longitude and a latitude, each in the units its subclass reports.
 */
public abstract class SkyCoordinates {

	/**
	 * Right ascension of the north galactic pole (B1950), 192.25 degrees, in radians.
	 */
	protected static final double RAPOLE = 192.25 * Math.PI / 180.0;

	/**
	 * Declination of the north galactic pole (B1950), 27.4 degrees, in radians.
	 */
	protected static final double DECPOLE = 27.4 * Math.PI / 180.0;

	/**
	 * Galactic longitude of the ascending node of the galactic plane (B1950), 33 degrees, in radians.
	 */
	protected static final double LONNODE = 33.0 * Math.PI / 180.0;

	/**
	 * Obliquity of the ecliptic at J2000, 23.4392911 degrees, in radians.
	 */
	protected static final double E_J2000 = 23.4392911 * Math.PI / 180.0;

	private final double longitude;
	private final double latitude;

	public SkyCoordinates(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * The longitude in getLongitudeUnit().
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * The latitude in getLatitudeUnit().
	 */
	public double getLatitude() {
		return latitude;
	}

	public abstract AngleUnit getLatitudeUnit();

	public abstract AngleUnit getLongitudeUnit();

	public abstract double getMaxLatitude(AngleUnit unit) throws IllegalArgumentException;

	public abstract double getMaxLongitude(AngleUnit unit) throws IllegalArgumentException;

	public abstract double getMinLatitude(AngleUnit unit) throws IllegalArgumentException;

	public abstract double getMinLongitude(AngleUnit unit) throws IllegalArgumentException;

	/**
	 * The largest longitude in this coordinate's own longitude unit.
	 */
	public double getMaxLongitude() {
		return getMaxLongitude(getLongitudeUnit());
	}

	/**
	 * The smallest longitude in this coordinate's own longitude unit.
	 */
	public double getMinLongitude() {
		return getMinLongitude(getLongitudeUnit());
	}
}
