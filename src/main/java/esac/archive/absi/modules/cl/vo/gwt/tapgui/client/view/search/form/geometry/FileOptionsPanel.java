/*
 * Builds the "File" form for a geometrical search. A Target name / Equatorial choice sits on the
 * left and the Circle/Box choice on top, with a deck below it holding either a target-list
 * uploader or an equatorial-coordinates uploader beside the radius input. Click handlers on the
 * four radio buttons switch the deck page, turn the Box option and the radius input on or off, and
 * record the chosen labels in two string fields. The presenter reads the current choices through
 * the View getters, which turn labels and radio states into TapGuiConstants values.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalFilePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.file.EquatorialCoordinatesFileUploader;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry.file.TargetListFileUploader;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownList;

public class FileOptionsPanel extends Composite implements GeometricalFilePresenter.View {

    private final static String GWT_BASE_ID = "FileOptionsPanel-";
    /**
     * Deck page indices; they are correct only because the target list uploader is added to the
     * deck first and the equatorial coordinates uploader second.
     */
    private static int NAME_FOV_CIRCLE_OPTIONS_INDEX = 0;
    private static int EQUATORIAL_FOV_CIRCLE_OPTIONS_INDEX = 1;

    /** Panel which hosts the different belonging forms according to the selected search options */
    private DeckPanel optionsDeckPanel;

    /** ListBoxes */
    private ListBox nameResolverListBox;
    /**
     * Two separate epoch lists, one returned while Circle is checked and one while Box is checked,
     * so each region keeps its own epoch selection.
     */
    private ListBox equatorialFovCircleEpochListBox;
    private ListBox equatorialBoxEpochListBox;
    
    /** Panel which hosts the alternative of searching inside Field Of View, Inside Circle or Inside Box */
    private FieldOfViewPanel fieldOfViewPanel;

    /** Panel which hosts the different geometrical options provided to the user */
    private NameCoordinatesPanel nameCoordinatesPanel;

    /** Panel which hosts the elements which support radius input and the radius unit list box */
    private RadiusPanel radiusPanel;

    /** Table view on which all elements are placed */
    private FlexTable coordinatesRadiusFlexTable;

    /** Panel which hosts a file uploader button to retrieve the target list file */
    private TargetListFileUploader targetListFileUploaderPanel;

    private EquatorialCoordinatesFileUploader equatorialCoordinatesFileUploaderPanel;

    /**
     * Label text of the last clicked search option button; getGeometricalSearchOption maps it back
     * to an enum value.
     */
    private String geometricalSearchOptionSelected;
    /**
     * Label text of the last clicked region button; set to the Circle label during start-up.
     */
    private String regionOfInterestSelected;
	private String tabOption;

    public FileOptionsPanel(final String baseId, final String tapContext, final MessagePanel messagePanel, final String tabOption) {
    	this.tabOption = tabOption;
        this.initView(baseId, tapContext, messagePanel);
    }

    /**
     * Builds the layout and registers the handlers. It starts with Target name checked, deck page
     * 0 (the target list uploader) shown, Circle checked, Box disabled and the radius hidden. The
     * radius first appears when a Target name click, an Equatorial click with Circle checked, or a
     * Circle click shows it.
     */
    private void initView(final String baseId, final String tapContext, final MessagePanel messagePanel) {
        this.regionOfInterestSelected = null;

        this.targetListFileUploaderPanel = new TargetListFileUploader(baseId + GWT_BASE_ID, tapContext, messagePanel);
        this.targetListFileUploaderPanel.getElement().setId(baseId + GWT_BASE_ID + "TargetListFileUploader-targetListFileUploaderPanel");
        this.equatorialCoordinatesFileUploaderPanel = new EquatorialCoordinatesFileUploader(baseId + GWT_BASE_ID, tapContext);
        this.equatorialCoordinatesFileUploaderPanel.getElement().setId(baseId + GWT_BASE_ID + "EquatorialCoordinatesFileUploader-equatorialCoordinatesFileUploaderPanel");

        // Initialise the deck panel and add the forms connected to the different search options
        this.optionsDeckPanel = new DeckPanel();

        final DockLayoutPanel geometricalOptionsLayout = new DockLayoutPanel(Style.Unit.PX);

        this.nameCoordinatesPanel = new NameCoordinatesPanel(baseId + GWT_BASE_ID, this.tabOption);
        this.nameCoordinatesPanel.getElement().setId(baseId + GWT_BASE_ID + "NameCoordinatesPanel-nameCoordinatesPanel");
        this.nameCoordinatesPanel.setSize("90px", "100px");

        // Default search option, matching the Target name button that NameCoordinatesPanel
        // preselects.
        this.geometricalSearchOptionSelected = this.nameCoordinatesPanel.getNameRadioButton().getText();

        this.radiusPanel = new RadiusPanel(baseId + GWT_BASE_ID);
        this.radiusPanel.getElement().setId(baseId + GWT_BASE_ID + "RadiusPanel-radiusPanel");

        this.equatorialFovCircleEpochListBox = new EquatorialEpochListBox();
        this.equatorialFovCircleEpochListBox.getElement().setId(baseId + GWT_BASE_ID+ "EquatorialEpochListBox-equatorialFovCircleEpochListBox");
        this.equatorialBoxEpochListBox = new EquatorialEpochListBox();
        this.equatorialBoxEpochListBox.getElement().setId(baseId + GWT_BASE_ID + "EquatorialEpochListBox-equatorialBoxEpochListBox");

        this.fieldOfViewPanel = new FieldOfViewPanel(baseId + GWT_BASE_ID, this.tabOption);
        this.fieldOfViewPanel.getElement().setId(baseId + GWT_BASE_ID + "FieldOfViewPanel-fieldOfViewPanel");
        final DecoratorPanel fieldOfViewDecorator = new DecoratorPanel();
        fieldOfViewDecorator.setWidget(this.fieldOfViewPanel);
        fieldOfViewDecorator.addStyleName("geom-fieldOfView");

        this.optionsDeckPanel.add(this.targetListFileUploaderPanel);
        this.optionsDeckPanel.add(this.equatorialCoordinatesFileUploaderPanel);
        // Page 0 is the target list uploader, matching the preselected Target name option.
        this.optionsDeckPanel.showWidget(NAME_FOV_CIRCLE_OPTIONS_INDEX);
        this.radiusPanel.setVisible(false);

        // Box is offered only with equatorial coordinates; the Equatorial click handler enables it
        // again.
        this.fieldOfViewPanel.getBoxCheckBox().setEnabled(false);

        this.coordinatesRadiusFlexTable = new FlexTable();
        this.coordinatesRadiusFlexTable.getElement().setId(baseId + GWT_BASE_ID + "FlexTable-Coordinates");
        this.coordinatesRadiusFlexTable.setSize("100%", "100%");
        // Row 0 holds the uploader deck in column 0 and the radius input in column 1. Both cells
        // are top-aligned so they line up when one is taller.
        this.coordinatesRadiusFlexTable.setWidget(0, 0, this.optionsDeckPanel);
        final VerticalPanel radiusPanelWrapper = new VerticalPanel();
        radiusPanelWrapper.setSize("80px", "50px");
        radiusPanelWrapper.add(this.radiusPanel);
        this.coordinatesRadiusFlexTable.setWidget(0, 1, radiusPanelWrapper);
        final FlexTable.FlexCellFormatter cellFormatter = this.coordinatesRadiusFlexTable.getFlexCellFormatter();
        cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
        cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);
        cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_RIGHT);
        cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_TOP);

        final DecoratorPanel nameCoordinatesDecoratorPanel = new DecoratorPanel();
        nameCoordinatesDecoratorPanel.setWidget(this.nameCoordinatesPanel);

        // The Circle/Box row takes a fixed 50 px strip at the top and the coordinates table fills
        // the rest. In the outer layout, the name/coordinates choice takes 140 px on the west.
        final DockLayoutPanel centerOptionsLayout = new DockLayoutPanel(Style.Unit.PX);
        centerOptionsLayout.addNorth(fieldOfViewDecorator, 50.0);
        centerOptionsLayout.add(this.coordinatesRadiusFlexTable);

        geometricalOptionsLayout.addWest(nameCoordinatesDecoratorPanel, 140.0);
        geometricalOptionsLayout.add(centerOptionsLayout);

        // Handlers are registered after every widget they touch exists, since they read
        // fieldOfViewPanel, nameCoordinatesPanel, radiusPanel and the deck.
        this.handleGeometricalOptions();

        this.geometricalSearchOptionSelected = this.nameCoordinatesPanel.getNameRadioButton().getText();
        this.regionOfInterestSelected = this.fieldOfViewPanel.getCircleCheckBox().getText();

        this.nameCoordinatesPanel.getEquatorialRadioButton().setEnabled(true);

        initWidget(geometricalOptionsLayout);
    }

    /**
     * Wires the four radio buttons under these rules: Box is selectable only after an Equatorial
     * click, the radius shows for Circle and hides for Box, and the deck page follows the search
     * option (0 for Target name, 1 for Equatorial).
     */
    private void handleGeometricalOptions() {

        this.nameCoordinatesPanel.getNameRadioButton().addClickHandler(new ClickHandler() {

            // Target name clicked: if Box was checked, Circle is checked instead, and Box is
            // unchecked because they share a group. The radius is then shown, Box disabled, page 0
            // shown and the name label stored. getRegionOfInterest reads the buttons directly, so
            // it reflects the switch to Circle.
            public void onClick(final ClickEvent event) {
                // automatically select the circle option
                if (FileOptionsPanel.this.fieldOfViewPanel.getBoxCheckBox().getValue()) {
                    FileOptionsPanel.this.fieldOfViewPanel.getCircleCheckBox().setValue(true);
                }

                if (FileOptionsPanel.this.fieldOfViewPanel.getCircleCheckBox().getValue()) {
                    FileOptionsPanel.this.showNameCircleOptions();
                }
                FileOptionsPanel.this.fieldOfViewPanel.getBoxCheckBox().setEnabled(false);
                FileOptionsPanel.this.optionsDeckPanel.showWidget(NAME_FOV_CIRCLE_OPTIONS_INDEX);
                FileOptionsPanel.this.geometricalSearchOptionSelected = FileOptionsPanel.this.nameCoordinatesPanel.getNameRadioButton().getText();
            }
        });

        this.nameCoordinatesPanel.getEquatorialRadioButton().addClickHandler(new ClickHandler() {
            // Equatorial clicked: enables the whole region row, which also removes the label's
            // disabled style, shows page 1 and matches the radius to the checked region. For
            // example, with Box checked the radius stays hidden.
            public void onClick(final ClickEvent event) {
                FileOptionsPanel.this.fieldOfViewPanel.setEnabled(true);

                FileOptionsPanel.this.fieldOfViewPanel.getBoxCheckBox().setEnabled(true);
                FileOptionsPanel.this.optionsDeckPanel.showWidget(EQUATORIAL_FOV_CIRCLE_OPTIONS_INDEX);

                if (FileOptionsPanel.this.fieldOfViewPanel.getCircleCheckBox().getValue()) {
                    // The radius shows for circle and hides for box.
                    FileOptionsPanel.this.showEquatorialCircleOptions();
                } else if (FileOptionsPanel.this.fieldOfViewPanel.getBoxCheckBox().getValue()) {
                    FileOptionsPanel.this.showEquatorialBoxOptions();
                }

                FileOptionsPanel.this.geometricalSearchOptionSelected = FileOptionsPanel.this.nameCoordinatesPanel.getEquatorialRadioButton().getText();
            }
        });

        this.fieldOfViewPanel.getCircleCheckBox().addClickHandler(new ClickHandler() {

            // Circle clicked: both branches show the radius, and it is shown again unconditionally
            // afterwards, so the radius ends up visible whichever search option is checked.
            public void onClick(final ClickEvent event) {
                if (FileOptionsPanel.this.nameCoordinatesPanel.getNameRadioButton().getValue()) {
                    FileOptionsPanel.this.showNameCircleOptions();
                } else if (FileOptionsPanel.this.nameCoordinatesPanel.getEquatorialRadioButton().getValue()) {
                    FileOptionsPanel.this.showEquatorialCircleOptions();
                }
                FileOptionsPanel.this.regionOfInterestSelected = FileOptionsPanel.this.fieldOfViewPanel.getCircleCheckBox().getText();
                FileOptionsPanel.this.radiusPanel.setVisible(true);
            }
        });

        this.fieldOfViewPanel.getBoxCheckBox().addClickHandler(new ClickHandler() {
            // Box clicked: Box can be clicked only while enabled, and the handlers enable it only
            // through the Equatorial click; in that case the radius is hidden.
            public void onClick(final ClickEvent event) {
                if (FileOptionsPanel.this.nameCoordinatesPanel.getEquatorialRadioButton().getValue()) {
                    FileOptionsPanel.this.showEquatorialBoxOptions();
                }
                FileOptionsPanel.this.regionOfInterestSelected = FileOptionsPanel.this.fieldOfViewPanel.getBoxCheckBox().getText();
            }
        });


    }

    // ////////////////////////////////////////////
    // ******** Name **********
    // ////////////////////////////////////////////
    private void showNameFOVOptions() {
        this.optionsDeckPanel.showWidget(NAME_FOV_CIRCLE_OPTIONS_INDEX);
        this.radiusPanel.setVisible(false);
    }

    private void showNameCircleOptions() {
        this.radiusPanel.setVisible(true);

    }

    // ////////////////////////////////////////////
    // ******** Equatorial **********
    // ////////////////////////////////////////////

    private void showEquatorialFOVOptions() {
        this.optionsDeckPanel.showWidget(EQUATORIAL_FOV_CIRCLE_OPTIONS_INDEX);
        Log.debug("Inside showEquatorialFOVOptions()");
        this.radiusPanel.setVisible(false);
    }

    private void showEquatorialCircleOptions() {
        this.radiusPanel.setVisible(true);
    }

    private void showEquatorialBoxOptions() {
        this.radiusPanel.setVisible(false);
    }

    // ////////////////////////////////////////////
    // ******** Galactic **********
    // ////////////////////////////////////////////

    @SuppressWarnings("unused")
    private void showGalacticFOVOptions() {
        this.radiusPanel.setVisible(false);
    }

    private void showGalacticCircleOptions() {
        this.radiusPanel.setVisible(true);
    }

    private void showGalacticBoxOptions() {
        this.radiusPanel.setVisible(false);
    }

    // ////////////////////////////////////////////
    // ******** Ecliptic **********
    // ////////////////////////////////////////////

    @SuppressWarnings("unused")
    private void showEclipticBoxOptions() {
        this.radiusPanel.setVisible(false);
    }

    @SuppressWarnings("unused")
    private void showEclipticFOVOptions() {
        // Delegates to the galactic variant, so ecliptic and galactic share the same radius
        // behaviour.
        this.showGalacticFOVOptions();
    }

    @SuppressWarnings("unused")
    private void showEclipticCircleOptions() {
        this.showGalacticCircleOptions();
    }

    // ////////////////////////////////////////////
    // ******** RADIUS **********
    // ////////////////////////////////////////////
    public DropdownList getRadiusUnitListBox() {
        return this.radiusPanel.getRadiusUnitListBox();
    }

    public TextBox getRadiusText() {
        return this.radiusPanel.getRadiusText();
    }

    /**
     * Returns the epoch list for the checked region: Circle gives the circle list and Box the box
     * list. With neither checked, each call builds a new list, not attached to the form, whose
     * items are J2000 then B1950.
     */
    public ListBox getEpochListBox() {
        if (this.fieldOfViewPanel.getCircleCheckBox().getValue()) {
            return this.equatorialFovCircleEpochListBox;
        } else if (this.fieldOfViewPanel.getBoxCheckBox().getValue()) {
            return this.equatorialBoxEpochListBox;
        }
        return new EquatorialEpochListBox();
    }

    public RadioButton getNameRadioButton() {
        return this.nameCoordinatesPanel.getNameRadioButton();
    }

    @Override
    public FieldOfViewPanel getFieldOfViewPanel() {
        return this.fieldOfViewPanel;
    }

    @Override
    public RadiusPanel getRadiusPanel() {
        return this.radiusPanel;
    }

    /**
     * Clears only the target list uploader; the coordinates uploader, the radius and the radio
     * choices keep their state.
     */
    public void clearSearchFields() {
        this.targetListFileUploaderPanel.clearAll();
    }

    /**
     * Epoch choices in a fixed order, with J2000 at index 0 and B1950 at index 1. As an inner
     * class, each instance is tied to its enclosing FileOptionsPanel.
     */
    public class EquatorialEpochListBox extends ListBox {

        public EquatorialEpochListBox() {
            addItem(TapGuiConstants.Epoch.J2000.getDisplayValue());
            addItem(TapGuiConstants.Epoch.B1950.getDisplayValue());
        }
    }

    @Override
    public TapGuiConstants.GeometricalSearchOption getGeometricalSearchOption() {
        // The stored text is a radio label, which NameCoordinatesPanel builds from
        // GeometricalSearchOption display values, and it is passed back to get to obtain the enum.
        return TapGuiConstants.GeometricalSearchOption.get(this.geometricalSearchOptionSelected);
    }

    @Override
    public TapGuiConstants.RegionOfInterest getRegionOfInterest() {
        if (this.fieldOfViewPanel.getCircleCheckBox().getValue()) {
            return TapGuiConstants.RegionOfInterest.CIRCLE;
        } else if (this.fieldOfViewPanel.getBoxCheckBox().getValue()) {
            return TapGuiConstants.RegionOfInterest.BOX;
        } else {
            return TapGuiConstants.RegionOfInterest.FOV;
        }
    }

    @Override
    public String getRadius() {
        // Returns the raw text with no parsing or trimming, so an empty input gives an empty
        // string.
        return this.radiusPanel.getRadiusText().getText();
    }

    @Override
    public TapGuiConstants.RadiusUnit getRadiusUnit() {
        // The dropdown's selected value string is mapped to a RadiusUnit by RadiusUnit.get.
        final String radiusUnit = this.radiusPanel.getRadiusUnitListBox().getSelectedValue();
        return TapGuiConstants.RadiusUnit.get(radiusUnit);
    }

    @Override
    public TargetListFileUploader getTargetListFileUploader() {
        return this.targetListFileUploaderPanel;
    }

    @Override
    public EquatorialCoordinatesFileUploader getEquatorialCoordinateListFileUploader() {
        return this.equatorialCoordinatesFileUploaderPanel;
    }
}
