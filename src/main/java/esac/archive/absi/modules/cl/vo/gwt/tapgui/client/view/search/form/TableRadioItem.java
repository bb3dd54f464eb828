/*
 * Pairs a visible label and a table name with the check box widget that lets the user pick that
 * table.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.google.gwt.user.client.ui.CheckBox;

public class TableRadioItem {
	
	private String label;
	private String tableName;
	/**
	 * In TableSelectionPanel this holds a RadioButton, which GWT derives from CheckBox.
	 */
	private CheckBox checkBox;
	
	public TableRadioItem(String label, String tableName, CheckBox checkBox) {
		super();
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
