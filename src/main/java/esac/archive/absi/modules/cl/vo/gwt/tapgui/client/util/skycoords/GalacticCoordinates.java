package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords;

/**
 * Galactic position held as longitude l and latitude b, both in decimal degrees.
 */
public class GalacticCoordinates extends SkyCoordinates {

    /**
     * Construct a GalacticCoordinates object
     *
     * @param l
     *            The Galactic longitude in degrees
     *
     * @param b
     *            The Galactic latitude in degrees
     */
    public GalacticCoordinates(final double l, final double b) {
	super(l, b);
    }

    /**
     * Convert to EquatorialCoordinates
     *
     * @return The Galactic coordinates converted to Equatorial
     */
    public EquatorialCoordinates toEquatorial() {
	EquatorialCoordinates coords = null;
	double ras = 0.0;
	double dec = 0.0;

	// get radians value
	final double lr = getL() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);
	final double br = getB() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);

	// Galactic to equatorial transformation
	ras = Math.atan2(Math.cos(br) * Math.cos(lr - LONNODE),
		Math.sin(br) * Math.cos(DECPOLE) - Math.cos(br) * Math.sin(DECPOLE) *
	Math.sin(lr - LONNODE)) + RAPOLE;
	// Declination comes from asin, so it is already within [-PI/2, PI/2] and needs no wrapping.
	dec = Math.asin(Math.cos(br) * Math.cos(DECPOLE) * Math.sin(lr - LONNODE) + Math.sin(br) *
		Math.sin(DECPOLE));

	// MATCH RA IN RANGE [0, 2*PI]
	while (ras > 2 * Math.PI) {
	    ras = ras -  2 * Math.PI;
	}
	while (ras < 0) {
	    ras = ras +  2*Math.PI;
	}

	// To hours and degrees
	ras *= AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.HOURS);
	dec *= AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.DEGREES);

	coords = new EquatorialCoordinates(ras, dec, EquatorialCoordinates.EPOCH_B1950);
	// The result is built in EPOCH_B1950 and then passed through changeToEpoch(EPOCH_J2000), the
	// same epochs GeometryUtils uses for FK4 and for ICRS/FK5 respectively.
	return coords.changeToEpoch(EquatorialCoordinates.EPOCH_J2000);
    }

    /**
     * Gets the Galactic latitude value.
     *
     * @return The value of the Galactic latitude in decimal degrees
     */
    public double getB() {
	return getLatitude();
    }

    /**
     * Gets the Galactic longitude value.
     *
     * @return The value of the Galactic longitude in decimal degrees
     */
    public double getL() {
	return getLongitude();
    }

    /**
     * @see SkyCoordinates#getLatitudeUnit()
     */
    @Override
    public AngleUnit getLatitudeUnit() {
	return AngleUnit.DEGREES;
    }

    /**
     * @see SkyCoordinates#getLongitudeUnit()
     */
    @Override
    public AngleUnit getLongitudeUnit() {
	return AngleUnit.DEGREES;
    }

    /**
     * @see SkyCoordinates#getMaxLatitude(AngleUnit)
     */
    @Override
    public double getMaxLatitude(final AngleUnit unit) {
	// Only degrees are supported for the range bounds; any other unit throws, and a null unit
	// throws a NullPointerException.
	if (unit.equals(AngleUnit.DEGREES)) {
	    return 90;
	}

	throw new IllegalArgumentException("Galactic latitude in " +
		unit.getName() + " not supported");
    }

    /**
     * @see SkyCoordinates#getMaxLongitude(AngleUnit)
     */
    @Override
    public double getMaxLongitude(final AngleUnit unit) {
	if (unit.equals(AngleUnit.DEGREES)) {
	    return 360;
	}

	throw new IllegalArgumentException("Galactic longitude in " +
		unit.getName() + " not supported");
    }

    /**
     * @see SkyCoordinates#getMinLatitude(AngleUnit)
     */
    @Override
    public double getMinLatitude(final AngleUnit unit) {
	if (unit.equals(AngleUnit.DEGREES)) {
	    return -90;
	}

	throw new IllegalArgumentException("Galactic latitude in " +
		unit.getName() + " not supported");
    }

    /**
     * @see SkyCoordinates#getMinLongitude(AngleUnit)
     */
    @Override
    public double getMinLongitude(final AngleUnit unit) {
	if (unit.equals(AngleUnit.DEGREES)) {
	    return 0;
	}

	throw new IllegalArgumentException("Galactic longitude in " +
		unit.getName() + " not supported");
    }
}
