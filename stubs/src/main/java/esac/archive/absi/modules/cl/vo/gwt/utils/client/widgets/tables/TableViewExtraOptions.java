// Stand-in for the maker's utils library: the tool bar a TableView shows above its rows.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import com.google.gwt.user.client.ui.Widget;

public interface TableViewExtraOptions {
	Widget getExtraOptionsWidget();

	double getWidth();
}
