/*
 * Shows a "Target in" label beside Circle and Box radio buttons that pick the region shape for a
 * geometrical search. Both buttons share one radio group, so checking one unchecks the other.
 * Circle starts checked and Box starts disabled until a caller enables it. setEnabled switches
 * both buttons together and marks the label with a dependent style while they are disabled.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;

public class FieldOfViewPanel extends Composite {

    private final static String GWT_BASE_ID = "FieldOfViewPanel-";

    /** Title label object */
    private Label title;
    
    /** CheckBox to select Circle filter "Target in Circle"*/
    private RadioButton circleRadioButton;
    
    /** CheckBox to select Box filter "Target in Box"*/
    private RadioButton boxRadioButton;
    
    /**
     * Radio group name, built from tabOption so that several instances of this panel on one page
     * keep separate, independent groups.
     */
    private String groupName;

    /** Constructor */
    public FieldOfViewPanel(final String baseId, final String tabOption) {
    	this.groupName = tabOption + "fieldOfView";
        this.initView(baseId);
    }

    /** Initialises de View Objects*/
    public void initView(final String baseId) {
        final HorizontalPanel hPanel = new HorizontalPanel();
        hPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        hPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        hPanel.setSpacing(6);
        this.title = new Label("Target in ");
        this.title.getElement().setId(baseId + GWT_BASE_ID + "Label-title");
        this.circleRadioButton = new RadioButton(this.groupName, TapGuiConstants.RegionOfInterest.CIRCLE.getDisplayValue());
        this.circleRadioButton.getElement().setId(baseId + GWT_BASE_ID + "RadioButton-circleRadioButton");
        this.circleRadioButton.setTitle("Target in Circle");
        this.boxRadioButton = new RadioButton(groupName, TapGuiConstants.RegionOfInterest.BOX.getDisplayValue());
        this.boxRadioButton.getElement().setId(baseId + GWT_BASE_ID + "RadioButton-boxRadioButton");
        this.boxRadioButton.setTitle("Target in Box");
        this.circleRadioButton.setValue(true);
        this.boxRadioButton.setEnabled(false);
        hPanel.add(this.title);
        hPanel.add(this.circleRadioButton);
        hPanel.add(this.boxRadioButton);
        initWidget(hPanel);
    }

    /** Getter for circle CheckBox object*/
    public CheckBox getCircleCheckBox() {
        return this.circleRadioButton;
    }

    /** Getter for box CheckBox object*/
    public CheckBox getBoxCheckBox() {
        return this.boxRadioButton;
    }

    /** Getter for title Label object*/
    public Label getTitleLabel() {
        return this.title;
    }

    /**
     * Enables or disables both buttons, so enabling also makes Box selectable. While disabled, the
     * title carries the "disabled" dependent style (its primary style name plus "-disabled"), and
     * enabling removes it again.
     */
    public void setEnabled(final boolean enabled) {
        this.circleRadioButton.setEnabled(enabled);
        this.boxRadioButton.setEnabled(enabled);
        if (enabled) {
            this.title.removeStyleDependentName("disabled");
        } else {
            this.title.addStyleDependentName("disabled");

        }
    }

}
