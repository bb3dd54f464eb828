/*
 * Builds a one-row control for a search radius: a help label, a text box for the number and a
 * dropdown for its unit, side by side in a horizontal panel that fills the single cell of a table.
 * Both constructors end in initWidget, which takes an optional SearchRadiusValue to fill the text
 * box and pick the unit; when that value is null the panel starts at 5 in arcseconds. Callers read
 * the user's input back through the two getters, and can later use setRadiusUnit and
 * clearSearchFields to change the fields. Every element id starts with the caller's baseId
 * followed by the class prefix.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.HelpConstants;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.searchfield.HelpLabel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownList;

/**
 * Radius search panel
 * 
 */
public class RadiusPanel extends Composite {

	/**
	 * Prefix placed after the caller's baseId in element ids, e.g. baseId "cone-" gives
	 * "cone-RadiusPanel-TextBox-radius".
	 */
	private static final String GWT_BASE_ID = "RadiusPanel-";
	private static final int FIELD_WIDTH_EM = 8;
	private static String DEFAULT_RADIUS_VALUE = "5";

	/**
	 * Positions of the units in the dropdown, which hold only because the items are added in the
	 * order DEG, ARCMIN, ARCSEC; reordering those addItem calls means changing these indexes too.
	 */
	private static int DEG_INDEX = 0;
	private static int ARCMIN_INDEX = 1;
	private static int ARCSEC_INDEX = 2;

	private TextBox radiusTextBox;
	private DropdownList radiusUnitListBox;

	private HelpLabel radiusLabel;
	private HelpConstants help = GWT.create(HelpConstants.class);


	/**
	 * Constructor
	 * 
	 * @param baseId the prefix of the element ids
	 */
	public RadiusPanel(String baseId) {
		// With no default value, the panel starts with "5" and the arcsecond unit.
		this(baseId, null);
	}

	/**
	 * Constructor
	 * 
	 * @param defaultRadiusValue the radius value to show when the panel is initialized
	 */
	public RadiusPanel(String baseId, SearchRadiusValue defaultRadiusValue) {
		initWidget(baseId, defaultRadiusValue);
	}

	/**
	 * Initializes the widget
	 */
	public void initWidget(String baseId, SearchRadiusValue defaultRadiusValue) {

		// TABLE
		FlexTable table = new FlexTable();
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();


		HorizontalPanel radiusFieldPanel = new HorizontalPanel();
		radiusFieldPanel.setSpacing(4);
		radiusFieldPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		radiusFieldPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		radiusTextBox = new TextBox();
		radiusTextBox.getElement().setId(baseId + GWT_BASE_ID + "TextBox-radius");
		
		// The text comes from the default value when one is given, otherwise from
		// DEFAULT_RADIUS_VALUE.
		if (defaultRadiusValue == null) {
			radiusTextBox.setText(DEFAULT_RADIUS_VALUE);
		} else {
			radiusTextBox.setText(defaultRadiusValue.getRadius());
		}

		radiusTextBox.setTitle("Radius");
		radiusTextBox.setStyleName("geom-radius-TextBox");

		radiusLabel = new HelpLabel(baseId + GWT_BASE_ID,
				"Radius", 
				"Search Radius", 
				help.radius());
		radiusLabel.getElement().setId(baseId + GWT_BASE_ID + "HelpLabel-radius");

		radiusUnitListBox = new DropdownList(baseId + GWT_BASE_ID, FIELD_WIDTH_EM);
		radiusUnitListBox.getElement().setId(baseId + GWT_BASE_ID + "DropdownList-radiusUnitListBox");
		radiusUnitListBox.setTitle("Radius unit");
		radiusUnitListBox.setTextBoxId(baseId + GWT_BASE_ID + GWT_BASE_ID + "radiusUnitTextBox");
		radiusUnitListBox.setButtonId(baseId + GWT_BASE_ID + GWT_BASE_ID + "radiusUnitButton");
		// Each item id is the unit's display value lowercased with all whitespace removed,
		// appended to the class prefix; unlike the other ids these do not include baseId.
		radiusUnitListBox.addItem(GWT_BASE_ID + "radiusUnitListBoxItem-" + TapGuiConstants.RadiusUnit.DEG.getDisplayValue().toLowerCase().replaceAll("\\s", ""), TapGuiConstants.RadiusUnit.DEG.getDisplayValue(), TapGuiConstants.RadiusUnit.DEG.getDisplayValue());
		radiusUnitListBox.addItem(GWT_BASE_ID + "radiusUnitListBoxItem-" + TapGuiConstants.RadiusUnit.ARCMIN.getDisplayValue().toLowerCase().replaceAll("\\s", ""), TapGuiConstants.RadiusUnit.ARCMIN.getDisplayValue(), TapGuiConstants.RadiusUnit.ARCMIN.getDisplayValue());
		radiusUnitListBox.addItem(GWT_BASE_ID + "radiusUnitListBoxItem-" + TapGuiConstants.RadiusUnit.ARCSEC.getDisplayValue().toLowerCase().replaceAll("\\s", ""), TapGuiConstants.RadiusUnit.ARCSEC.getDisplayValue(), TapGuiConstants.RadiusUnit.ARCSEC.getDisplayValue());

		// The unit is chosen only after all three items exist, because selection works by index.
		if (defaultRadiusValue == null) {
			radiusUnitListBox.setSelectedIndex(ARCSEC_INDEX);
		} else {
			setRadiusUnit(defaultRadiusValue.getUnit());
		}

		radiusFieldPanel.add(radiusLabel);
		radiusFieldPanel.add(radiusTextBox);
		radiusFieldPanel.add(radiusUnitListBox);

		// ROW 0 - COL 0
		table.setWidget(0, 0, radiusFieldPanel);
		cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);

		// Init Class
		initWidget(table);
	}

	/**
	 * Selects the dropdown entry for the given unit through its fixed index; null selects
	 * arcseconds, the same fallback initWidget uses, and the items must already be added.
	 */
	public void setRadiusUnit(TapGuiConstants.RadiusUnit unit) {
		if (unit == null) {
			radiusUnitListBox.setSelectedIndex(ARCSEC_INDEX);
			return;
		}
		
		switch (unit) {
		case ARCMIN: 
			radiusUnitListBox.setSelectedIndex(ARCMIN_INDEX);
			break;
		case ARCSEC:
			radiusUnitListBox.setSelectedIndex(ARCSEC_INDEX);
			break;
		case DEG: 
			radiusUnitListBox.setSelectedIndex(DEG_INDEX);
			break;
		default:
			break;
		}
	}
	

	// -------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------
	// --------------------------------- GETTERS AND SETTERS -------------------------------------------
	// -------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------

	/**
	 * @return the radiusTextBox
	 */
	public TextBox getRadiusText() {
		// Returns the live widget, so callers read and change the entered radius directly through
		// it.
		return radiusTextBox;
	}

	/**
	 * @return the radiusUnitListBox
	 */
	public DropdownList getRadiusUnitListBox() {
		return radiusUnitListBox;
	}

	/**
	 * Empties only the radius text; the selected unit is left as it was.
	 */
	public void clearSearchFields() {
		radiusTextBox.setText("");
	}

}
