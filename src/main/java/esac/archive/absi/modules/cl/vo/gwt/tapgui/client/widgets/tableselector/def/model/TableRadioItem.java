/*
 * Holds a label, a table name and the checkbox for one fixed table; the presenter matches
 * tableName case-insensitively and reads the checkbox's form value on click.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.def.model;

import com.google.gwt.user.client.ui.CheckBox;

public class TableRadioItem {

	private String label;
	private String tableName;
	private CheckBox checkBox;

	public TableRadioItem(String label, String tableName, CheckBox checkBox) {
		this.label = label;
		this.tableName = tableName;
		this.checkBox = checkBox;
	}

	public String getLabel() {
		return label;
	}

	public String getTableName() {
		return tableName;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}
}
