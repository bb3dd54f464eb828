package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.skycoords;

/**
 * <p>
 * EquatorialCoordinates is a pair of coordinates (declination and right ascension) in an instance of the
 * equatorial coordinate system
 * </p>
 */
public class EquatorialCoordinates extends SkyCoordinates {

	/**
	 * Index for the array of epochs, epoch B1950
	 */
	public static final int EPOCH_B1950 = 0;

	/**
	 * Index for the array of epochs, epoch J2000
	 */
	public static final int EPOCH_J2000 = 1;

	/**
	 * Array of defined epochs in this equatorial system
	 */
	private final double[] epoch = { 1950, 2000 };

	/**
	 * The epoch used in this instance. Belongs to [0, 1]
	 * 
	 */
	private int epochidx;

	/**
	 * Instantiates a new equatorial coordinates using Ra and Dec. The new coordinate will be in EPOCH_J2000.
	 * 
	 * @param longitude
	 *            RA in degrees or hours chosen
	 * @param latitude
	 *            Dec in degrees chosen
	 */
	public EquatorialCoordinates(double longitude, double latitude) {
		this(longitude, latitude, EPOCH_J2000);
	}

	/**
	 * Instantiates a new coordinate using Ra and Dec.
	 * 
	 * @param longitude
	 *            RA in degrees or hours choosen
	 * @param latitude
	 *            Dec in degrees choosen
	 * @param epoch
	 *            epoch to be used in this coordinate. Can be Epoch B1950 or Epoch J2000
	 */
	public EquatorialCoordinates(double longitude, double latitude, int epoch) {
		super(longitude, latitude);
		this.epochidx = epoch;
	}

	/**
	 * Changes the time epoch of the coordinate.
	 * 
	 * @param idx
	 *            the index of the epoch to be used. Can be EPOCH_B1950 or EPOCH_J2000
	 * @return a new coordinate in the same units but in the new epoch
	 */
	protected EquatorialCoordinates changeToEpoch(int idx) {
		// Returns a new coordinate moved to the epoch at index idx, or this same instance when the
		// epoch is unchanged. An idx outside 0..1 raises ArrayIndexOutOfBoundsException, which
		// getRa(int) and getDec(int) turn into IllegalArgumentException.
		double nras = 0;
		double ndec = 0;

		if (this.epochidx == idx) {
			return this;
		}
		double ep0 = this.epoch[this.epochidx];
		double ep1 = this.epoch[idx];
		double mat[][] = new double[3][3];
		double v0[] = new double[3];
		double v1[] = new double[3];
		double v[] = new double[3];
		// RA is read as hours and Dec as degrees, which match the units this class reports.
		double rasRad = this.getRa() * AngleUnit.convert(AngleUnit.HOURS, AngleUnit.RADIANS);
		double decRad = this.getDec() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);

		v0[0] = Math.cos(rasRad) * Math.cos(decRad);
		v0[1] = Math.sin(rasRad) * Math.cos(decRad);
		v0[2] = Math.sin(decRad);
		// Multiplying by the transpose of the source matrix takes the vector back to J2000; the
		// target matrix then carries it forward to the new epoch.
		mat = buildPrecessionMatrix(ep0);
		v[0] = mat[0][0] * v0[0] + mat[1][0] * v0[1] + mat[2][0] * v0[2];
		v[1] = mat[0][1] * v0[0] + mat[1][1] * v0[1] + mat[2][1] * v0[2];
		v[2] = mat[0][2] * v0[0] + mat[1][2] * v0[1] + mat[2][2] * v0[2];
		mat = buildPrecessionMatrix(ep1);
		v1[0] = mat[0][0] * v[0] + mat[0][1] * v[1] + mat[0][2] * v[2];
		v1[1] = mat[1][0] * v[0] + mat[1][1] * v[1] + mat[1][2] * v[2];
		v1[2] = mat[2][0] * v[0] + mat[2][1] * v[1] + mat[2][2] * v[2];
		ndec = Math.asin(v1[2]);
		// Both atan2 arguments are divided by the same cos(decRad), so the angle is unchanged
		// while that value is positive.
		nras = Math.atan2(v1[1] / Math.cos(decRad), v1[0] / Math.cos(decRad));

		nras = nras * AngleUnit.convert(AngleUnit.RADIANS, this.getLongitudeUnit());
		ndec = ndec * AngleUnit.convert(AngleUnit.RADIANS, this.getLatitudeUnit());

		// Put degrees and radians in the correct range. Should not
		// be necessary..
		double maxRaValue = getMaxLongitude();
		double minRaValue = getMinLongitude();
		// Wraps RA into [0, 24) hours; for example -0.5 h becomes 23.5 h.
		while (nras >= maxRaValue) {
			nras -= maxRaValue;
		}
		while (nras < minRaValue) {
			nras += maxRaValue;
		}

		return new EquatorialCoordinates(nras, ndec, idx);
	}

	/**
	 * Builds the precession rotation from the zeta, z and theta angles. t is a year and becomes
	 * Julian centuries from 2000, so t=1950 gives -0.5 and t=2000 gives 0 with an identity matrix.
	 */
	private double[][] buildPrecessionMatrix(double t) {
		double matrix[][] = new double[3][3];
		double zeta;
		double z;
		double theta;
		double cx, cz, ct, sx, sz, st;

		t = (t - 2000.0) / 100.0;
		zeta = 0.6406161 * t + 0.0000839 * t * t + 0.0000050 * t * t * t;
		z = 0.6406161 * t + 0.0003041 * t * t + 0.0000051 * t * t * t;
		theta = 0.556753 * t - 0.0001185 * t * t - 0.0000116 * t * t * t;
		// The polynomials above give degrees; they are turned into radians before the trig calls.
		zeta *= AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);
		z *= AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);
		theta *= AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);
		cx = Math.cos(zeta);
		sx = Math.sin(zeta);
		cz = Math.cos(z);
		sz = Math.sin(z);
		ct = Math.cos(theta);
		st = Math.sin(theta);
		matrix[0][0] = cx * ct * cz - sx * sz;
		matrix[0][1] = -sx * ct * cz - cx * sz;
		matrix[0][2] = -st * cz;
		matrix[1][0] = cx * ct * sz + sx * cz;
		matrix[1][1] = -sx * ct * sz + cx * cz;
		matrix[1][2] = -st * sz;
		matrix[2][0] = cx * st;
		matrix[2][1] = -sx * st;
		matrix[2][2] = ct;

		return matrix;
	}

	/**
	 * The current epoch the coordinate is represented in
	 * 
	 * @return epoch the index of the epoch used in this coordinate
	 */
	public int getEpoch() {
		return this.epochidx;
	}

	/**
	 * Returns the declination of the coordinates in its current units
	 * 
	 * @return declination
	 */
	public double getDec() {
		return getLatitude();
	}

	/**
	 * Returns the declination in the given epoch and in its current units
	 * 
	 * @param epoch
	 *            the index of the epoch used to return the declination
	 * @return the declination in the given epoch
	 * @throws IllegalArgumentException
	 *             if the epoch is neither in EPOCH_B1950 or EPOCH_J2000
	 */
	public double getDec(int epoch) throws IllegalArgumentException {
		try {
			// An index outside the epoch array surfaces as ArrayIndexOutOfBoundsException, which
			// is rethrown here as IllegalArgumentException.
			return this.changeToEpoch(epoch).getDec();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Declination cannot be expressed for this epoch."
					+ "Epoch index=" + epoch);
		}
	}

	/**
	 * Returns the right ascension of the coordinates in its current units
	 * 
	 * @return right ascension
	 */
	public double getRa() {
		return getLongitude();
	}

	/**
	 * Returns the right ascension in the given epoch in its current units. Throws an exception if
	 * the epoch is not defined or is out of the range
	 * 
	 * @param epoch
	 *            the index of the epoch to be used
	 * @return the right ascension in the given epoch
	 * @throws IllegalArgumentException
	 *             if the epoch is not in [EPOCH_B1950, EPOCH_J2000]
	 */
	public double getRa(int epoch) throws IllegalArgumentException {
		try {
			// Same mapping as getDec(int): a bad epoch index becomes IllegalArgumentException.
			return this.changeToEpoch(epoch).getRa();
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Right Ascention cannot be expressed for this epoch."
					+ "Epoch index=" + epoch);
		}
	}

	/**
	 * Retrieves the coordinates represented in the ecliptic coordinate system and J2000 epoch.
	 * 
	 * @return an instance of ecliptic coordinates
	 */
	public EclipticCoordinates toEcliptic() {
		double lon = 0.0;
		double lat = 0.0;

		// The obliquity used below is that of J2000, so B1950 coordinates are precessed first.
		EquatorialCoordinates coords = this.changeToEpoch(EPOCH_J2000);

		double r = coords.getRa() * AngleUnit.convert(AngleUnit.HOURS, AngleUnit.RADIANS);
		double d = coords.getDec() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);

		// Math.tan(d) grows without limit as Dec nears ±90 degrees.
		lon = Math.atan2(Math.sin(r) * Math.cos(E_J2000) + Math.tan(d) * Math.sin(E_J2000),
				Math.cos(r));
		lat = Math.asin(Math.sin(d) * Math.cos(E_J2000) - Math.cos(d) * Math.sin(E_J2000)
				* Math.sin(r));

		// Put degrees and radians in the correct range. Should not
		// be necessary..
		double maxRaRadValue = 2 * Math.PI;
		double minRaRadValue = 0.0;
		// The longitude is wrapped into [0, 2π) while still in radians, then turned into degrees
		// in [0, 360).
		while (lon >= maxRaRadValue) {
			lon -= maxRaRadValue;
		}
		while (lon < minRaRadValue) {
			lon += maxRaRadValue;
		}

		lon = lon * AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.DEGREES);
		lat = lat * AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.DEGREES);

		return new EclipticCoordinates(lon, lat);
	}

	/**
	 * Retrieves the coordinates in the galactic coordinate system.
	 * 
	 * @return an instance of galactic coordinates
	 */
	public GalacticCoordinates toGalactic() {
		double l = 0.0;
		double b = 0.0;

		// The galactic transform constants are applied to B1950 positions, so J2000 coordinates
		// are precessed first.
		EquatorialCoordinates coords = this.changeToEpoch(EPOCH_B1950);

		double r = coords.getRa() * AngleUnit.convert(AngleUnit.HOURS, AngleUnit.RADIANS);
		double d = coords.getDec() * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.RADIANS);

		b = Math.asin(Math.cos(d) * Math.cos(DECPOLE) * Math.cos(r - RAPOLE) + Math.sin(d)
				* Math.sin(DECPOLE));
		// The atan2 result is offset by LONNODE, which can push l outside [0, 2π); the loops below
		// wrap it back.
		l = LONNODE
				+ Math.atan2(Math.sin(d) - Math.sin(b) * Math.sin(DECPOLE),
						(Math.cos(d) * Math.sin(r - RAPOLE) * Math.cos(DECPOLE)));

		// Put degrees and radians in the correct range. Should not
		// be necessary..
		double maxRaRadValue = 2 * Math.PI;
		double minRaRadValue = 0.0;
		while (l >= maxRaRadValue) {
			l -= maxRaRadValue;
		}
		while (l < minRaRadValue) {
			l += maxRaRadValue;
		}

		l = l * AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.DEGREES);
		b = b * AngleUnit.convert(AngleUnit.RADIANS, AngleUnit.DEGREES);
		return new GalacticCoordinates(l, b);
	}

	@Override
	public AngleUnit getLatitudeUnit() {
		return AngleUnit.DEGREES;
	}

	/**
	 * RA is kept in hours, so getMaxLongitude() gives 24 and the wrap in changeToEpoch works in
	 * hours.
	 */
	@Override 
	public AngleUnit getLongitudeUnit() {
		return AngleUnit.HOURS;
	}

	/**
	 * Only degrees are accepted for declination; any other unit throws IllegalArgumentException.
	 */
	@Override
	public double getMaxLatitude(AngleUnit unit) throws IllegalArgumentException {
		if (unit.equals(AngleUnit.DEGREES)) {
			return 90.0;
		} else {
			throw new IllegalArgumentException("Declination in " + unit.getName()
					+ " not supported");
		}
	}

	/**
	 * RA bounds exist for hours (24) and degrees (360); any other unit throws
	 * IllegalArgumentException.
	 */
	@Override
	public double getMaxLongitude(AngleUnit unit) throws IllegalArgumentException {
		if (unit.equals(AngleUnit.HOURS)) {
			return 24.0;
		} else if (unit.equals(AngleUnit.DEGREES)) {
			return 360.0;
		} else {
			throw new IllegalArgumentException("Right ascension in " + unit.getName()
					+ " not supported");
		}
	}

	@Override
	public double getMinLatitude(AngleUnit unit) throws IllegalArgumentException {
		if (unit.equals(AngleUnit.DEGREES)) {
			return -90.0;
		} else {
			throw new IllegalArgumentException("Declination in " + unit.getName()
					+ " not supported");
		}
	}

	@Override
	public double getMinLongitude(AngleUnit unit) throws IllegalArgumentException {
		if (unit.equals(AngleUnit.HOURS)) {
			return 0.0;
		} else if (unit.equals(AngleUnit.DEGREES)) {
			return 0.0;
		} else {
			throw new IllegalArgumentException("Right ascension in " + unit.getName()
					+ " not supported");
		}
	}

}
