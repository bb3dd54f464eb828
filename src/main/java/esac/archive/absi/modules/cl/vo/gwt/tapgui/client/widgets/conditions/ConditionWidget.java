/*
 * Contract for one row of a query condition editor: a column choice, an expression, a remove
 * control and checks on the entered value.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.conditions;

import com.google.gwt.event.dom.client.HasClickHandlers;

public interface ConditionWidget {
	
	public void initialize();

	HasClickHandlers getRemoveButton();

	String getSelectedColumn();

	String getSelectedExpression();

	boolean isSelectedColumnCharType();

	boolean isValidValue();

}
