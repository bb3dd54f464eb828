/*
 * Shows a bold heading above two radio buttons, circle first and then box, as the choice of search
 * region, with circle selected at the start. Both buttons share the group name "ROI", so only one
 * can be checked at a time, and callers read the choice through the two getters.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;

public class RegionOfInterestPanel extends Composite {

	private RadioButton boxRadioButton;
	private RadioButton circleRadioButton;

	private VerticalPanel vPanel;

	public RegionOfInterestPanel() {
		initWidget();
	}
	
	public RegionOfInterestPanel(String searchMode) {
		initWidget();
	}
	
	

	/**
	 * Init panel
	 */
	public void initWidget() {
		vPanel = new VerticalPanel();

		boxRadioButton = new RadioButton("ROI", TapGuiConstants.RegionOfInterest.BOX.getDisplayValue());
		circleRadioButton = new RadioButton("ROI", TapGuiConstants.RegionOfInterest.CIRCLE.getDisplayValue());
		// Circle is the starting choice; box is explicitly cleared.
		circleRadioButton.setValue(true);
		boxRadioButton.setValue(false);
		
		vPanel.add(new HTML("<b>Region of Interest</b>"));
		vPanel.add(circleRadioButton);
		vPanel.add(boxRadioButton);

		// Init Class
		initWidget(vPanel);
	}

	/**
	 * @return the boxRadioButton
	 */
	public RadioButton getBoxRadioButton() {
		return boxRadioButton;
	}

	/**
	 * @return the circleRadioButton
	 */
	public RadioButton getCircleRadioButton() {
		return circleRadioButton;
	}


}
