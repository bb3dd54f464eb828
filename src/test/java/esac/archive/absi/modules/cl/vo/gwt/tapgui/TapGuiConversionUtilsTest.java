/*
 * Unit tests of the coordinate and radius conversions and the validators the search form uses:
 * conversions return degrees or null, and the validators reject the same bad input.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import static esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConversionUtils.*;
import static esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiValidatorUtils.*;
import static org.junit.Assert.*;

import org.junit.Test;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants.RadiusUnit;

/** Coordinate and radius conversions and the checks the search form makes with them. */
public class TapGuiConversionUtilsTest {

	@Test
	public void raAndDecInDegreesOrSexagesimal() {
		assertEquals(187.5, convertRaToDegrees(" 187.5 "), 1e-9);
		// 12h30m is 187.5 degrees; 0.5 s of time is 15 × 0.5 arcsec, that is 15 * 0.5 / 3600
		// degrees.
		assertEquals(187.5 + 15 * 0.5 / 3600, convertRaToDegrees("12 30 00.5"), 1e-9);
		assertEquals(12.5, convertDecToDegrees("+12 30 00"), 1e-9);
		assertEquals(-0.5, convertDecToDegrees("-00:30:00"), 1e-9);
		// 24 hours and 360 degrees are both out of range, and non-numbers fail; each gives null
		// and is invalid.
		for (String ra : new String[] { "24:00:00", "360", "abc" }) {
			assertNull(ra, convertRaToDegrees(ra));
			assertFalse(ra, isRaValid(ra));
		}
		// Dec over 90, 61 arcminutes and two decimal points are all rejected.
		for (String dec : new String[] { "91", "10:61:00", "1.2.3" }) {
			assertNull(dec, convertDecToDegrees(dec));
			assertFalse(dec, isDecValid(dec));
		}
		assertTrue(isRaValid("0") && isDecValid("-90"));
	}

	@Test
	public void radiusUnitsAndLimits() {
		assertEquals(2.0, convertRadiusToDegrees(2f, RadiusUnit.DEG), 1e-9);
		// 30 arcmin and 1800 arcsec are both 0.5 degrees.
		assertEquals(0.5, convertRadiusToDegrees(30f, RadiusUnit.ARCMIN), 1e-9);
		assertEquals(0.5, convertRadiusToDegrees(1800f, RadiusUnit.ARCSEC), 1e-9);
		assertNull(convertRadiusToDegrees(2f, null));
		// 10800 arcmin is exactly 180 degrees and passes; 181 degrees, zero, empty text and a null
		// unit fail.
		assertTrue(isRadiusValid("10800", RadiusUnit.ARCMIN));
		assertFalse(isRadiusValid("181", RadiusUnit.DEG));
		assertFalse(isRadiusValid("0", RadiusUnit.ARCSEC));
		assertFalse(isRadiusValid("", RadiusUnit.ARCMIN));
		assertFalse(isRadiusValid("5", null));
	}
}
