package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import com.google.gwt.regexp.shared.RegExp;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks of the values typed in the search forms.
 */
public class TapGuiValidatorUtils {

	private static final RegExp NUMBER = RegExp.compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$");

	/**
	 * Largest search radius, in degrees.
	 */
	public static final double MAX_RADIUS_DEGREES = 180.0;

	/**
	 * A RA is valid when it converts to degrees (decimal degrees or sexagesimal hours).
	 */
	public static boolean isRaValid(String ra) {
		return TapGuiConversionUtils.convertRaToDegrees(ra) != null;
	}

	/**
	 * A Dec is valid when it converts to degrees (decimal or sexagesimal degrees).
	 */
	public static boolean isDecValid(String dec) {
		return TapGuiConversionUtils.convertDecToDegrees(dec) != null;
	}

	/**
	 * A radius is valid when it is a positive number no larger than 180 degrees in the given unit.
	 */
	public static boolean isRadiusValid(String radius, TapGuiConstants.RadiusUnit unit) {
		if (unit == null || !isNumber(radius)) {
			return false;
		}
		Double degrees = TapGuiConversionUtils.convertRadiusToDegrees(Float.parseFloat(radius.trim()), unit);
		return degrees > 0 && degrees <= MAX_RADIUS_DEGREES;
	}

	/**
	 * Decimal number with optional sign and exponent, e.g. "-1.5", "2e3".
	 */
	public static boolean isNumber(String value) {
		return value != null && NUMBER.test(value.trim());
	}

	/**
	 * The indexed columns of the list, in their order.
	 */
	public static List<DbColumn> getIndexedColumns(List<DbColumn> columns) {
		List<DbColumn> indexed = new ArrayList<DbColumn>();
		if (columns != null) {
			for (DbColumn column : columns) {
				if (column.isIndexed()) {
					indexed.add(column);
				}
			}
		}
		return indexed;
	}
}
