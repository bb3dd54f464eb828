/*
 * Browser integration tests of the user-table features in the ADQL Form tab: upload,
 * column-metadata editing, removal, refusal when signed out, and cross-match. The tests drive the
 * page with Selenium, mostly through locators that match the end of an element id. They also call
 * TAP endpoints directly with fetch from the page, to start jobs, mark a table shared or delete a
 * table behind the dialogs. Every action that reloads the tables rebuilds the tree, so the helpers
 * wait with stale elements ignored and wait for the tree to close before a node is clicked again.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Function;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class UserTablesIT extends BrowserTestBase {

	/**
	 * Polls the condition for up to 20 seconds and throws WebDriverWait's TimeoutException after
	 * that. A StaleElementReferenceException raised while the condition touches a tree node that
	 * was just replaced is retried rather than failing the test.
	 */
	private static void until(Function<WebDriver, Boolean> condition) {
		new WebDriverWait(driver, Duration.ofSeconds(20)).ignoring(StaleElementReferenceException.class).until(condition);
	}

	private static By suffix(String idSuffix) {
		// Matches any element whose id ends with the suffix. For example, "tree-user_rem.t1"
		// matches the node itself but not its "tree-user_rem.t1-check" child.
		return By.cssSelector("[id$='" + idSuffix + "']");
	}

	/** Each reload of the tables rebuilds the tree with the schemas closed. */
	private static void closed(String idSuffix) {
		// Also returns when no matching element exists at all. Tests call it after a submit to
		// wait for the rebuilt tree before expanding it again.
		until(d -> d.findElements(suffix(idSuffix)).stream().noneMatch(WebElement::isDisplayed));
	}

	private static void expand(String title) {
		// Clicks the first image inside a table of the tree node; the tests use this to open the
		// node so that its table items can be clicked.
		ends("tree-" + title).findElement(By.cssSelector("table img")).click();
	}

	private static void present(String idSuffix) {
		// Only presence in the DOM is required, not visibility, so a new table counts even while
		// its schema node is closed.
		until(d -> !d.findElements(suffix(idSuffix)).isEmpty());
	}

	private static void fill(String idSuffix, String value) {
		WebElement e = ends(idSuffix);
		// Clearing first makes the value replace a proposed default, such as the suggested output
		// name or radius, instead of being appended to it.
		e.clear();
		e.sendKeys(value);
	}

	/** The edit dialog's widget of a column (select: flag, input[type=text]: UCD, input[type=checkbox]: indexed). */
	private static WebElement column(String name, String widget) {
		// Selects the row that holds a column-name div whose text equals the name exactly, so "x"
		// does not match a column called "xx". Only the row is waited for; a missing widget makes
		// findElement throw NoSuchElementException.
		return waitFor(By.xpath("//tr[td/div[contains(@id,'columnName') and text()='" + name + "']]")).findElement(By.cssSelector(widget));
	}

	@Test
	public void uploadFromFileUrlAndJobResults() throws Exception {
		// One data row; the same file is given to both upload dialogs.
		Path csv = Files.createTempFile("up", ".csv");
		Files.writeString(csv, "name,ra,dec\nA,10.5,20.5\n");
		signIn("ann");
		tab("ADQL Form");
		// Creates the async job "bright" with PHASE=RUN so that it starts at once and appears in
		// the job list. Its ADD_RESULTS icon is used further down.
		js("return fetch('/tap/async', {method: 'POST', body: new URLSearchParams({REQUEST: 'doQuery', LANG: 'ADQL', FORMAT: 'votable', PHASE: 'RUN',"
				+ " JOBNAME: 'bright', QUERY: 'SELECT TOP 3 name, vmag FROM public.stars'})})");
		// First upload: the local file, declared as CSV.
		ends("PushButton-uploadTableButton").click();
		fill("TextBox-tableName", "fromfile");
		driver.findElement(By.cssSelector("[id$=dialogUploadUserTable] input[type=file]")).sendKeys(csv.toString());
		new Select(ends("ListBox-formatList")).selectByVisibleText("CSV");
		ends("DialogUploadUserTable-Button-submitButton").click();

		ends("PushButton-uploadTableButton").click();
		fill("TextBox-tableName", "fromurl");
		// Second upload: the file input is filled too, but "URL Upload" is chosen and the table
		// comes from a sync TAP query URL, declared as VOTable.
		driver.findElement(By.cssSelector("[id$=dialogUploadUserTable] input[type=file]")).sendKeys(csv.toString());
		new Select(ends("ListBox-formatList")).selectByVisibleText("VOTable");
		text("URL Upload").click();
		fill("TextArea-urlField", base + "tap/sync?REQUEST=doQuery&LANG=ADQL&QUERY=SELECT+TOP+2+*+FROM+public.galaxies");
		ends("DialogUploadUserTable-Button-submitButton").click();

		// The ADD_RESULTS icon in the row of job "bright" opens the upload dialog with the job
		// name already proposed as the table name.
		waitFor(By.xpath("//tr[td//div[text()='bright']]//img[@data-key='ADD_RESULTS']")).click();
		assertEquals("bright", ends("TextBox-tableName").getAttribute("value"));
		ends("DialogUploadUserTable-Button-submitButton").click();

		// All three tables must end up in the user's schema, user_ann, under the names given.
		present("tree-user_ann.fromfile");
		present("tree-user_ann.fromurl");
		present("tree-user_ann.bright");
	}

	@Test
	public void signedOutUserTableActionsAreRefused() {
		tab("ADQL Form");
		// No sign-in in this test: each of the five buttons must show the log-in message.
		for (String button : new String[] { "uploadTable", "removeTable", "xmatch", "tableEdit", "share" }) {
			ends("PushButton-" + button + "Button").click();
			message("until you are logged-in");
		}
	}

	@Test
	public void editColumnMetadata() {
		// The table later appears as user_ed.obs with the columns name, x and y.
		userTables("ed", "obs", "name,x,y\nA,10.5,20.5\n");
		signIn("ed");
		tab("ADQL Form");
		expand("User tables");
		ends("tree-user_ed.obs-check").click();
		ends("PushButton-tableEditButton").click();
		// Flagging both x and y as Ra must be refused with a duplicate-flag message; the dialog
		// stays open, so the same widgets are corrected next.
		new Select(column("x", "select")).selectByVisibleText("Ra");
		new Select(column("y", "select")).selectByVisibleText("Ra");
		ends("DialogEditUserTable-Button-submitButton").click();
		message("Duplicated 'ra' flag in table 'user_ed.obs'");

		// A valid edit: y becomes Dec, and the name column gets the UCD meta.id and is marked
		// indexed.
		new Select(column("y", "select")).selectByVisibleText("Dec");
		column("name", "input[type=text]").sendKeys("meta.id");
		column("name", "input[type=checkbox]").click();
		ends("DialogEditUserTable-Button-submitButton").click();
		// The submit reloads the tables; the clicks that follow would hit old nodes unless the
		// closed, rebuilt tree is awaited first.
		closed("tree-user_ed.obs-check");
		expand("User tables");
		ends("tree-user_ed.obs-check").click();
		ends("PushButton-tableEditButton").click();
		// Reopening the dialog must show the stored values, which shows that the edit reached the
		// server.
		assertEquals("Dec", new Select(column("y", "select")).getFirstSelectedOption().getText());
		assertEquals("meta.id", column("name", "input[type=text]").getAttribute("value"));
		assertTrue(column("name", "input[type=checkbox]").isSelected());

		// an error reply (the table is gone meanwhile) is shown and "Update" can be pressed again
		js("return fetch('/tap/tables/remove', {method: 'POST', body: new URLSearchParams('TABLE_NAME=user_ed.obs')})");
		ends("DialogEditUserTable-Button-submitButton").click();
		waitText(By.id("uwsErrorDialog-message"), "not found");
		id("uwsErrorDialog-okButton").click();
		assertTrue(ends("DialogEditUserTable-Button-submitButton").isEnabled());
	}

	@Test
	public void removeTablesAfterConfirmation() {
		userTables("rem", "t1", "a\n1\n", "t2", "a\n1\n");
		// Shares t1 through the share endpoint, so that the plain removal below must keep it.
		js("return fetch('/tap/share', {method: 'POST', body: new URLSearchParams('TABLE=user_rem.t1&SHARED=true')})");
		signIn("rem");
		tab("ADQL Form");
		expand("User tables");
		// a shared table is kept unless the removal is forced
		ends("tree-user_rem.t1-check").click();
		ends("PushButton-removeTableButton").click();
		// Confirms without force: t1 must be refused, the tree reloads, and an error marker is
		// left on t1.
		id("MessageDialog-okButton").click();
		closed("tree-user_rem.t1-check");
		expand("User tables");
		// the refusal is marked on the item and shown when it is selected
		ends("tree-user_rem.t1-error");
		ends("tree-user_rem.t1-check").click();
		waitText(By.id("TreeItemTableError-message"), "is shared");
		id("TreeItemTableError-close").click();
		ends("tree-user_rem.t1-check").click();

		ends("tree-user_rem.t2-check").click();
		ends("PushButton-removeTableButton").click();
		// The force checkbox is the input inside that element; with it ticked, the shared t1 is
		// removed along with t2.
		id("MessageDialog-forceCheckBox").findElement(By.tagName("input")).click();
		id("MessageDialog-okButton").click();
		// Both table nodes must be gone, not just hidden.
		until(d -> d.findElements(suffix("tree-user_rem.t1")).isEmpty() && d.findElements(suffix("tree-user_rem.t2")).isEmpty());
	}

	@Test
	public void crossMatchStoresThePairsWithinTheRadius() {
		// n1 is 1.0 arcsec north of Sirius, n2 2.1 arcsec north of Arcturus, n3 far from all
		userTables("xm", "near", "name,ra,dec\nn1,101.287155,-16.715838222\nn2,213.9153,19.183\nn3,0,0\n");
		signIn("xm");
		tab("ADQL Form");
		ends("tree-User tables");
		ends("PushButton-xmatchButton").click();
		new Select(ends("ClientListBox-tableA")).selectByVisibleText("user_xm.near");
		new Select(ends("ClientListBox-tableB")).selectByVisibleText("public.stars");
		// With a 2 arcsec radius, n1 (1.0 arcsec away) matches Sirius, n2 (2.1 arcsec) falls
		// outside and n3 is far away, so one pair is expected.
		fill("SimpleCrossMatchPanel-TextBox-radius", "2");
		// The proposed output name joins both table names: "xmatch_" + "near" + "_" + "stars".
		assertEquals("xmatch_near_stars", ends("DefaultTextBox-tableXmatch").getAttribute("value"));
		ends("DialogCrossMatch-Button-submitButton").click();
		present("tree-user_xm.xmatch_near_stars");
		// Reads the output table back as CSV through a sync query; the promise resolves to the
		// response text, which js returns.
		Object rows = js("return fetch('/tap/sync?REQUEST=doQuery&LANG=ADQL&FORMAT=csv&QUERY='"
				+ " + encodeURIComponent('SELECT a_name, b_name, separation FROM user_xm.xmatch_near_stars')).then(r => r.text())");
		// Exactly one data row is accepted: n1 with Sirius. The separation must start with 1.0 or
		// 0.99 to allow for rounding, and \r?\n accepts either line ending.
		assertTrue(String.valueOf(rows), String.valueOf(rows).matches("a_name,b_name,separation\\r?\\nn1,Sirius,(1\\.0|0\\.99)\\d*\\r?\\n"));
	}

	@Test
	public void crossMatchChecks() {
		signIn("xc");
		tab("ADQL Form");
		ends("PushButton-xmatchButton").click();
		new Select(ends("ClientListBox-tableA")).selectByVisibleText("public.stars");
		new Select(ends("ClientListBox-tableB")).selectByVisibleText("public.stars");
		// Three refusals in order: the same table twice, a radius of 3.5 outside [0.1, 3.0], then
		// an output name containing a hyphen. Each error is checked before the next field is
		// fixed.
		ends("DialogCrossMatch-Button-submitButton").click();
		message("You cannot select the same table twice");
		new Select(ends("ClientListBox-tableB")).selectByVisibleText("public.galaxies");
		fill("SimpleCrossMatchPanel-TextBox-radius", "3.5");
		ends("DialogCrossMatch-Button-submitButton").click();
		message("Allowed range is [0.1,3.0]");
		fill("SimpleCrossMatchPanel-TextBox-radius", "1");
		fill("DefaultTextBox-tableXmatch", "x-m");
		ends("DialogCrossMatch-Button-submitButton").click();
		message("wrong cross-match output table name");
	}
}
