package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

import standin.tapserver.TapServer;

/**
 * Starts the stand-in TAP service in-process on a free loopback port and a headless Chromium on
 * the example page; the tests drive the page through the element ids the code sets.
 */
public abstract class BrowserTestBase {
	/**
	 * Shared by all tests of a class; started once before them and stopped after them.
	 */
	protected static TapServer server;
	protected static WebDriver driver;
	protected static String base;

	/** A failed test leaves a screenshot of the page in target/screenshots. */
	@Rule
	public TestWatcher screenshotOnFailure = new TestWatcher() {
		@Override
		protected void failed(Throwable e, Description d) {
			try {
				Path dir = Files.createDirectories(Paths.get("target/screenshots"));
				// The screenshot is named after the failed test method.
				Files.write(dir.resolve(d.getMethodName() + ".png"), ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES));
			} catch (Exception ignored) {
				// the test's own failure is what matters
			}
		}
	};

	@BeforeClass
	public static void startAll() throws Exception {
		// Defaults to the built webapp under target; the tapgui.webapp property overrides it.
		Path webapp = Paths.get(System.getProperty("tapgui.webapp", "target/tapgui-1.0-SNAPSHOT"));
		// Set before the server is started; every run gets a new empty directory.
		System.setProperty("tap.vospace", Files.createTempDirectory("vospace").toString());
		// Port 0 picks a free port, which is read back for the base URL.
		server = TapServer.start(0, webapp);
		base = "http://127.0.0.1:" + server.getPort() + "/";
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync", "--window-size=1600,1000",
				"--user-data-dir=" + Files.createTempDirectory("chromium"));
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(Paths.get("/usr/bin/chromedriver").toFile()).usingAnyFreePort().build();
		driver = new ChromeDriver(service, options);
	}

	@AfterClass
	public static void stopAll() {
		if (driver != null) {
			driver.quit();
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Every test starts on a fresh page with no user signed in. */
	@Before
	public void openPage() {
		// On the first test the browser is still on a blank page, where clearing does not reach
		// the site's cookies. Clearing again after a load of the site, then reloading, gives a
		// page with no earlier session.
		driver.manage().deleteAllCookies();
		driver.get(base);
		driver.manage().deleteAllCookies();
		driver.get(base);
		// A tab header being visible means the UI has been built.
		waitFor(By.xpath("//*[contains(@class,'gwt-TabLayoutPanelTab')]"));
	}

	protected static WebElement waitFor(By by) {
		// Only the first element found is checked. It must become visible; a hidden earlier match
		// is not skipped.
		return new WebDriverWait(driver, Duration.ofSeconds(20)).until(ExpectedConditions.visibilityOfElementLocated(by));
	}

	protected static WebElement id(String id) {
		return waitFor(By.id(id));
	}

	/** The visible element whose id ends with the given suffix (ids carry the base id prefixes). */
	protected static WebElement ends(String idSuffix) {
		return waitFor(By.cssSelector("[id$='" + idSuffix + "']"));
	}

	protected static WebElement text(String text) {
		// Matches only an element's own text, exactly as given.
		return waitFor(By.xpath("//*[text()=" + quote(text) + "]"));
	}

	protected static void waitText(By by, String part) {
		// The elements are looked up again on every poll, so re-rendered ones are still found.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> {
			List<WebElement> all = d.findElements(by);
			return all.stream().anyMatch(e -> e.getText().contains(part));
		});
	}

	protected static void tab(String title) {
		text(title).click();
	}

	protected static void type(String elementId, String value) {
		WebElement e = id(elementId);
		e.clear();
		e.sendKeys(value);
	}

	protected static void signIn(String user) {
		type("host-userName", user);
		id("host-signIn").click();
		waitText(By.id("host-userLabel"), user);
	}

	protected static Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	/** Creates the user's tables (name, CSV text, ...) at the service; sign in after it, so that their events are not replayed. */
	protected static void userTables(String user, String... nameAndCsv) {
		js("return fetch('/tap/login', {method: 'POST', body: new URLSearchParams('USERNAME=' + arguments[0])})", user);
		// Arguments go in name and CSV pairs. An odd count fails on the last name.
		for (int i = 0; i < nameAndCsv.length; i += 2) {
			js("const d = new FormData(); d.append('TABLE_NAME', arguments[0]); d.append('FORMAT', 'CSV'); d.append('FILE', new Blob([arguments[1]]), 't.csv');"
					+ " return fetch('/tap/upload', {method: 'POST', body: d})", nameAndCsv[i], nameAndCsv[i + 1]);
		}
	}

	/** Waits for the message dialog with that text and closes it. */
	protected static void message(String part) {
		waitText(By.id("MessageDialog-message"), part);
		id("MessageDialog-okButton").click();
	}

	private static String quote(String s) {
		// XPath 1.0 has no escape inside string literals. Text with a single quote is wrapped in
		// double quotes, and text holding both kinds cannot be matched.
		return s.contains("'") ? "\"" + s + "\"" : "'" + s + "'";
	}
}
