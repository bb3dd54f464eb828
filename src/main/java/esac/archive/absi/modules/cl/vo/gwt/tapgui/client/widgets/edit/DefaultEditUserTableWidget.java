/*
 * Builds an editor for the metadata of a user's tables. For each selected table it shows the
 * table's columns with editable UCD and utype text boxes, a flag list and an indexed check box,
 * and it later reads the edited values back. updateData must run first, because it rebuilds the
 * tableItems list and the outer FlexTable together. getData then walks that same list to produce
 * one EditTableUpdate per shown table. Changing a column's flag changes whether its flag list and
 * indexed box can be edited, and it may set or clear the indexed value.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.TableUpdateColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DefaultEditUserTableWidget extends Composite implements EditUserTableWidget{
	/**
	 * Prefix joined to the caller's baseId to form the DOM ids of the widgets built here.
	 */
	private static final String GWT_BASE_ID = "DefaultEditUserTableWidget-";
	
	/**
	 * Holds the editing widgets for one column. It never calls initWidget and is not added as a
	 * widget itself: TableItem places its five fields into its own FlexTable cells, and getData
	 * reads them back.
	 */
	class TableColumItem extends Composite{
		
		Label columnName;
		TextBox ucd;
		TextBox utype;
		ListBox flag;
		CheckBox indexed;
		
		public TableColumItem(String baseId, String columnName, String ucd, String utype, int flag, boolean indexed) {
			
			this.columnName = new Label(columnName);
			this.columnName.getElement().setId(baseId + GWT_BASE_ID + "TableColumItem-Label-columnName");
			this.ucd = new TextBox();
			this.ucd.setText(ucd);
			this.ucd.setVisibleLength(20);
			this.ucd.getElement().setId(baseId + GWT_BASE_ID + "TableColumItem-TextBox-ucd");
			this.utype = new TextBox();
			this.utype.setText(utype);
			this.utype.setVisibleLength(60);
			this.utype.getElement().setId(baseId + GWT_BASE_ID + "TableColumItem-TextBox-utype");
			this.flag = new ListBox();
			this.flag.getElement().setId(baseId + GWT_BASE_ID + "TableColumItem-ListBox-flag");
			// The entries come from FLAG_IDS in order, so a list index equals the matching
			// FLAG_IDS index, which markSelectedFlag relies on.
			for(String f : FLAG_IDS){
				this.flag.addItem(f);
			}
			this.markSelectedFlag(flag);
			
			this.indexed = new CheckBox();
			this.indexed.setValue(indexed);
			this.indexed.getElement().setId(baseId + GWT_BASE_ID + "TableColumItem-CheckBox-indexed");
			
			// Only the enabled states follow the initial flag here. The indexed value stays as the
			// column gave it, even for an RA, Dec or primary key flag, because updateIndexStatus
			// runs only on a later change event.
			enableIndexField(flag);
			this.flag.addChangeHandler(new ChangeHandler() {
				
				@Override
				public void onChange(ChangeEvent event) {
					updateIndexStatus();
				}
			});
			enableFlagField(flag);
		}
		
		/**
		 * Converts the chosen text back to the numeric flag and re-applies both enable rules. It
		 * then sets indexed to true for RA or Dec and to false when the flag is zero; for any
		 * other flag the user's current choice is kept.
		 */
		private void updateIndexStatus(){
			int flags = Utils.convertTapTableFlag(this.flag.getItemText(this.flag.getSelectedIndex()));
			enableIndexField(flags);
			enableFlagField(flags);
			if(Utils.isRaOrDec(flags)){
				indexed.setValue(true);
			}else if(flags == 0){
				indexed.setValue(false);
			}
		}
		
		public void enableIndexField(int flag){
			// The indexed box is disabled for RA, Dec and primary key flags, so its value can then
			// be changed only through updateIndexStatus.
			this.indexed.setEnabled(!Utils.isRaOrDec(flag) && !Utils.isPrimaryKey(flag));
		}
		
		public void enableFlagField(int flag){
			// A primary key flag disables the flag list for this column.
			this.flag.setEnabled(!Utils.isPrimaryKey(flag));
		}

		/**
		 * Selects the entry whose text matches, ignoring case, the flag id Utils gives for the
		 * numeric flag. If no entry matches, the first one is selected.
		 */
		private void markSelectedFlag(int flag) {
			String id = Utils.getFlagIds(flag);
			for(int i=0;i<FLAG_IDS.length;i++){
				if (FLAG_IDS[i].equalsIgnoreCase(id)) {
					this.flag.setSelectedIndex(i);
					return;
				}
			}
			this.flag.setSelectedIndex(0);
		}
		
		public boolean isIndexed(){
			return this.indexed.getValue();
		}
		
		/**
		 * Returns the displayed text of the selected entry, not a numeric flag.
		 */
		public String getFlag(){
			return this.flag.getItemText(this.flag.getSelectedIndex());
		}

		public String getUcd() {
			return this.ucd.getValue();
		}

		public String getUtype() {
			return this.utype.getValue();
		}

		public String getColumnName() {
			return this.columnName.getText();
		}
	}
	
	/**
	 * Renders one table as its name, a header row and one row per column, keeping the order of the
	 * given DbColumn list.
	 */
	class TableItem extends Composite{
		List<TableColumItem> items;
		Label tableName;
		
		public TableItem(String baseId, String tableName, List<DbColumn> columns){
			this.tableName = new Label(tableName);
			this.tableName.getElement().setId(baseId + GWT_BASE_ID + "TableItem-Label-tableName");
			items = new ArrayList<TableColumItem>();
			for(DbColumn column : columns){
				items.add(new TableColumItem(baseId, column.getName(), column.getUcd(), column.getUtype(), column.getFlags(), column.isIndexed()));
			}
			initView(baseId);
		}
		
		/**
		 * Lays out a five-column grid. Row 0 holds the table name spanning all five columns, row 1
		 * the headings, then one row per TableColumItem, and a last row holds an empty label as
		 * spacing. For three columns the rows run from 0 to 5, with the spacer at row 5.
		 */
		public void initView(String baseId){
			FlexTable flexTable = new FlexTable();
			flexTable.getElement().setId(baseId + GWT_BASE_ID + "TableItem-FlexTable-flexTable");
			flexTable.setCellPadding(2);
			flexTable.addStyleName("tapgui-FlexTable-SearchFormPanel");

			FlexTable.FlexCellFormatter cellFormatter = flexTable.getFlexCellFormatter();
			int row = 0;
			
			flexTable.setWidget(row, 0, this.tableName);
			cellFormatter.addStyleName(row, 0, "tapgui-FlexTable-title");
			cellFormatter.addStyleName(row, 0, "tapgui-FlexTable-sizebig");
			cellFormatter.setColSpan(row, 0, 5);
			cellFormatter.setHorizontalAlignment(row, 0,
					HasHorizontalAlignment.ALIGN_LEFT);
			cellFormatter.setVerticalAlignment(row, 0,
					HasVerticalAlignment.ALIGN_MIDDLE);
			row++;
			
			flexTable.setWidget(row, 0, new Label("Column"));
			flexTable.setWidget(row, 1, new Label("UCD"));
			flexTable.setWidget(row, 2, new Label("utype"));
			flexTable.setWidget(row, 3, new Label("Flag"));
			flexTable.setWidget(row, 4, new Label("Indexed"));
			cellFormatter.addStyleName(row, 0, "tapgui-FlexTable-bold");
			cellFormatter.addStyleName(row, 1, "tapgui-FlexTable-bold");
			cellFormatter.addStyleName(row, 2, "tapgui-FlexTable-bold");
			cellFormatter.addStyleName(row, 3, "tapgui-FlexTable-bold");
			cellFormatter.addStyleName(row, 4, "tapgui-FlexTable-bold");
			row++;
			for(TableColumItem tci : items){
				flexTable.setWidget(row, 0, tci.columnName);
				flexTable.setWidget(row, 1, tci.ucd);
				flexTable.setWidget(row, 2, tci.utype);
				flexTable.setWidget(row, 3, tci.flag);
				flexTable.setWidget(row, 4, tci.indexed);
				cellFormatter.setHorizontalAlignment(row, 4, HasHorizontalAlignment.ALIGN_CENTER);
				row++;
			}
			flexTable.setWidget(row, 0, new Label(""));
			row++;
			// Composite allows initWidget only once, so initView must run only once per TableItem.
			initWidget(flexTable);
		}
	}

	/**
	 * Tables currently shown, in display order; replaced by updateData and read by getData.
	 */
	private List<TableItem> tableItems = new ArrayList<TableItem>();
	private FlexTable flexTable;
	private String baseId;
	/**
	 * Choices shown in every flag list; the inner TableColumItem uses this static array both to
	 * fill the list and to match a flag id.
	 */
	private static final String[] FLAG_IDS = {"", "Ra", "Dec", "Mag", "Flux", "PK"};
	
	public DefaultEditUserTableWidget(String baseId) {
		this.baseId = baseId;
		initView(baseId);
	}
	
	private void initView(String baseId){
		flexTable = new FlexTable();
		flexTable.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-flexTable");
		flexTable.setCellPadding(2);
		flexTable.addStyleName("tapgui-FlexTable-SearchFormPanel");
		ScrollPanel sp = new ScrollPanel();
		sp.setWidget(flexTable);
		// The fixed-size ScrollPanel lets many tables scroll inside it and is the widget this
		// Composite exposes.
		sp.setSize("790px", "300px");
		initWidget(sp);
	}

	/**
	 * Rebuilds the view from scratch: it clears earlier items and rows, then adds one TableItem
	 * for each user-schema table that is also in selectedTables. The order follows the set from
	 * TableData, not selectedTables, and selected names outside that set are skipped. An empty
	 * selection leaves the view empty.
	 */
	@Override
	public void updateData(List<String> selectedTables, TableData tableData) {
		Set<String> tables = tableData.getUserQualifiedTableNames(TapUtils.getUserSchema());
		tableItems.clear();
		FlexTable.FlexCellFormatter cellFormatter = flexTable.getFlexCellFormatter();
		flexTable.removeAllRows();
		int row = 0;
		for(String table : tables){
			if(!selectedTables.contains(table)){
				continue;
			}
			List<DbColumn> columns = tableData.getColumnsForTable(table);
			
			TableItem ti = new TableItem(baseId, table, columns);
			tableItems.add(ti);
			flexTable.setWidget(row, 0, ti);
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
			row++;
		}
	}

	/**
	 * Copies the current widget values into one EditTableUpdate per shown table, with the columns
	 * in display order. Flags are passed as the selected list text, the same text getFlag returns.
	 * Before any updateData call the result is empty.
	 */
	@Override
	public List<EditTableUpdate> getData() {
		List<EditTableUpdate> updatedTables = new ArrayList<EditTableUpdate>();
		
		for(TableItem tableItem : tableItems){
			EditTableUpdate editTableUpdate = new EditTableUpdate(tableItem.tableName.getText());
			updatedTables.add(editTableUpdate);
			
			for(TableColumItem columnItem : tableItem.items){
				TableUpdateColumn updateColumn = new TableUpdateColumn();
				updateColumn.setName(columnItem.getColumnName());
				updateColumn.setUcd(columnItem.getUcd());
				updateColumn.setUtype(columnItem.getUtype());
				updateColumn.setIndexed(columnItem.isIndexed());
				updateColumn.setFlags(columnItem.flag.getItemText(columnItem.flag.getSelectedIndex()));
				editTableUpdate.addColumn(updateColumn);
			}
		}
		
		return updatedTables;
	}

	/**
	 * Sets the id of this Composite's element, which is the ScrollPanel's element.
	 */
	@Override
	public void setId(String id) {
		this.getElement().setId(id);
	}
}
