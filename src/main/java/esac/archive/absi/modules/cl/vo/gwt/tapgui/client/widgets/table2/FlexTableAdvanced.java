/*
 * Stripes and highlights table cells in response to mouse movement. On mouse over, the cell, or
 * its whole row, is painted with selectedColor. On mouse out or mouse down, it is painted back
 * with the colour for the row's parity. Rows above optionsStartIndex are left alone and their
 * events go nowhere. Only mouse down and unhandled event types reach FlexTable's own handling.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.table2;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlexTable;

/**
 * Advanced FlexTable that processes events and also colors the table according
 * to even-odd values.
 */
public class FlexTableAdvanced extends FlexTable {

	/**
	 * Constants
	 */
	private static final int ROW = 0;
	/**
	 * Slots in the int[3] position array built per event: row index, column index, and cell count
	 * of the row.
	 */
	private static final int COL = 1;
	private static final int TOTAL_COL = 2;

	/**
	 * Attributes
	 */
	private String evenBackgroundColor;
	private String oddBackgroundColor;
	private String selectedColor;
	private boolean selectEntireRow;
	/**
	 * Rows with a lower index, such as header rows, get no colouring, and their events are not
	 * passed to the superclass.
	 */
	private int optionsStartIndex;

	public FlexTableAdvanced(String evenBackgroundColor,
			String oddBackgroundColor, String selectedColor,
			boolean selectEntireRow, int optionsStartIndex) {
		this.evenBackgroundColor = evenBackgroundColor;
		this.oddBackgroundColor = oddBackgroundColor;
		this.selectedColor = selectedColor;
		this.selectEntireRow = selectEntireRow;
		this.optionsStartIndex = optionsStartIndex;

		// Without sinking these events, onBrowserEvent would not be called for them.
		this.sinkEvents(Event.ONMOUSEDOWN | Event.ONMOUSEOVER | Event.ONMOUSEOUT);
	}

	@Override
	public void onBrowserEvent(Event event) {
		// Null when the event did not land inside a cell; returning here also skips the superclass
		// handling.
		Element td = getEventTargetCell(event);
		if (td == null) {
			return;
		}
		Element tr = DOM.getParent(td);
		// The row's parent element, so ROW is the row's position among its sibling rows.
		Element table = DOM.getParent(tr);

		int[] returnEventPosition = new int[3];
		returnEventPosition[ROW] = DOM.getChildIndex(table, tr);
		returnEventPosition[COL] = DOM.getChildIndex(tr, td);
		returnEventPosition[TOTAL_COL] = DOM.getChildCount(tr);

		if (returnEventPosition[ROW] < optionsStartIndex) {
			return;
		}

		switch (DOM.eventGetType(event)) {
		case Event.ONMOUSEDOWN:
			// Odd rows use oddBackgroundColor and even rows use evenBackgroundColor; for example,
			// row 3 gets the odd colour and row 0 the even one. Mouse down clears the hover
			// highlight this way.
			if (returnEventPosition[ROW] % 2 != 0) {
				if (selectEntireRow) {
					selectRow(oddBackgroundColor, returnEventPosition, tr);
				} else {
					td.getStyle().setProperty("backgroundColor",
							oddBackgroundColor);
				}
			} else {
				if (selectEntireRow) {
					selectRow(evenBackgroundColor, returnEventPosition, tr);
				} else {
					td.getStyle().setProperty("backgroundColor",
							evenBackgroundColor);
				}
			}
			// Only mouse down is forwarded among the three handled types; over and out stop here.
			super.onBrowserEvent(event);
			break;
		case Event.ONMOUSEOUT:
			if (returnEventPosition[ROW] % 2 != 0) {
				if (selectEntireRow) {
					selectRow(oddBackgroundColor, returnEventPosition, tr);
				} else {
					td.getStyle().setProperty("backgroundColor",
							oddBackgroundColor);
				}
			} else {
				if (selectEntireRow) {
					selectRow(evenBackgroundColor, returnEventPosition, tr);
				} else {
					td.getStyle().setProperty("backgroundColor",
							evenBackgroundColor);
				}
			}
			break;

		case Event.ONMOUSEOVER:
			if (selectEntireRow) {
				selectRow(selectedColor, returnEventPosition, tr);
			} else {
				td.getStyle().setProperty("backgroundColor", selectedColor);
			}
			break;

		// Any other event type sunk on this widget goes to FlexTable unchanged.
		default:
			super.onBrowserEvent(event);
			break;
		}
	}

	/**
	 * Colors the entire TR
	 * 
	 * @param color
	 *            Color
	 * @param returnEventPosition
	 *            int [ROW]rowIndex, [COL]colIndex and [TOTAL_COL]totalcols
	 * @param tr
	 *            element tr
	 */
	private void selectRow(String color, int[] returnEventPosition, Element tr) {
		// Uses the cell count read when the event arrived and paints every td of the row.
		for (int i = 0; i < returnEventPosition[TOTAL_COL]; i++) {
			Element td = DOM.getChild(tr, i);
			td.getStyle().setProperty("backgroundColor", color);
		}
	}
}
