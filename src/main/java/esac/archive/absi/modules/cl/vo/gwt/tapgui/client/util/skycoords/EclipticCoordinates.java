/*
 * Holds an ecliptic position in degrees and converts it to equatorial RA in hours and Dec in
 * degrees, using the J2000 obliquity from SkyCoordinates. Only degrees are accepted by the range
 * getters.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords;

/**
 * Ecliptic position (J2000) held as longitude and latitude, both in decimal degrees.
 */
public class EclipticCoordinates extends SkyCoordinates {

	/**
	 * @param lon ecliptic longitude in degrees
	 * @param lat ecliptic latitude in degrees
	 */
	public EclipticCoordinates(double lon, double lat) {
		super(lon, lat);
	}

	/**
	 * Converts to equatorial coordinates (RA in hours, Dec in degrees, epoch J2000); the inverse of
	 * EquatorialCoordinates.toEcliptic().
	 */
	public EquatorialCoordinates toEquatorial() {
		// convert(DEGREES, RADIANS) is 1 / (180/π) = π/180, so 90 degrees becomes π/2.
		double l = getLongitude() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);
		double b = getLatitude() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);

		// Example with l = 90° and b = 0: ra = atan2(cos ε, 0) = π/2, which is 6 h, and dec =
		// asin(sin ε) = ε ≈ 23.44°.
		double ra = Math.atan2(Math.sin(l) * Math.cos(E_J2000) - Math.tan(b) * Math.sin(E_J2000), Math.cos(l));
		double dec = Math.asin(Math.sin(b) * Math.cos(E_J2000) + Math.cos(b) * Math.sin(E_J2000) * Math.sin(l));

		// These loops bring ra into [0, 2π); for example, atan2 giving -π/2 becomes 3π/2, which is
		// 18 h.
		while (ra >= 2 * Math.PI) {
			ra -= 2 * Math.PI;
		}
		while (ra < 0) {
			ra += 2 * Math.PI;
		}

		// convert(RADIANS, HOURS) is (180/π)/15, so 2π radians maps to 24 hours.
		return new EquatorialCoordinates(ra * AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.HOURS),
				dec * AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.DEGREES), EquatorialCoordinates.EPOCH_J2000);
	}

	@Override
	public AngleUnit getLatitudeUnit() {
		return AngleUnit.DEGREES;
	}

	@Override
	public AngleUnit getLongitudeUnit() {
		return AngleUnit.DEGREES;
	}

	/**
	 * Any unit other than DEGREES throws IllegalArgumentException. The same holds for the other
	 * three range getters.
	 */
	@Override
	public double getMaxLatitude(AngleUnit unit) {
		if (unit.equals(AngleUnit.DEGREES)) {
			return 90;
		}
		throw new IllegalArgumentException("Ecliptic latitude in " + unit.getName() + " not supported");
	}

	@Override
	public double getMaxLongitude(AngleUnit unit) {
		if (unit.equals(AngleUnit.DEGREES)) {
			return 360;
		}
		throw new IllegalArgumentException("Ecliptic longitude in " + unit.getName() + " not supported");
	}

	@Override
	public double getMinLatitude(AngleUnit unit) {
		if (unit.equals(AngleUnit.DEGREES)) {
			return -90;
		}
		throw new IllegalArgumentException("Ecliptic latitude in " + unit.getName() + " not supported");
	}

	@Override
	public double getMinLongitude(AngleUnit unit) {
		if (unit.equals(AngleUnit.DEGREES)) {
			return 0;
		}
		throw new IllegalArgumentException("Ecliptic longitude in " + unit.getName() + " not supported");
	}
}
