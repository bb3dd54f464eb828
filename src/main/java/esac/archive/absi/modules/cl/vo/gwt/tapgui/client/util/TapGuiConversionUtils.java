package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;

/**
 * Conversions of the coordinates and radius typed by the user into decimal degrees.
 * 
 * <p>RA is accepted as decimal degrees ("187.5") or as sexagesimal hours ("12:30:00", "12 30 00.5",
 * "12h30m00s"); Dec as decimal degrees ("-12.5") or as sexagesimal degrees ("-12:30:00",
 * "+12 30 00", "12d30m00s"). Out of range values (RA outside [0, 360), Dec outside [-90, 90],
 * minutes or seconds not below 60) are not convertible.</p>
 */
public class TapGuiConversionUtils {

	private static final RegExp DECIMAL = RegExp.compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)$");

	private static final RegExp RA_SEXAGESIMAL = RegExp.compile(
			"^(\\d{1,2})\\s*[:hH\\s]\\s*(\\d{1,2})\\s*[:mM\\s]\\s*(\\d{1,2}(\\.\\d*)?)\\s*[sS]?$");

	private static final RegExp DEC_SEXAGESIMAL = RegExp.compile(
			"^([+-]?)\\s*(\\d{1,2})\\s*[:dD\\s]\\s*(\\d{1,2})\\s*[:mM'\\s]\\s*(\\d{1,2}(\\.\\d*)?)\\s*[sS\"]?$");

	/**
	 * @return RA in decimal degrees, or null when the text is not a valid RA
	 */
	public static Double convertRaToDegrees(String ra) {
		if (ra == null) {
			return null;
		}
		String text = ra.trim();
		double degrees;
		if (DECIMAL.test(text)) {
			degrees = Double.parseDouble(text);
		} else {
			MatchResult m = RA_SEXAGESIMAL.exec(text);
			if (m == null) {
				return null;
			}
			double h = Double.parseDouble(m.getGroup(1));
			double min = Double.parseDouble(m.getGroup(2));
			double s = Double.parseDouble(m.getGroup(3));
			if (h >= 24 || min >= 60 || s >= 60) {
				return null;
			}
			degrees = (h + min / 60.0 + s / 3600.0) * 15.0;
		}
		if (degrees < 0 || degrees >= 360) {
			return null;
		}
		return degrees;
	}

	/**
	 * @return Dec in decimal degrees, or null when the text is not a valid Dec
	 */
	public static Double convertDecToDegrees(String dec) {
		if (dec == null) {
			return null;
		}
		String text = dec.trim();
		double degrees;
		if (DECIMAL.test(text)) {
			degrees = Double.parseDouble(text);
		} else {
			MatchResult m = DEC_SEXAGESIMAL.exec(text);
			if (m == null) {
				return null;
			}
			double d = Double.parseDouble(m.getGroup(2));
			double min = Double.parseDouble(m.getGroup(3));
			double s = Double.parseDouble(m.getGroup(4));
			if (min >= 60 || s >= 60) {
				return null;
			}
			degrees = d + min / 60.0 + s / 3600.0;
			if ("-".equals(m.getGroup(1))) {
				degrees = -degrees;
			}
		}
		if (degrees < -90 || degrees > 90) {
			return null;
		}
		return degrees;
	}

	/**
	 * @return the radius in degrees (arc min / 60, arc sec / 3600), or null when an argument is null
	 */
	public static Double convertRadiusToDegrees(Float radius, TapGuiConstants.RadiusUnit unit) {
		if (radius == null || unit == null) {
			return null;
		}
		switch (unit) {
		case ARCMIN:
			return radius / 60.0;
		case ARCSEC:
			return radius / 3600.0;
		default:
			return radius.doubleValue();
		}
	}
}
