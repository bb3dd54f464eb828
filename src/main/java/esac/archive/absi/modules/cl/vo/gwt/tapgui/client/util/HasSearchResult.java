/*
 * Contract for a tabbed result display: create a tab, get its numeric id, then add a table to that
 * tab.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;

public interface HasSearchResult {
	
	public int getCurrentCounter();
	public int addResultTab(String title, String tabID);
	public void addTableToResultTab(TableView table, int tabID);
	
}
