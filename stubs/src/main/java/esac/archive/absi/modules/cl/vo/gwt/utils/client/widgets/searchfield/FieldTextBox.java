// Stand-in for the maker's utils library: a condition value field (operator choice and value; two values for BETWEEN).
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants.Operator;

/**
 * Element ids: baseId + "FieldTextBox-operator" (list of operators), "FieldTextBox-value" and, shown for BETWEEN only,
 * "FieldTextBox-valueTo". The operator starts as EQUALS.
 */
public class FieldTextBox extends Composite {

	private final ListBox operator = new ListBox();
	private final TextBox value = new TextBox();
	private final Label andLabel = new Label("AND");
	private final TextBox valueTo = new TextBox();

	public FieldTextBox(String baseId, int size) {
		for (Operator op : Operator.values()) {
			operator.addItem(op.getLabel(), op.name());
		}
		operator.setSelectedIndex(0);
		operator.getElement().setId(baseId + "FieldTextBox-operator");
		value.getElement().setId(baseId + "FieldTextBox-value");
		valueTo.getElement().setId(baseId + "FieldTextBox-valueTo");
		value.setVisibleLength(size);
		valueTo.setVisibleLength(size);
		operator.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				updateBetweenFields();
			}
		});

		HorizontalPanel panel = new HorizontalPanel();
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		panel.setSpacing(2);
		panel.add(operator);
		panel.add(value);
		panel.add(andLabel);
		panel.add(valueTo);
		updateBetweenFields();
		initWidget(panel);
	}

	private void updateBetweenFields() {
		boolean between = getOperator() == Operator.BETWEEN;
		andLabel.setVisible(between);
		valueTo.setVisible(between);
	}

	public void setSelectedOperator(Operator op) {
		operator.setSelectedIndex(op == null ? 0 : op.ordinal());
		updateBetweenFields();
	}

	public Operator getOperator() {
		int index = operator.getSelectedIndex();
		return index < 0 ? Operator.EQUALS : Operator.values()[index];
	}

	/**
	 * The value as ADQL: quoted for a text column; for BETWEEN "BETWEEN a AND b".
	 */
	public String getValue(boolean isCharColumn) {
		if (getOperator() == Operator.BETWEEN) {
			return "BETWEEN " + format(value.getText(), isCharColumn) + " AND " + format(valueTo.getText(), isCharColumn);
		}
		return format(value.getText(), isCharColumn);
	}

	/** Operator and value, with a leading space, to follow a column name: " = 5", " LIKE 'M%'", " BETWEEN 1 AND 3". */
	public String getExpression(boolean isCharColumn) {
		if (getOperator() == Operator.BETWEEN) {
			return " " + getValue(isCharColumn);
		}
		return " " + getOperator().getAdql() + " " + getValue(isCharColumn);
	}

	private static String format(String text, boolean quote) {
		String v = text == null ? "" : text.trim();
		return quote ? "'" + v.replace("'", "''") + "'" : v;
	}
}
