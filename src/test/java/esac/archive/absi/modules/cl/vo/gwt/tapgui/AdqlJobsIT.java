/*
 * Browser tests of the ADQL Form tab: submitting a query, the query-examples dialog, the per-job
 * row icons, and the jobs list's paging, sorting, filtering and deletion. Jobs are seeded by POSTs
 * sent from inside the page, so they belong to the browser's session. Rows are found by the exact
 * job name in a cell div, and actions by the data-key attribute of the row's images.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AdqlJobsIT extends BrowserTestBase {
	/**
	 * Used both to seed jobs and as the text expected back in the message dialog and the ADQL
	 * editor.
	 */
	private static final String TOP3 = "SELECT TOP 3 name, vmag FROM public.stars ORDER BY vmag";
	/**
	 * Matched by id suffix because the ids carry base-id prefixes.
	 */
	private static final By JOBS = By.cssSelector("[id$='JobsPaginatedPanel-TableView-CellTable-cellTable'] tbody");
	private static final By PAGER = By.cssSelector("[id$='JobsPaginatedPanel-TableView-SimplePager-pager']");

	/** Creates and runs anonymous jobs of this session at the service, one after the other. */
	private static void createJobs(String query, String... names) {
		// reduce chains the fetches so each job is posted only after the previous reply, which
		// fixes their creation order; the returned promise is awaited by executeScript, so jobs
		// exist before the test goes on.
		js("const q = arguments[0]; return arguments[1].reduce((p, n) => p.then(() => fetch('/tap/async', {method: 'POST', body: "
				+ "new URLSearchParams({REQUEST: 'doQuery', LANG: 'ADQL', FORMAT: 'votable', PHASE: 'RUN', JOBNAME: n, QUERY: q})})), Promise.resolve(0))",
				query, Arrays.asList(names));
	}

	private static void fill(String idSuffix, String value) {
		WebElement e = ends(idSuffix);
		e.clear();
		e.sendKeys(value);
	}

	/**
	 * Waits up to 20 s for a visible image with that data-key in the row containing a div whose
	 * text equals the job name exactly.
	 */
	private static WebElement icon(String job, String key) {
		return waitFor(By.xpath("//tr[td//div[text()='" + job + "']]//img[@data-key='" + key + "']"));
	}

	/**
	 * Polls the trimmed text of the fourth cell of the first row; while the table is missing the
	 * script returns null, which never equals the name, so the wait keeps going.
	 */
	private static void waitFirstJob(String name) {
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> name.equals(js(
				"const c = document.querySelector(\"[id$='JobsPaginatedPanel-TableView-CellTable-cellTable'] tbody tr td:nth-child(4)\");"
						+ "return c && c.innerText.trim()")));
	}

	@Test
	public void submitQueryRunsAnAsyncJob() {
		tab("ADQL Form");
		fill("QueryPanel-TextBox-jobName", "brightest");
		fill("adqlEditorTextArea", TOP3);
		ends("QueryPanel-Button-submit").click();
		// The wait succeeds only once the row for "brightest" shows the OK icon.
		icon("brightest", "OK");
		// an empty query: the service's error reply is parsed into the error dialog
		ends("adqlEditorTextArea").clear();
		ends("QueryPanel-Button-submit").click();
		waitText(By.id("uwsErrorDialog-message"), "QUERY is missing");
	}

	@Test
	public void queryExamplesFillTheEditor() {
		tab("ADQL Form");
		ends("QueryPanel-Anchor-queryExamplesAnchor").click();
		text("The brightest stars");
		// The dialog must list exactly five example descriptions.
		assertEquals(5, driver.findElements(By.cssSelector("[id*='DialogQueryExamples-Label-description-']")).size());
		text("The brightest stars").click();
		assertEquals("SELECT name, ra, dec, vmag, bmag - vmag AS b_v FROM public.stars WHERE vmag < 1 ORDER BY vmag",
				ends("adqlEditorTextArea").getAttribute("value"));
	}

	@Test
	public void jobRowActions() {
		// Two separate calls: "top3" is created before "broken".
		createJobs(TOP3, "top3");
		createJobs("SELECT nosuch FROM public.stars", "broken");
		tab("ADQL Form");
		icon("top3", "OK").click();
		waitText(By.id("MessageDialog-message"), TOP3);
		id("MessageDialog-okButton").click();
		icon("broken", "ERROR").click();
		waitText(By.id("uwsErrorDialog-message"), "nosuch");
		id("uwsErrorDialog-okButton").click();

		icon("top3", "INFO").click();
		waitText(By.cssSelector("[id$='JobDetailsDialog-phase']"), "COMPLETED");
		ends("JobDetailsDialog-closeButton").click();
		icon("top3", "ADQL_QUERY").click();
		assertEquals(TOP3, ends("adqlEditorTextArea").getAttribute("value"));

		icon("top3", "JOB_EDIT").click();
		fill("JobChangeNameDialog-nameTextBox", "renamed");
		ends("JobChangeNameDialog-saveButton").click();
		waitText(JOBS, "renamed");

		new Select(ends("JobsPaginatedExtraOptions-ClientListBox-downloadFormat")).selectByVisibleText("CSV");
		// window.open is replaced so the download URL is recorded instead of a new window opening.
		js("window.open = u => window.opened = u");
		icon("renamed", "DOWNLOAD_RESULTS").click();
		// The recorded URL must end in the results path with FORMAT=csv, matching the CSV format
		// picked above.
		assertTrue(String.valueOf(js("return window.opened")).endsWith("/results/result?FORMAT=csv"));
		// Fetching that URL must return CSV whose header starts with the two columns of TOP3.
		assertTrue(String.valueOf(js("return fetch(window.opened).then(r => r.text())")).startsWith("name,vmag"));

		icon("renamed", "SHOW_RESULTS").click();
		waitText(By.cssSelector("[id*='TableView-table-']"), "Canopus");
	}

	@Test
	public void jobsListPagingSortingFilterAndDelete() {
		// Zero padding (j01 to j22) makes name order match number order.
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= 22; i++) {
			names.add(i < 10 ? "j0" + i : "j" + i);
		}
		// "nope" is created first, so 23 jobs exist; with 20 rows a page the pager shows "1-20 of
		// 23", newest first (j22), and page 2 holds j02, j01 and nope.
		createJobs("SELECT nosuch FROM public.stars", "nope");
		createJobs("SELECT TOP 1 id FROM public.stars", names.toArray(new String[0]));
		tab("ADQL Form");
		waitText(PAGER, "1-20 of 23");
		waitFirstJob("j22");
		// The image in the pager's fourth cell moves to the next page.
		driver.findElement(PAGER).findElement(By.cssSelector("td:nth-child(4) img")).click();
		waitText(PAGER, "21-23 of 23");
		waitFirstJob("j02");

		text("Status").click();
		waitFirstJob("j01");
		// Clicking "Job" twice reverses the name sort, so "nope" sorts before every "j" name.
		text("Job").click();
		text("Job").click();
		waitFirstJob("nope");
		text("Creation date").click();
		waitFirstJob("j22");

		ends("JobsPaginatedExtraOptions-Button-filterJobsButton").click();
		// Name filter "j1" matches j10 to j19 only, since j01 is padded, hence "1-10 of 10".
		fill("JobsSearchPanel-nameTextBox", "j1");
		ends("JobsSearchFilterDialog-Button-applyFilter").click();
		waitText(PAGER, "1-10 of 10");
		waitText(By.cssSelector("[id$='JobsPaginatedExtraOptions-Button-filterJobsButton']"), "Edit jobs filter");
		ends("JobsPaginatedExtraOptions-Button-filterJobsButton").click();
		ends("JobsSearchFilterDialog-Button-removeFilter").click();
		waitText(PAGER, "1-20 of 23");

		// Removing with nothing checked must only warn.
		ends("JobsPaginatedExtraOptions-Button-removeButton").click();
		waitText(By.id("MessageDialog-message"), "Please select some jobs.");
		id("MessageDialog-okButton").click();
		// deleted on page 2: the reloaded first page is shown
		driver.findElement(PAGER).findElement(By.cssSelector("td:nth-child(4) img")).click();
		waitText(PAGER, "21-23 of 23");
		waitFor(By.xpath("//tr[td//div[text()='nope']]//input[@type='checkbox']")).click();
		ends("JobsPaginatedExtraOptions-Button-removeButton").click();
		waitText(By.id("MessageDialog-message"), "remove 1 job ?");
		id("MessageDialog-okButton").click();
		waitText(PAGER, "1-20 of 22");
		waitFirstJob("j22");
	}
}
