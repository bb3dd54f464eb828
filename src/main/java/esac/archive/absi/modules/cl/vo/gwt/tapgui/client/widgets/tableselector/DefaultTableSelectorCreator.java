/*
 * Builds the default table selector: a TableSelectionPanel view and a TableSelectorPresenter bound
 * to it, both created once in the constructor. The panel is returned as the widget and the
 * presenter as the handler.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector;

import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorCreator;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.presenter.TableSelectorPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.view.TableSelectionPanel;

import java.util.Map;

public class DefaultTableSelectorCreator implements TableSelectorCreator {

	private TableSelectionPanel panel;
	private TableSelectorHandler tableSelector;

	public DefaultTableSelectorCreator(final String baseId) {
		// Delegates with no radio table map and -1 for the popup width and height.
		this(baseId, null, -1, -1);
	}

	public DefaultTableSelectorCreator(final String baseId,
			Map<String, String> radioButtonTables, int popupWidth,
			int popupHeight) {

		this.panel = new TableSelectionPanel(baseId, radioButtonTables,
				popupWidth, popupHeight);
		// The presenter attaches its handlers to the view while it is being constructed, so the
		// panel must exist first.
		this.tableSelector = new TableSelectorPresenter(this.panel);
	}

	@Override
	public Widget getWidget() {
		return this.panel;
	}

	@Override
	public TableSelectorHandler getTableSelector() {
		return this.tableSelector;
	}

}
