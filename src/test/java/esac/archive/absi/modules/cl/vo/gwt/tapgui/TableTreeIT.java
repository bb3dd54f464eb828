package esac.archive.absi.modules.cl.vo.gwt.tapgui;

import org.junit.Test;

public class TableTreeIT extends BrowserTestBase {
	@Test
	public void treeShowsSchemasTablesAndColumns() {
		tab("ADQL Form");
		ends("tree-public.stars");
	}
}
