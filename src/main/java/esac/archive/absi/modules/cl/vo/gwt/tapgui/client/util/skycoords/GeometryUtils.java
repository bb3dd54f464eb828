/*
 * Turns a pair of degree coordinates and a case-insensitive system name into EquatorialCoordinates
 * with right ascension in hours and declination in degrees. ICRS and FK5 are tagged EPOCH_J2000
 * and FK4 is tagged EPOCH_B1950, while ECLIPTIC and GALACTIC go through their own toEquatorial
 * conversion; any other name yields null.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords;

/**
 * Geometry utilities.
 * 
 */
public class GeometryUtils {

    public static EquatorialCoordinates convertToEquatorialCoordinates(double coord1Degrees, double coord2Degrees,
	    String coordinateSystem) {
	EquatorialCoordinates equatorialCoordinates = null;

	// A null coordinateSystem throws NullPointerException here, because equalsIgnoreCase is called
	// on it.
	if (coordinateSystem.equalsIgnoreCase("ICRS")
		|| coordinateSystem.equalsIgnoreCase("FK5")) {
	    double raHours = coord1Degrees * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.HOURS); // conversion to
												    // equatorial
												    // coordinates in
												    // [hours]
	    double decDegrees = coord2Degrees;
	    equatorialCoordinates = new EquatorialCoordinates(raHours, decDegrees,
		    EquatorialCoordinates.EPOCH_J2000);
	} else if (coordinateSystem.equalsIgnoreCase("FK4")) {
	    double raHours = coord1Degrees * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.HOURS);
	    double decDegrees = coord2Degrees;
	    // FK4 input gets EPOCH_B1950 and no conversion, unlike ICRS/FK5 which get EPOCH_J2000.
	    equatorialCoordinates = new EquatorialCoordinates(raHours, decDegrees,
		    EquatorialCoordinates.EPOCH_B1950);
	} else if (coordinateSystem.equalsIgnoreCase("ECLIPTIC")) {
	    EclipticCoordinates eclipticCoordinates = new EclipticCoordinates(coord1Degrees, coord2Degrees);
	    equatorialCoordinates = eclipticCoordinates.toEquatorial();
	} else if (coordinateSystem.equalsIgnoreCase("GALACTIC")) {
	    GalacticCoordinates galacticCoordinates = new GalacticCoordinates(coord1Degrees, coord2Degrees);
	    equatorialCoordinates = galacticCoordinates.toEquatorial();

	}

	// Still null when no branch matched, so callers must check it before use.
	return equatorialCoordinates;
    }
}
