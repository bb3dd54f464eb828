package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.openqa.selenium.By;

public class UserTablesIT extends BrowserTestBase {

	@Test
	public void uploadFromFile() throws Exception {
		Path csv = Files.createTempFile("up", ".csv");
		Files.writeString(csv, "name,ra,dec\nA,10.5,20.5\nB,11.0,21.0\n");
		signIn("ann");
		tab("ADQL Form");
		ends("PushButton-uploadTableButton").click();
		type(ends("TextBox-tableName").getAttribute("id"), "mycsv");
		driver.findElement(By.cssSelector("[id$=dialogUploadUserTable] input[type=file]")).sendKeys(csv.toString());
		new org.openqa.selenium.support.ui.Select(ends("ListBox-formatList")).selectByVisibleText("CSV");
		ends("Button-submitButton").click();
		ends("tree-user_ann.mycsv");
	}
}
