/*
 * Offers two radio buttons in one group for choosing how the target is given, by name or by
 * equatorial coordinates, with Target name checked at start. Each button's label is the display
 * value of its GeometricalSearchOption. FileOptionsPanel stores that label on click and maps it
 * back to the enum.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;

public class NameCoordinatesPanel extends Composite {

    private final static String GWT_BASE_ID = "NameCoordinatesPanel-";

    private RadioButton nameRadioButton;
    private RadioButton equatorialRadioButton;

    /**
     * Group name is tabOption plus "NameCoordinates", so each panel instance, such as one per tab,
     * gets an independent pair of buttons.
     */
    private String groupName;

    public NameCoordinatesPanel(final String baseId, final String tabOption) {
    	this.groupName = tabOption + "NameCoordinates";
        this.initView(baseId);
    }

    /**
     * Must run only once, from the constructor, since a Composite accepts initWidget only once.
     * Setting both values explicitly leaves exactly one button checked. The inner panel is wrapped
     * in a second VerticalPanel before initWidget.
     */
    public void initView(final String baseId) {
        final VerticalPanel panel = new VerticalPanel();
        panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        panel.setSpacing(1);

        this.nameRadioButton = new RadioButton(this.groupName, TapGuiConstants.GeometricalSearchOption.TARGET_NAME.getDisplayValue());
        this.nameRadioButton.getElement().setId(baseId + GWT_BASE_ID + "RadioButton-nameRadioButton");
        this.nameRadioButton.setTitle("Search by target name");

        this.equatorialRadioButton = new RadioButton(this.groupName,TapGuiConstants.GeometricalSearchOption.EQUATORIAL.getDisplayValue());
        this.equatorialRadioButton.getElement().setId(baseId + GWT_BASE_ID + "RadioButton-equatorialRadioButton");
        this.equatorialRadioButton.setTitle("Search by equatorial coordinates");

        this.nameRadioButton.setValue(true);
        this.equatorialRadioButton.setValue(false);

        panel.add(this.nameRadioButton);
        panel.add(this.equatorialRadioButton);

        final VerticalPanel wrapperPanel = new VerticalPanel();
        wrapperPanel.add(panel);
        initWidget(wrapperPanel);
    }

    public RadioButton getNameRadioButton() {
        return this.nameRadioButton;
    }

    public RadioButton getEquatorialRadioButton() {
        return this.equatorialRadioButton;
    }
}
