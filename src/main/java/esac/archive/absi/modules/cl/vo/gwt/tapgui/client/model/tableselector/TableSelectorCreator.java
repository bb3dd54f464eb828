/*
 * Supplies a table selector widget together with the handler that controls it.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector;

import com.google.gwt.user.client.ui.Widget;

public interface TableSelectorCreator {

	Widget getWidget();

	TableSelectorHandler getTableSelector();

}
