// Stand-in for the TAP service the client talks to: the ADQL geometry functions, registered in H2 as Java functions.
package standin.tapserver;

/** Geometries are strings (all in ICRS degrees, the frame the UI writes): "POINT frame ra dec", "CIRCLE frame ra dec r", "BOX frame ra dec w h", "POLYGON frame ra1 dec1 ...". */
public final class Geometry {

	private Geometry() {
	}

	public static String point(String frame, Double ra, Double dec) {
		return make("POINT", frame, ra, dec);
	}

	public static String circle(String frame, Double ra, Double dec, Double r) {
		return make("CIRCLE", frame, ra, dec, r);
	}

	public static String box(String frame, Double ra, Double dec, Double w, Double h) {
		return make("BOX", frame, ra, dec, w, h);
	}

	public static String polygon(String frame, Double... c) {
		if (c.length < 6 || c.length % 2 != 0) {
			throw new IllegalArgumentException("POLYGON needs at least 3 vertices (ra, dec pairs)");
		}
		return make("POLYGON", frame, c);
	}

	public static Integer contains(String point, String region) {
		if (point == null || region == null) {
			return null;
		}
		String[] p = point.split(" ");
		String[] g = region.split(" ");
		if (!p[0].equals("POINT")) {
			throw new IllegalArgumentException("CONTAINS: the first argument must be a POINT");
		}
		double ra = num(p, 2), dec = num(p, 3);
		switch (g[0]) {
		case "POINT":
			return dist(ra, dec, num(g, 2), num(g, 3)) < 1e-9 ? 1 : 0;
		case "CIRCLE":
			return dist(ra, dec, num(g, 2), num(g, 3)) <= num(g, 4) ? 1 : 0;
		case "BOX":
			double dRa = wrap(ra - num(g, 2)) * Math.cos(Math.toRadians(dec));
			return Math.abs(dRa) <= Math.abs(num(g, 4)) / 2 && Math.abs(dec - num(g, 3)) <= Math.abs(num(g, 5)) / 2 ? 1 : 0;
		case "POLYGON":
			return inPolygon(ra, dec, g) ? 1 : 0;
		default:
			throw new IllegalArgumentException("CONTAINS: unknown region " + g[0]);
		}
	}

	public static Double distance(String p1, String p2) {
		if (p1 == null || p2 == null) {
			return null;
		}
		String[] a = p1.split(" ");
		String[] b = p2.split(" ");
		if (!a[0].equals("POINT") || !b[0].equals("POINT")) {
			throw new IllegalArgumentException("DISTANCE needs two POINTs");
		}
		return dist(num(a, 2), num(a, 3), num(b, 2), num(b, 3));
	}

	/** Angular distance in degrees (haversine). */
	static double dist(double ra1, double dec1, double ra2, double dec2) {
		double d1 = Math.toRadians(dec1), d2 = Math.toRadians(dec2);
		double sDec = Math.sin((d2 - d1) / 2), sRa = Math.sin(Math.toRadians(ra2 - ra1) / 2);
		double h = sDec * sDec + Math.cos(d1) * Math.cos(d2) * sRa * sRa;
		return Math.toDegrees(2 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Gnomonic projection centred on the point (edges become straight lines), then a ray-casting test. */
	private static boolean inPolygon(double ra, double dec, String[] g) {
		int n = (g.length - 2) / 2;
		double[] x = new double[n], y = new double[n];
		double d0 = Math.toRadians(dec);
		for (int i = 0; i < n; i++) {
			double d = Math.toRadians(num(g, 3 + 2 * i)), dr = Math.toRadians(num(g, 2 + 2 * i) - ra);
			double cosc = Math.sin(d0) * Math.sin(d) + Math.cos(d0) * Math.cos(d) * Math.cos(dr);
			if (cosc <= 0) {
				return false;
			}
			x[i] = Math.cos(d) * Math.sin(dr) / cosc;
			y[i] = (Math.cos(d0) * Math.sin(d) - Math.sin(d0) * Math.cos(d) * Math.cos(dr)) / cosc;
		}
		boolean in = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			if ((y[i] > 0) != (y[j] > 0) && 0 < x[j] + (x[i] - x[j]) * (0 - y[j]) / (y[i] - y[j])) {
				in = !in;
			}
		}
		return in;
	}

	private static double wrap(double d) {
		d = d % 360;
		return d > 180 ? d - 360 : d < -180 ? d + 360 : d;
	}

	private static double num(String[] parts, int i) {
		return Double.parseDouble(parts[i]);
	}

	private static String make(String kind, String frame, Double... values) {
		StringBuilder sb = new StringBuilder(kind).append(' ');
		String f = frame == null ? "" : frame.trim().toUpperCase();
		sb.append(f.isEmpty() ? "ICRS" : f.split("\\s+")[0]);
		for (Double v : values) {
			if (v == null) {
				return null;
			}
			sb.append(' ').append(v);
		}
		return sb.toString();
	}
}
