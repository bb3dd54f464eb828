/*
 * Browser tests for sending a finished job's results to VOSpace and for the share button's rules.
 * The send tests start an async job through the TAP endpoint and open the send dialog from that
 * job's row. They then read the written file directly from the directory named by the tap.vospace
 * system property. The overwrite test creates the target file first, to check both the refusal and
 * the overwrite checkbox.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class VoSpaceShareIT extends BrowserTestBase {
	/**
	 * Found by id suffix; the dialog vanishing is the sign that a send finished.
	 */
	private static final By DIALOG = By.cssSelector("[id$='dialogSendToVOSpace']");

	/** Opens the send dialog of a new completed job of the signed-in user; returns the file it proposes in VOSpace. */
	private static Path openSendDialog(String user) {
		signIn(user);
		js("return fetch('/tap/async', {method: 'POST', body: new URLSearchParams({REQUEST: 'doQuery', LANG: 'ADQL', FORMAT: 'votable',"
				+ " PHASE: 'RUN', JOBNAME: 'res', QUERY: 'SELECT TOP 2 name FROM public.stars'})})");
		tab("ADQL Form");
		waitFor(By.xpath("//tr[td//div[text()='res']]//img[@data-key='VOSPACE']")).click();
		String file = waitFor(DIALOG).findElement(By.cssSelector("input[type=text]")).getAttribute("value");
		// The file is expected at <tap.vospace>/<user>/tapgui/<proposed name>. If the property is
		// unset, System.getProperty gives null and Paths.get throws NullPointerException.
		return Paths.get(System.getProperty("tap.vospace"), user, "tapgui", file);
	}

	private static void sent() {
		ends("DialogSendToVOSpace-Button-submitButton").click();
		// Waits up to 20 seconds for the dialog to close after the submit.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> d.findElements(DIALOG).isEmpty());
	}

	@Test
	public void sendJobResultsToVoSpace() throws Exception {
		Path file = openSendDialog("vo");
		sent();
		// The written VOTable must hold the first star's row.
		assertTrue(Files.readString(file).contains("<TD>Sirius</TD>"));
	}

	@Test
	public void existingFileIsRefusedUnlessOverwritten() throws Exception {
		Path file = openSendDialog("ow");
		// Creates the target with the content "old" before submitting, so the server finds an
		// existing file.
		Files.createDirectories(file.getParent());
		Files.writeString(file, "old");
		ends("DialogSendToVOSpace-Button-submitButton").click();
		waitText(By.id("uwsErrorDialog-message"), "file exists");
		id("uwsErrorDialog-okButton").click();
		// After the refusal, the progress label is back at its first step and the old content is
		// untouched.
		assertEquals("Initializing connection (1/2)", ends("DialogSendToVOSpace-Label-progressBarLabel").getText());
		assertEquals("old", Files.readString(file));
		// Ticking the dialog's checkbox permits overwriting, so the resend must succeed.
		driver.findElement(DIALOG).findElement(By.cssSelector("input[type=checkbox]")).click();
		sent();
		assertTrue(Files.readString(file).contains("<TD>Sirius</TD>"));
	}

	@Test
	public void shareNeedsExactlyOneTableAndIconsFollowTheShareState() {
		userTables("sh", "a", "x\n1\n", "b", "x\n1\n");
		// Only table a is shared; the icon titles must reflect this.
		js("return fetch('/tap/share', {method: 'POST', body: new URLSearchParams('TABLE=user_sh.a&SHARED=true')})");
		signIn("sh");
		tab("ADQL Form");
		ends("tree-User tables").findElement(By.cssSelector("table img")).click();
		assertEquals("Shared table", ends("tree-user_sh.a-icon").getAttribute("title"));
		assertEquals("User table", ends("tree-user_sh.b-icon").getAttribute("title"));
		// Share needs exactly one selected table: pressing it with none selected, and then with
		// two selected, must be refused.
		ends("PushButton-shareButton").click();
		message("No user tables selected to be shared.");
		ends("tree-user_sh.a-check").click();
		ends("tree-user_sh.b-check").click();
		ends("PushButton-shareButton").click();
		message("Select one single table to be shared.");
		ends("tree-user_sh.b-check").click();
		ends("PushButton-shareButton").click();
		// With only a selected, no message dialog may appear; findElements gives an empty list
		// instead of throwing.
		assertTrue(driver.findElements(By.id("MessageDialog")).isEmpty());
	}
}
