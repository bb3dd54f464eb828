/*
 * Browser tests of the ADQL Form's table tree and of how signing in and out changes it and the
 * jobs list. Jobs and a user table are created by POSTs from inside the page, one job with
 * credentials omitted so it belongs to another session. The test then checks which jobs and tree
 * nodes are shown while signed out, signed in as alice, and after signing out again.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import static org.junit.Assert.assertFalse;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class TableTreeIT extends BrowserTestBase {
	private static final By JOBS = By.cssSelector("[id$='JobsPaginatedPanel-TableView-CellTable-cellTable'] tbody");

	private static void expand(String title) {
		// The node's image, inside its table, expands it.
		ends("tree-" + title).findElement(By.cssSelector("table img")).click();
	}

	@Test
	public void treeShowsSchemasTablesAndColumns() {
		tab("ADQL Form");
		expand("Public catalogues");
		ends("tree-public.galaxies");
		expand("public.stars");
		ends("tree-public.stars-vmag");
	}

	@Test
	public void signInShowsUserSchemaAndJobsSignOutHidesThem() {
		// at the service: a job of this session, one of another session, and alice's table (with its upload job)
		js("const f = (p, b, c) => fetch('/tap/' + p, {method: 'POST', body: b, credentials: c});"
				+ "const q = n => new URLSearchParams('REQUEST=doQuery&LANG=ADQL&PHASE=RUN&QUERY=SELECT TOP 1 id FROM public.stars&JOBNAME=' + n);"
				+ "const d = new FormData(); d.append('TABLE_NAME', 'mine'); d.append('FORMAT', 'CSV');"
				+ "d.append('FILE', new Blob(['a,b\\n1,2\\n']), 'm.csv');"
				+ "return f('async', q('ours')).then(() => f('async', q('theirs'), 'omit'))"
				+ ".then(() => f('login', new URLSearchParams('USERNAME=alice'))).then(() => f('upload', d)).then(() => f('logout', ''));");
		tab("ADQL Form");
		waitText(JOBS, "ours");
		// The job posted with credentials omitted belongs to another session, so the default
		// filter hides it.
		assertFalse(driver.findElement(JOBS).getText().contains("theirs"));
		WebElement thisSession = ends("JobsPaginatedExtraOptions-CheckBox-filterSession").findElement(By.tagName("input"));
		// Clicking the session filter shows jobs of other sessions too.
		thisSession.click();
		waitText(JOBS, "theirs");

		signIn("alice");
		expand("User tables");
		// Alice's uploaded table appears as a checkable node in her schema, and its upload job is
		// listed.
		ends("tree-user_alice.mine-check");
		waitText(JOBS, "user_alice.mine");
		assertFalse(driver.findElement(JOBS).getText().contains("theirs"));
		// While signed in, the session filter is hidden and other sessions' jobs are gone.
		assertFalse(thisSession.isDisplayed());

		id("host-signOut").click();
		waitText(JOBS, "theirs");
		assertFalse(driver.findElement(JOBS).getText().contains("user_alice"));
		assertFalse(thisSession.isSelected());
		// After sign-out the "User tables" node must disappear.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> d.findElements(By.cssSelector("[id$='tree-User tables']")).isEmpty());
	}
}
