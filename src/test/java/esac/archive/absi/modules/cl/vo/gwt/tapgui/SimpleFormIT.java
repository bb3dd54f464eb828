/*
 * Browser tests of the Simple Form tab: position search by circle and box, target names and
 * uploaded target or coordinate lists, extra conditions, display columns, generated ADQL, reset,
 * result paging, downloads, and the form's error messages. The same panels appear under several id
 * prefixes, so most helpers locate the first displayed element whose id ends with a suffix. Each
 * test checks the outcome through the results pager text, table cells, the ADQL editor's value or
 * the lines in the message panel.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/** The "Simple Form" tab and the results tabs: one test per job, then the form's messages. */
public class SimpleFormIT extends BrowserTestBase {
	/**
	 * This suffix occurs under both the position and the file panel, so callers prefix it.
	 */
	private static final String EQUATORIAL = "NameCoordinatesPanel-RadioButton-equatorialRadioButton";

	@Test
	public void positionCircleAndBox() {
		table("public.stars");
		radio("PositionOptionsPanel-" + EQUATORIAL);
		set("eqRaTextBox", "05:35:16.5");
		set("eqDecTextBox", "-05 23 14");
		// A 2 arcmin circle around the entered position is expected to return 4 rows.
		radius("PositionsOptionsPanel-RadiusPanel-", "2", "arc min");
		submit();
		results("1-4 of 4");
		waitText(By.cssSelector("[id$='CellTable-cellTable']"), "theta1 Ori C");
		tab("Simple Form");
		// Switching to a box; the ranges below mix sexagesimal and decimal forms.
		radio("PositionOptionsPanel-FieldOfViewPanel-RadioButton-boxRadioButton");
		set("eqRaRangeStartTextBox", "03:44:00");
		set("eqRaRangeEndTextBox", "57.5");
		set("eqDecRangeStartTextBox", "23.5");
		set("eqDecRangeEndTextBox", "+24 30 00");
		submit();
		results("1-6 of 6");
		waitText(By.cssSelector("[id$='CellTable-cellTable']"), "Merope");
	}

	@Test
	public void targetNameResolvedThenSearched() {
		table("public.stars");
		set("nameTextBox", "Nowhere 42");
		// Resolution is shown while typing, before any submit.
		waitText(By.cssSelector("[id$='resolvedTargetPanel']"), "Nowhere 42 Not resolved");
		submit();
		messages("Target name 'Nowhere 42' not resolved");
		set("nameTextBox", "M31");
		submit();
		results("1-2 of 2");
		waitText(By.cssSelector("[id$='CellTable-cellTable']"), "J004245.6+411648");
		tab("Simple Form");
		waitText(By.cssSelector("[id$='resolvedTargetPanel']"), "M31 resolved by SIMBAD");
		// A resolved name also marks the name box with the targetFound class.
		assertTrue(ends("nameTextBox").getAttribute("class").contains("targetFound"));
	}

	@Test
	public void targetAndCoordinateListFiles() throws Exception {
		table("public.stars");
		set("nameTextBox", "Nowhere 42");
		waitText(By.cssSelector("[id$='resolvedTargetPanel']"), "Not resolved");
		vis(By.xpath("//*[text()='File']")).click();
		radio("FileOptionsPanel-NameCoordinatesPanel-RadioButton-nameRadioButton");
		radius("FileOptionsPanel-RadiusPanel-", "1", "arc min");
		// Two names, one per line, must be reported as 2 targets found.
		upload("TargetListFileUploader-FileUpload-fileUpload", "M31\nM42\n");
		messages("2 targets found");
		submit();
		results("1-6 of 6");
		tab("Simple Form");
		radio("FileOptionsPanel-" + EQUATORIAL);
		waitText(By.cssSelector("[id$='equatorialCoordinatesFileUploaderPanel']"), "Select a file with Eq.Coordinates");
		// One line uses decimal degrees, the other colon-separated sexagesimal; both must be
		// accepted.
		upload("EquatorialCoordinatesFileUploader-FileUpload-fileUpload", "187.70593, 12.391123\n03:19:48.16,+41:30:42.1\n");
		messages("2 entries found");
		submit();
		results("1-2 of 2");
		waitText(By.cssSelector("[id$='CellTable-cellTable']"), "J031948.1+413043");
	}

	@Test
	public void conditionsColumnsShowQueryAndReset() {
		table("public.stars");
		vis(By.xpath("//*[text()='Extra conditions']")).click();
		// Conditions get widget indices 0, 1, 2 in the order they are added.
		condition(0, "id", "LESS_THAN", "4");
		condition(1, "dec", "GREATER_THAN", "45");
		condition(2, "ra", "BETWEEN", "-1.5");
		// BETWEEN has a second value box, so the condition reads "BETWEEN -1.5 AND 3".
		id("exampleTapGui-DefaultConditionWidget-2-FieldTextBox-valueTo").sendKeys("3");
		vis(By.xpath("//*[text()='Display columns']")).click();
		// Clicking toggles columns: name is dropped and bmag added, giving "id, ra, dec, vmag,
		// bmag" in the expected SELECT.
		vis(By.xpath("//label[text()='name']")).click();
		vis(By.xpath("//label[text()='bmag']")).click();
		// The list offering 2000 is the row limit; choosing 100 yields TOP 100.
		new Select(vis(By.xpath("//select[option='2000']"))).selectByVisibleText("100");
		// Common start of both expected queries; the trailing space precedes AND or OR.
		String select = "SELECT TOP 100 id, ra, dec, vmag, bmag FROM public.stars WHERE (id < 4) ";
		id("SearchFormPanel-adqlQueryButton").click();
		adql(select + "AND (dec > 45) AND (ra BETWEEN -1.5 AND 3)");
		tab("Simple Form");
		// Switching to "If any condition" turns the joining ANDs into ORs.
		pick("[id$='DefaultConditionsPanel-DropdownList-textBox']", "If any condition");
		id("SearchFormPanel-adqlQueryButton").click();
		adql(select + "OR (dec > 45) OR (ra BETWEEN -1.5 AND 3)");
		tab("Simple Form");
		id("SearchFormPanel-resetForm").click();
		// Reset must clear the table choice, every condition widget and the column list.
		assertEquals("", id("exampleTableSelectionPanel-DropdownList-textBox").getAttribute("value"));
		assertTrue(driver.findElements(By.cssSelector("[id*='DefaultConditionWidget']")).isEmpty());
		assertTrue(driver.findElements(By.xpath("//label[text()='bmag']")).isEmpty());
	}

	@Test
	public void resultsPagingAdqlDownloadsAndClose() {
		table("public.stars");
		radio("PositionOptionsPanel-" + EQUATORIAL);
		set("eqRaTextBox", "0");
		set("eqDecTextBox", "+90");
		// A 180-degree circle around the pole covers the whole sky, so only the condition limits
		// the 40 rows.
		radius("PositionsOptionsPanel-RadiusPanel-", "180", "deg");
		vis(By.xpath("//*[text()='Extra conditions']")).click();
		// the '+' of the exponent must reach the service in the downloads' query
		condition(0, "id", "NOT_EQUALS", "3e+1");
		submit();
		results("1-20 of 40");
		vis(By.cssSelector("img[aria-label='Next page']")).click();
		results("21-40 of 40");
		// window.open is replaced to collect the three download URLs.
		js("window.__o = []; window.open = function(u) { window.__o.push(u); };");
		for (int i = 0; i < 3; i++) {
			new Select(vis(By.cssSelector("select[id$='-ClientListBox']"))).selectByIndex(i);
			vis(By.linkText("Download results")).click();
		}
		@SuppressWarnings("unchecked")
		List<String> files = (List<String>) js("return window.__o.map(function(u) { var x = new XMLHttpRequest();"
				+ " x.open('GET', u, false); x.send(); return u + '\\n' + x.responseText; });");
		// One row mark per format index, in the same order as the formats selected above.
		String[] rowMarks = { "<TR>", "\n[", "\r\n" };
		for (int i = 0; i < 3; i++) {
			// one mark per row (the CSV header line adds one)
			assertEquals(files.get(i), 40 + i / 2, files.get(i).split(Pattern.quote(rowMarks[i]), -1).length - 1);
			assertTrue(files.get(i).contains("J132952.6+471144"));
		}
		vis(By.linkText("Show query in ADQL form")).click();
		// The condition is wrapped in double brackets and the circle is built from ra 0, dec 90
		// and radius 180.
		adql("SELECT TOP 500 id, name, ra, dec, vmag FROM public.stars WHERE ((id <> 3e+1)) AND (1=CONTAINS(POINT('ICRS',public.stars.ra,public.stars.dec),CIRCLE('ICRS',0,90,180)))");
		tab("Query Results");
		// Closing the results tab must not leave a "No job id" text behind.
		vis(By.cssSelector("[id$='Tab-Image-closeIcon']")).click();
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.findElements(By.xpath("//*[text()='No job id']")).isEmpty());
	}

	@Test
	public void formMessagesForEmptyOrMalformedFields() {
		radio("PositionOptionsPanel-" + EQUATORIAL);
		set("eqRaTextBox", "25:00:00");
		// An empty radius adds the radius message; no table is chosen yet, hence the column
		// message too.
		ends("TextBox-radius").clear();
		submit();
		messages("RA format is not valid.", "Dec format is not valid.", "Radius format is not valid.",
				"Please select at least one column to display");
		table("public.stars");
		vis(By.xpath("//*[text()='Extra conditions']")).click();
		condition(0, "id", "EQUALS", "x");
		radio("PositionOptionsPanel-FieldOfViewPanel-RadioButton-boxRadioButton");
		set("eqRaRangeStartTextBox", "abc");
		submit();
		messages("RA Range start format is not valid.", "Dec Range end format is not valid.", "Invalid condition value for column 'id'.");
	}

	@Test
	public void resolverErrorReplyDoesNotLeaveTheFormWaiting() {
		// Rewrites XMLHttpRequest.open in the page and in its first iframe so resolver requests go
		// to a path that answers 404.
		js("[window, document.querySelector('iframe').contentWindow].forEach(function(w) { var open = w.XMLHttpRequest.prototype.open;"
				+ " w.XMLHttpRequest.prototype.open = function(m, u) { arguments[1] = u.replace('/tap/resolver', '/tap/nothing'); return open.apply(this, arguments); }; });");
		set("nameTextBox", "M31");
		waitText(By.cssSelector(".gwt-DialogBox"), "Unknown reponse from TargetResolver servlet [HTTP STATUS CODE = 404]");
		vis(By.xpath("//button[text()='OK']")).click();
		id("SearchFormPanel-adqlQueryButton").click();
		// The message must appear within 400 ms of asking for the query, after the resolver error
		// was dismissed.
		new WebDriverWait(driver, Duration.ofMillis(400)).until(d -> d.findElement(By.cssSelector(".gacs-MessagePanel")).getText().contains("Target name 'M31' not resolved"));
	}

	@Test
	public void fileListErrors() throws Exception {
		vis(By.xpath("//*[text()='File']")).click();
		upload("TargetListFileUploader-FileUpload-fileUpload", "M31\nNowhere 42\n");
		// The unresolved name is on the second line of the file.
		messages("ERROR at line 2. Unable to resolve target 'Nowhere 42'");
		radio("FileOptionsPanel-" + EQUATORIAL);
		upload("EquatorialCoordinatesFileUploader-FileUpload-fileUpload", "10.5, 41\n25:00:00, 10\n");
		messages("ERROR at line 1. RA format not valid: '25:00:00'");
	}

	private static void submit() {
		id("SearchFormPanel-submitButton").click();
	}

	/**
	 * Returns the first displayed match; null makes WebDriverWait keep polling for up to 20 s.
	 */
	private static WebElement vis(By by) {
		return new WebDriverWait(driver, Duration.ofSeconds(20))
				.until(d -> d.findElements(by).stream().filter(WebElement::isDisplayed).findFirst().orElse(null));
	}

	private static void pick(String css, String item) {
		vis(By.cssSelector(css)).click();
		vis(By.xpath("//*[text()='" + item + "']")).click();
	}

	private static void table(String name) {
		pick("#exampleTableSelectionPanel-DropdownList-textBox", name);
	}

	private static void radio(String idSuffix) {
		// Clicks the input inside the radio button's wrapper.
		vis(By.cssSelector("[id$='" + idSuffix + "'] input")).click();
	}

	private static void set(String idSuffix, String value) {
		WebElement e = vis(By.cssSelector("[id$='" + idSuffix + "']"));
		e.clear();
		e.sendKeys(value);
	}

	/**
	 * The prefix selects which radius panel: both its text box and unit list share it.
	 */
	private static void radius(String prefix, String value, String unit) {
		set(prefix + "TextBox-radius", value);
		pick("[id$='" + prefix + "RadiusPanel-radiusUnitTextBox']", unit);
	}

	/**
	 * n must equal the number of conditions already added, since the widget ids carry that index.
	 */
	private static void condition(int n, String column, String operator, String value) {
		ends("CustomButton-newConditionButton").click();
		String p = "exampleTapGui-DefaultConditionWidget-" + n + "-";
		new Select(id(p + "ListBox-column")).selectByValue(column);
		new Select(id(p + "FieldTextBox-operator")).selectByValue(operator);
		id(p + "FieldTextBox-value").sendKeys(value);
	}

	private static void upload(String idSuffix, String content) throws Exception {
		Path file = Files.createTempFile("list", ".txt");
		Files.write(file, content.getBytes("UTF-8"));
		// Typing a file path into a file input uploads it without opening a dialog.
		driver.findElement(By.cssSelector("[id$='" + idSuffix + "']")).sendKeys(file.toString());
	}

	private static void results(String pager) {
		waitText(By.cssSelector("[id$='SimplePager-pager']"), pager);
	}

	private static void messages(String... parts) {
		for (String part : parts) {
			// Each part is waited for on its own, so their order in the panel does not matter.
			waitText(By.cssSelector(".gacs-MessagePanel"), part);
		}
	}

	private static void adql(String query) {
		// Polls for up to 10 s until the editor's value equals the whole query.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> query.equals(ends("adqlEditorTextArea").getAttribute("value")));
	}
}
