/*
 * Implements one condition row: a list of column names, a text box for operator and value, and a
 * Remove button, laid out left to right. Column entries are added in the order of the given column
 * list, so the list's selected index also indexes that column list. This is how the char-type
 * check finds the column's data type. That type decides both how the expression is built and
 * whether the value is checked as a number.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PushButton;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiValidatorUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.FieldTextBox;

import java.util.List;

public class DefaultConditionWidget extends Composite implements ConditionWidget {

	public static final String GWT_BASE_ID = "DefaultConditionWidget-";

	public interface Resources extends ClientBundle {		
	}
	
	/**
	 * Captures both limits, e.g. "-2" and "4.5" of "BETWEEN -2 AND 4.5"; isValidValue checks that
	 * each is a number.
	 */
	private final static RegExp BETWEEN_VALUE = RegExp.compile("BETWEEN (\\S+) AND (\\S+)");
	
	private int id;

	private PushButton removeButton;
	private ListBox column;
	private FieldTextBox condition;
	private List<DbColumn> columns;

	private Resources resources = GWT.create(Resources.class);
	
	/**
	 * Package-private constructors mean instances are built from within this package, as
	 * DefaultConditionWidgetCreator does; this one applies no default operator.
	 */
	DefaultConditionWidget(String gwtBaseId, final int id, List<DbColumn> columns) {
		this(gwtBaseId, id, columns, null);
	}
	DefaultConditionWidget(String gwtBaseId, final int id, List<DbColumn> columns, QueryConstants.Operator defaultOperator) {

		this.id = id;
		this.columns = columns;
		// With id 3 the ids become base + "DefaultConditionWidget-3-" + widget part, for example
		// ending in "ListBox-column", keeping rows distinct.
		String realGwtId = gwtBaseId + GWT_BASE_ID + id + "-";

		this.removeButton = new PushButton("Remove");
		this.removeButton.getElement().setId(realGwtId + "PushButton-removeButton");

		this.column = new ListBox(false);
		this.column.getElement().setId(realGwtId + "ListBox-column");

		this.condition = new FieldTextBox(realGwtId, 15);
		this.condition.getElement().setId(realGwtId + "FieldTextBox-condition");

		// The column names to be shown
		if(columns != null) {
			for(DbColumn col: columns){
				this.column.addItem(col.getName(), col.getName());
			}  
			// The default operator is applied only when a column list is given.
			if(defaultOperator != null) {
				this.condition.setSelectedOperator(defaultOperator);
			}
		}
		
		this.initView();
	}

	private void initView() { 

		HorizontalPanel panelHor = new HorizontalPanel( );		 

		panelHor.add(this.column);
		panelHor.add(this.condition);
		panelHor.add(this.removeButton);
		
		panelHor.setWidth("100%");
		panelHor.setSpacing(5);

		initWidget(panelHor);
	}

	@Override
	public HasClickHandlers getRemoveButton() {
		return this.removeButton;
	}

	public int getId() {
		return this.id;
	}

	@Override
	public String getSelectedColumn() {
		// With no selection the list reports -1, and the first entry is returned instead.
		int index = this.column.getSelectedIndex();
		if(index<0){
		  index = 0;
		}

		return this.column.getItemText(index);
	}

	public QueryConstants.Operator getSelectedOperator() {
		return this.condition.getOperator();
	}

	@Override
	public String getSelectedExpression() {
		return this.condition.getExpression(this.isSelectedColumnCharType());
	}

	@Override
	public boolean isSelectedColumnCharType() {
		DbColumn dbc = this.columns.get(this.column.getSelectedIndex());
		String dataType = dbc.getDataType();
		// VARCHAR or CHAR in any letter case counts as character data; every other data type does
		// not.
		if("VARCHAR".equalsIgnoreCase(dataType) || "CHAR".equalsIgnoreCase(dataType)){
			return true;
		}
		return false;
	}

	@Override
	public boolean isValidValue() {		

		// Character columns accept any text, so only numeric columns are checked.
		if(this.isSelectedColumnCharType()){
			return true;
		}		

		QueryConstants.Operator operator = this.condition.getOperator();
		String value = this.condition.getValue(false);
		// BETWEEN value: both limits must be numbers
		if(operator == QueryConstants.Operator.BETWEEN){
			
			// The pattern is not anchored, so it can match anywhere in the value. For "BETWEEN 1
			// AND x" the second group is not a number and the result is false. A value without the
			// BETWEEN ... AND form gives no match and also returns false.
			MatchResult m = BETWEEN_VALUE.exec(value);	
			if(m != null){
				
				return TapGuiValidatorUtils.isNumber(m.getGroup(1)) && TapGuiValidatorUtils.isNumber(m.getGroup(2));
			}
			return false;
		}

		// No BETWEEN value
		return TapGuiValidatorUtils.isNumber(value);

	}
	@Override
	public void initialize() {
	}    
}
