/*
 * Keeps a dropdown of tables and a set of checkbox shortcuts in step, and reports the chosen table
 * name to an optional TableSelectedHandler. The constructor binds handlers: a dropdown change
 * reports its selected value, and a checkbox click moves the dropdown to the item with that
 * checkbox's form value and reports it. doUpdateTableSelectorAndSetRadioButtons goes the other
 * way: it ticks the checkbox that matches the dropdown's selection, or clears them all. The
 * handler can be set at any time; while it is null, changes only affect the view.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.presenter;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.CheckBox;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectedHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.model.TableRadioItem;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownListScr;

import java.util.List;

public class TableSelectorPresenter implements TableSelectorHandler {

	private View view;
	/**
	 * Null until setTableSelectionHandler is called; every notification is skipped while it is
	 * null.
	 */
	private TableSelectedHandler tableSelection;

	public TableSelectorPresenter(TableSelectorPresenter.View view) {
		this.view = view;
		// bind reads the fixed checkbox list once, so checkboxes that the view adds later get no
		// click handler.
		bind();
	}

	private void bind() {
		// Bindings

		// Selectors
		this.view.getTableSelectors().addChangeHandler(
				new ChangeHandler() {

					@Override
					public void onChange(ChangeEvent event) {
						String qualifiedTableName = getSelectedTable();
						updateTableSelection(qualifiedTableName);
					}
				});

		// Check Boxes
		List<TableRadioItem> items = this.view.getFixedTablesSelector();
		for (TableRadioItem item : items) {
			final CheckBox checkbox = item.getCheckBox();
			checkbox.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					// The checkbox's form value is used as the qualified table name passed on.
					doUpdateTable(checkbox.getFormValue());
				}
			});
		}
	}

	private void doUpdateTable(String qualifiedTableName) {
		// Selects the dropdown item by name first, so both controls agree before the handler is
		// told.
		this.view.getTableSelectors().setSelectedItemByName(
				qualifiedTableName);

		this.updateTableSelection(qualifiedTableName);
	}

	/**
	 * Sends the qualified tablename of the selected table to the table
	 * selection handler, if any.
	 * 
	 * @param qualifiedTableName
	 *            the selected table qualified name
	 */
	private void updateTableSelection(String qualifiedTableName) {
		if (this.tableSelection != null) {
			this.tableSelection.tableSelected(qualifiedTableName);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.
	 * TableSelectorHandler#doUpdateTableSelectorAndSetRadioButtons()
	 */
	@Override
	public void doUpdateTableSelectorAndSetRadioButtons() {
		// Null when the dropdown is empty; that matches no checkbox, so all are cleared.
		String qualifiedTableName = getSelectedTable();
		// If no radio button has been selected...
		if (!setTableRadioSelection(qualifiedTableName)) {
			// ... select no radio.
			this.clearTablesRadioSelection();
		}
	}

	private void clearTablesRadioSelection() {
		List<TableRadioItem> items = this.view.getFixedTablesSelector();
		for (TableRadioItem item : items) {
			CheckBox checkbox = item.getCheckBox();
			checkbox.setValue(false);
		}
	}

	/**
	 * Ticks only the first case-insensitive match, for example "cat.obs" against "Cat.Obs", and
	 * leaves the other checkboxes as they were. Returns false for a null name or when nothing
	 * matches.
	 */
	private boolean setTableRadioSelection(String qualifiedTableName) {
		List<TableRadioItem> items = this.view.getFixedTablesSelector();
		for (TableRadioItem item : items) {
			if (qualifiedTableName != null
					&& qualifiedTableName.equalsIgnoreCase(item.getTableName())) {
				CheckBox checkbox = item.getCheckBox();
				checkbox.setValue(true);
				// Break in first occurrence.
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * Gets the selected table in the column table selector controller.
	 * 
	 * @return the selected table qualified name.
	 */
	@Override
	public String getSelectedTable() {
		DropdownListScr list = this.view.getTableSelectors();
		// An empty list yields null rather than asking the list for a selected value.
		if (list.getSize() < 1) {
			return null;
		}
		return list.getSelectedValue();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector
	 * .TableSelectorHandler#clearSelectors()
	 */
	@Override
	public void clearSelectors() {
		this.view.getTableSelectors().clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.
	 * TableSelectorHandler#addSelector(java.lang.String, java.lang.String)
	 */
	@Override
	public void addSelector(String name, String value) {
		this.view.getTableSelectors().addItem(name, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.
	 * TableSelectorHandler#setSelectedSelector(int)
	 */
	@Override
	public void setSelectedSelector(int index) {
		this.view.getTableSelectors().setSelectedIndex(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector
	 * .TableSelectorHandler
	 * #setTableSelectionHandler(esac.archive.absi.modules
	 * .cl.vo.gwt.tapgui.client.model.tableselector.TableSelectedHandler)
	 */
	@Override
	public void setTableSelectionHandler(TableSelectedHandler tableSelection) {
		this.tableSelection = tableSelection;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.
	 * TableSelectorHandler#unselectAll()
	 */
	@Override
	public void unselectAll() {
		DropdownListScr list = this.view.getTableSelectors();
		if (list.getSize() < 1) {
			return;
		}
		// Index -1 leaves no item selected; an empty list returns early without notifying.
		list.setSelectedIndex(-1);

		// Notify that no table is selected
		if (this.tableSelection != null) {
			this.tableSelection.tableSelected(null);
		}
	}

	/**
	 * Contract the view fulfils: the table dropdown and the list of fixed-table checkbox items
	 * that bind and the radio methods iterate.
	 */
	public static interface View {
		DropdownListScr getTableSelectors();

		List<TableRadioItem> getFixedTablesSelector();
	}
}
