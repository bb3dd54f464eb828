/*
 * Builds the position part of a search form as a GWT composite and acts as the
 * GeometricalPositionPresenter view. On the left, radio buttons choose between a target name and
 * equatorial coordinates. Above the centre, circle and box checkboxes choose the region, and below
 * them a DeckPanel shows one card of input fields beside a radius panel. Click handlers wired in
 * initView keep the card, the radius panel, the resolved-target line and the box choice's enabled
 * state in step with those selections, and they record the chosen option's label text. The View
 * methods hand out the inputs, mapping list and label text to TapConstants and TapGuiConstants
 * enums. They also take name-resolution progress through setResolvingGoingOn, setResolvedTarget,
 * clearResolvedTarget and setNumMatchesTargetGivenByProposer, which rewrite the status label and
 * toggle style names on the name box.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TapGuiResolvedTarget;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.HelpConstants;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox.DefaultTextBox;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.searchfield.HelpLabel;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.searchfield.DropdownList;

public class PositionOptionsPanel extends Composite implements GeometricalPositionPresenter.View {
  private static final String GWT_BASE_ID = "PositionOptionsPanel-";
  private static final int FIELD_WIDTH_EM = 8;
  /**
   * Card positions in optionsDeckPanel. Values 0 to 4 follow the order in which initView adds the
   * cards: name circle 0, equatorial circle 1, equatorial box 2, galactic circle 3, galactic box
   * 4. If those add calls are reordered without changing these values, the show methods display
   * the wrong card.
   */
  private static int NAME_CIRCLE_OPTIONS_INDEX = 0;
  private static int EQUATORIAL_CIRCLE_OPTIONS_INDEX = 1;
  private static int EQUATORIAL_BOX_OPTION_INDEX = 2;
  private static int GALACTIC_CIRCLE_OPTIONS_INDEX = 3;
  private static int GALACTIC_BOX_OPTION_INDEX = 4;
  private static int ECLIPTIC_BOX_OPTION_INDEX = 5;
  private static int FILE_OPTION_INDEX = 6;
  /**
   * Positions of the SIMBAD and NED entries in nameResolverListBox, fixed by the order of the
   * addItem calls in createNameCirclePanel. The third entry, the proposer-given resolver, sits at
   * index 2. The name radio handler enables the region selector only for these two indices.
   */
  private static int SIMBAD_INDEX = 0;
  private static int NED_INDEX = 1;
  private DeckPanel optionsDeckPanel;
  private Anchor resetPanelAnchor;
  private DropdownList nameResolverListBox;
  private DefaultTextBox nameTextBox;
  private TextBox eqRaTextBox;
  private TextBox eqDecTextBox;
  private TextBox galLonTextBox;
  private TextBox galLatTextBox;
  private TextBox eqRaRangeStartTextBox;
  private TextBox eqRaRangeEndTextBox;
  private TextBox eqDecRangeStartTextBox;
  private TextBox eqDecRangeEndTextBox;
  private TextBox galLonRangeStartTextBox;
  private TextBox galLonRangeEndTextBox;
  private TextBox galLatRangeStartTextBox;
  private TextBox galLatRangeEndTextBox;
  private HelpLabel nameLabel;
  private HelpLabel raCircleLabel;
  private HelpLabel decCircleLabel;
  private HelpLabel raBoxLabel;
  private HelpLabel decBoxLabel;
  private HelpLabel lonCircleLabel;
  private HelpLabel latCircleLabel;
  private HelpLabel lonBoxLabel;
  private HelpLabel latBoxLabel;
  private FieldOfViewPanel fieldOfViewPanel;
  private NameCoordinatesPanel nameCoordinatesPanel;
  private RadiusPanel radiusPanel;
  private FlexTable coordinatesRadiusFlexTable;
  private FlexTable nameCirclePanel;
  private ResolvedTargetPanel resolvedTargetPanel;
  private Widget equatorialCirclePanel;
  private Widget equatorialBoxFlexTable;
  private Widget galacticCircleFlexTable;
  private Widget galacticBoxFlexTable;
  /**
   * Label text of the selected source radio button, not an enum. getGeometricalSearchOption
   * converts it with GeometricalSearchOption.get, so the result depends on that lookup recognising
   * the button's text.
   */
  private String geometricalSearchOptionSelected;

  /**
   * Label text of the last region checkbox clicked; initView sets it to the circle label.
   * getRegionOfInterest reads the checkbox values themselves, not this field.
   */
  private String regionOfInterestSelected;
  /**
   * Last target passed to setResolvedTarget. clearResolvedTarget sets it back to null, and
   * getResolvedTarget returns it unchanged, so callers must expect null before the first success
   * or after a failure.
   */
  TapGuiResolvedTarget resolvedTarget = null;

  /**
   * True between setResolvingGoingOn and the next setResolvedTarget or clearResolvedTarget.
   * setNumMatchesTargetGivenByProposer leaves it unchanged.
   */
  boolean isResolvingTarget = false;
  private String tabOption;
  /**
   * GWT.create obtains the HelpConstants implementation by deferred binding. Its methods supply
   * the help text handed to each HelpLabel.
   */
  private HelpConstants help = GWT.create(HelpConstants.class);
  private String baseId;
  /**
   * Default radius and unit, passed to RadiusPanel at construction and restored by
   * clearSearchFields.
   */
  private SearchRadiusValue searchRadiusDefaultValue;

  /**
   * The fields are assigned before initView because the create methods read baseId, and initView
   * reads tabOption and searchRadiusDefaultValue, from the fields. The whole widget tree is built
   * here, so every getter returns a built widget once construction ends.
   */
  public PositionOptionsPanel(String baseId, SearchRadiusValue searchRadiusDefaultValue,
      String tabOption) {
    this.baseId = baseId;
    this.searchRadiusDefaultValue = searchRadiusDefaultValue;
    this.tabOption = tabOption;
    initView(baseId);
  }

  /**
   * Builds every widget, wires the click handlers, and wraps the outer layout with initWidget.
   * resolvedTargetPanel must exist before createNameCirclePanel runs, because that method places
   * it in the name card's second row. The handlers read the fields only when clicked, so every
   * field they use is already set before any click can happen.
   */
  private void initView(String baseId) {
    regionOfInterestSelected = null;

    // Deck panel for the position option parameters
    optionsDeckPanel = new DeckPanel();
    // Each element id is baseId, then GWT_BASE_ID, then a widget-specific suffix, so two instances
    // built with different baseId values get distinct ids.
    optionsDeckPanel.getElement().setId(baseId + GWT_BASE_ID + "DeckPanel-optionsDeckPanel");

    // ------- Resolved target panel
    resolvedTargetPanel = new ResolvedTargetPanel();
    resolvedTargetPanel.getElement()
        .setId(baseId + GWT_BASE_ID + "ResolvedTargetPanel-resolvedTargetPanel");
    resolvedTargetPanel.setSize("330px", "20px");

    // ------- Left panel
    // - Geometrical options panel (west)
    DockLayoutPanel geometricalOptionsLayout = new DockLayoutPanel(Style.Unit.PX);

    // This panel contains the name/equatorial radio buttons
    nameCoordinatesPanel = new NameCoordinatesPanel(baseId + GWT_BASE_ID, tabOption);
    nameCoordinatesPanel.getElement()
        .setId(baseId + GWT_BASE_ID + "NameCoordinatesPanel-nameCoordinatesPanel");
    nameCoordinatesPanel.setSize("90px", "100px");

    // Records the name option as the starting choice before any click. It is set again after the
    // handlers are wired.
    geometricalSearchOptionSelected = nameCoordinatesPanel.getNameRadioButton().getText();

    // ------- Right panel
    // - Right panel (center)
    // -- Region of interest (north)
    // ----- radio buttons for FOV, circle and box

    // Create the radius panel
    radiusPanel = new RadiusPanel("PositionsOptionsPanel-", searchRadiusDefaultValue);
    radiusPanel.getElement()
        .setId(baseId + GWT_BASE_ID + "RadiusPanel-radiusPanel");

    // create the field of view panel
    fieldOfViewPanel = new FieldOfViewPanel(baseId + GWT_BASE_ID, tabOption);
    fieldOfViewPanel.getElement()
        .setId(baseId + GWT_BASE_ID + "FieldOfViewPanel-filedOfViewPanel");

    // - Create a decorator panel to put a border layout to the form field of view 
    DecoratorPanel fieldOfViewDecorator = new DecoratorPanel();
    fieldOfViewDecorator.setWidget(fieldOfViewPanel);
    fieldOfViewDecorator.addStyleName("geom-fieldOfView");

    // - Coordinates (center)
    // Corresponding to the different deck panels
    nameCirclePanel = createNameCirclePanel();
    nameCirclePanel.getElement()
        .setId(baseId + GWT_BASE_ID + "FlexTable-nameCirclePanel");

    equatorialCirclePanel = createEquatorialCirclePanel();
    equatorialCirclePanel.getElement()
        .setId(baseId + GWT_BASE_ID + "Widget-equatorialCirclePanel");
    galacticCircleFlexTable = createGalacticCircleFlexTable();
    galacticCircleFlexTable.getElement()
        .setId(baseId + GWT_BASE_ID + "FlexTable-galacticCircle");
    equatorialBoxFlexTable = createEquatorialBoxFlexTable();
    equatorialBoxFlexTable.getElement()
        .setId(baseId + GWT_BASE_ID + "Widget-equatorialBox");
    galacticBoxFlexTable = createGalacticBoxFlexTable();
    galacticBoxFlexTable.getElement()
        .setId(baseId + GWT_BASE_ID + "FlexTable-galacticBox");

    // Adding deck panels to the DeckPanel
    optionsDeckPanel.add(nameCirclePanel);
    optionsDeckPanel.add(equatorialCirclePanel);
    optionsDeckPanel.add(equatorialBoxFlexTable);
    optionsDeckPanel.add(galacticCircleFlexTable);
    optionsDeckPanel.add(galacticBoxFlexTable);

    // Starts on the name card, matching the name option recorded above, with the radius panel
    // visible beside it.
    optionsDeckPanel.showWidget(NAME_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(true);

    // Create a flex table with coordinates and its radius
    // |  optionsDeckPanel  | radiusPanel |
    coordinatesRadiusFlexTable = new FlexTable();
    coordinatesRadiusFlexTable.getElement()
        .setId(baseId + GWT_BASE_ID + "FlexTable-coordinatesRadius");
    coordinatesRadiusFlexTable.setSize("100%", "100%");
    coordinatesRadiusFlexTable.setWidget(0, 0, optionsDeckPanel);
    resetPanelAnchor = new Anchor("Reset");
    resetPanelAnchor.getElement()
        .setId(baseId + GWT_BASE_ID + "Anchor-resetPanel");

    // create a vertical panel to set position radius combobox to top
    VerticalPanel radiusPanelWrapper = new VerticalPanel();
    radiusPanelWrapper.setSize("20px", "50px");
    radiusPanelWrapper.add(radiusPanel);
    coordinatesRadiusFlexTable.setWidget(0, 1, radiusPanelWrapper);
    // Column 0 holds the deck, centred and top-aligned. Column 1 holds the radius wrapper, right-
    // and top-aligned, so the radius stays level with the first row of whichever card is shown.
    FlexTable.FlexCellFormatter cellFormatter = coordinatesRadiusFlexTable.getFlexCellFormatter();
    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_CENTER);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);
    cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_RIGHT);
    cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_TOP);

    // Add name option panel on the west
    DecoratorPanel nameCoordinatesDecoratorPanel = new DecoratorPanel();
    nameCoordinatesDecoratorPanel.setWidget(nameCoordinatesPanel);

    // add name/coordinate and radius to the center
    DockLayoutPanel centerOptionsLayout = new DockLayoutPanel(Style.Unit.PX);
    // DockLayoutPanel accepts no further widgets once its centre is added, so the 50 px north
    // field-of-view strip must go in before the centre table.
    centerOptionsLayout.addNorth(fieldOfViewDecorator, 50);
    centerOptionsLayout.add(coordinatesRadiusFlexTable);

    // Add left hand option 
    geometricalOptionsLayout.addWest(nameCoordinatesDecoratorPanel, 140);
    // Add the center positional information
    geometricalOptionsLayout.add(centerOptionsLayout);
    // Wires the click handlers now that the name, resolver, field-of-view and radius widgets they
    // touch have been created.
    handleGeometricalOptions();

    geometricalSearchOptionSelected = nameCoordinatesPanel.getNameRadioButton().getText();
    // Records the circle label as the starting region. getRegionOfInterest still reads the
    // checkbox values directly.
    regionOfInterestSelected = fieldOfViewPanel.getCircleCheckBox().getText();
    // initWidget makes the outer dock layout this composite's widget. Composite allows it only
    // once, and the composite has no element until it runs, so it comes last.
    initWidget(geometricalOptionsLayout);
  }

  /**
   * Registers one click handler on each of the two source radio buttons and on each of the two
   * region checkboxes. Each handler reads the other controls' current values, picks the deck card
   * through the show methods, and records the clicked control's label. setValue calls made in code
   * fire no ClickHandler, so a value changed that way leaves the card and the recorded labels as
   * they were.
   */
  private void handleGeometricalOptions() {
    // When the user select "Name" option ...
    nameCoordinatesPanel.getNameRadioButton().addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        // The box card exists only for coordinates, so switching to the name source moves a
        // checked box to the circle. setValue fires no click, so the circle handler does not run
        // and the card is picked further down instead. getRegionOfInterest checks the circle
        // first, so it then reports CIRCLE.
        if (fieldOfViewPanel.getBoxCheckBox().getValue()) {
          // if BOX is already selected, switch to CIRCLE
          fieldOfViewPanel.getCircleCheckBox().setValue(true);
        }
        // Index 0 or 1 is SIMBAD or NED. Any other index, such as 2 for the proposer-given entry,
        // disables the region selector and hides the radius.
        if ((nameResolverListBox.getSelectedIndex() == SIMBAD_INDEX) || (nameResolverListBox.getSelectedIndex() == NED_INDEX)) {
          // enable FOV field if SIMBAD/NED is selected
          fieldOfViewPanel.setEnabled(true);
        } else {
          fieldOfViewPanel.setEnabled(false);
          radiusPanel.setVisible(false);
        }
        // Only the circle card exists for the name source. If neither box is checked, the deck
        // keeps whatever card it already shows. The card shows the radius, which stays hidden
        // while the region selector is disabled (proposer-given resolver).
        if (fieldOfViewPanel.getCircleCheckBox().getValue()) {
          showNameCircleOptions();
          radiusPanel.setVisible(fieldOfViewPanel.getCircleCheckBox().isEnabled());
        }
        // Recorded even when no card change happened above, so getGeometricalSearchOption follows
        // the radio button at once.
        geometricalSearchOptionSelected = nameCoordinatesPanel.getNameRadioButton().getText();
      }
    });

    // When the user select "Equatorial" option ...
    nameCoordinatesPanel.getEquatorialRadioButton().addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        // Re-enables the region selector and the box choice, which the name source may have
        // disabled. If neither region is checked, the deck keeps its current card.
        fieldOfViewPanel.setEnabled(true);
        fieldOfViewPanel.getBoxCheckBox().setEnabled(true);
        if (fieldOfViewPanel.getCircleCheckBox().getValue()) {
          showEquatorialCircleOptions();
        } else if (fieldOfViewPanel.getBoxCheckBox().getValue()) {
          showEquatorialBoxOptions();
        }
        geometricalSearchOptionSelected = nameCoordinatesPanel.getEquatorialRadioButton().getText();
      }
    });

    // When the user selects Region of interest as "Circle"
    fieldOfViewPanel.getCircleCheckBox().addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        // Picks the circle card of whichever source is selected; with neither radio checked the
        // deck stays as it is. The radius panel is shown in every case, which also undoes the
        // hiding done for a proposer-given resolver.
        if (nameCoordinatesPanel.getNameRadioButton().getValue() == true) {
          showNameCircleOptions();
        } else if (nameCoordinatesPanel.getEquatorialRadioButton().getValue()) {
          showEquatorialCircleOptions();
        }
        regionOfInterestSelected = fieldOfViewPanel.getCircleCheckBox().getText();
        radiusPanel.setVisible(true);
      }
    });

    // When the user selects Region of interest as "Box"
    fieldOfViewPanel.getBoxCheckBox().addClickHandler(new ClickHandler() {
      public void onClick(ClickEvent event) {
        // Only the equatorial source has a box card. With the name source, showNameCircleOptions
        // has disabled this checkbox, and any click that still arrives only records the label.
        if (nameCoordinatesPanel.getEquatorialRadioButton().getValue() == true) {
          showEquatorialBoxOptions();
        }
        regionOfInterestSelected = fieldOfViewPanel.getBoxCheckBox().getText();
      }
    });
  }

  /**
   * Each show method pairs one deck card with a radius and resolved-target visibility. This
   * variant shows the name card without the radius. It shows the resolved-target line again only
   * when the name box holds text; an empty name leaves that line as it was rather than hiding it.
   */
  private void showNameFOVOptions() {
    optionsDeckPanel.showWidget(NAME_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(false);
    if (!nameTextBox.getText().equalsIgnoreCase("")) {
      resolvedTargetPanel.setVisible(true);
    }
  }

  /**
   * Like the FOV variant, but it shows the radius and disables the box checkbox. Only the
   * equatorial handler enables the box again.
   */
  private void showNameCircleOptions() {
    optionsDeckPanel.showWidget(NAME_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(true);
    fieldOfViewPanel.getBoxCheckBox().setEnabled(false);
    if (!nameTextBox.getText().equalsIgnoreCase("")) {
      resolvedTargetPanel.setVisible(true);
    }
  }

  /**
   * Coordinate cards never show the resolved-target line, so every equatorial and galactic show
   * method hides it. The FOV and box variants hide the radius, and the circle variants show it.
   */
  private void showEquatorialFOVOptions() {
    optionsDeckPanel.showWidget(EQUATORIAL_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(false);
    resolvedTargetPanel.setVisible(false);
  }

  private void showEquatorialCircleOptions() {
    optionsDeckPanel.showWidget(EQUATORIAL_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(true);
    resolvedTargetPanel.setVisible(false);
  }

  private void showEquatorialBoxOptions() {
    optionsDeckPanel.showWidget(EQUATORIAL_BOX_OPTION_INDEX);
    radiusPanel.setVisible(false);
    resolvedTargetPanel.setVisible(false);
  }

  /**
   * The galactic FOV and circle variants share card 3 and differ only in radius visibility.
   */
  private void showGalacticFOVOptions() {
    optionsDeckPanel.showWidget(GALACTIC_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(false);
    resolvedTargetPanel.setVisible(false);
  }

  private void showGalacticCircleOptions() {
    optionsDeckPanel.showWidget(GALACTIC_CIRCLE_OPTIONS_INDEX);
    radiusPanel.setVisible(true);
    resolvedTargetPanel.setVisible(false);
  }

  private void showGalacticBoxOptions() {
    optionsDeckPanel.showWidget(GALACTIC_BOX_OPTION_INDEX);
    radiusPanel.setVisible(false);
    resolvedTargetPanel.setVisible(false);
  }

  private void showEclipticBoxOptions() {
    optionsDeckPanel.showWidget(ECLIPTIC_BOX_OPTION_INDEX);
    radiusPanel.setVisible(false);
    resolvedTargetPanel.setVisible(false);
  }

  /**
   * The ecliptic FOV and circle variants reuse the galactic ones, so they show card 3, the
   * galactic circle card.
   */
  private void showEclipticFOVOptions() {
    showGalacticFOVOptions();
  }

  private void showEclipticCircleOptions() {
    showGalacticCircleOptions();
  }

  /**
   * Builds card 0: a row holding the label, the name box, the word "for" and the resolver list,
   * with resolvedTargetPanel in the row below. It also creates nameTextBox and
   * nameResolverListBox, which the name handler, the showName methods and the resolution methods
   * all read, so it must run before any of them.
   */
  private FlexTable createNameCirclePanel() {
    FlexTable table = new FlexTable();
    FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

    nameTextBox = new DefaultTextBox();
    nameTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "DefaultTextBox-nameTextBox");
    nameTextBox.setTitle("Target Name");
    nameTextBox.setStyleName("geom-targetName-TextBox");

    nameLabel = new HelpLabel(baseId + GWT_BASE_ID, "Name", "Target Name", help.targetName());
    nameLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-nameLabel");

    // set the initial focus
    Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
      @Override
      public void execute() {
        nameTextBox.setFocus(true);
      }
    });

    // Setup the resolver dropdown list
    nameResolverListBox = new DropdownList(baseId + GWT_BASE_ID, 12);
    nameResolverListBox.getElement()
        .setId(baseId + GWT_BASE_ID + "DropDownList-nameResolverListBox");
    nameResolverListBox.setTitle("Target name resolver");
    // Entry order fixes SIMBAD at index 0 and NED at index 1, and puts the proposer-given entry at
    // index 2. getTargetNameResolver maps the selected value back with TargetNameResolver.get, and
    // setResolvedTarget shows the selected name.
    nameResolverListBox.addItem(
        "PositionOption-EquatorialEpochListBox-"
            + TapConstants.TargetNameResolver.SIMBAD.getDisplayValue(),
        TapConstants.TargetNameResolver.SIMBAD.getDisplayValue(),
        TapConstants.TargetNameResolver.SIMBAD.getDisplayValue());
    nameResolverListBox.addItem(
        "PositionOption-EquatorialEpochListBox-"
            + TapConstants.TargetNameResolver.NED.getDisplayValue(),
        TapConstants.TargetNameResolver.NED.getDisplayValue(),
        TapConstants.TargetNameResolver.NED.getDisplayValue());
    nameResolverListBox.addItem(
        "PositionOption-EquatorialEpochListBox-"
            + TapConstants.TargetNameResolver.NED.getDisplayValue(),
        TapConstants.TargetNameResolver.GIVEN_BY_PROPOSER.getDisplayValue(),
        TapConstants.TargetNameResolver.GIVEN_BY_PROPOSER.getDisplayValue());
    // Starts on SIMBAD, the same entry clearSearchFields selects again.
    nameResolverListBox.setSelectedIndex(SIMBAD_INDEX);

    HorizontalPanel panel = new HorizontalPanel();
    panel.setSpacing(4);
    panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
    panel.add(nameLabel);
    panel.add(nameTextBox);
    panel.add(new HTML("for"));
    panel.add(nameResolverListBox);

    // Row 0 holds the inputs. Row 1 holds the shared resolvedTargetPanel, which the show and
    // resolution methods toggle.
    table.setWidget(0, 0, panel);
    table.setWidget(1, 0, resolvedTargetPanel);

    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
    cellFormatter.setHorizontalAlignment(1, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(1, 0, HasVerticalAlignment.ALIGN_MIDDLE);

    return table;
  }

  /**
   * Builds card 1: the RA and Dec boxes, each after its help label, followed by an ICRS help
   * label. getRA/getDec and getEqRaTextBox/getEqDecTextBox return these same two boxes.
   */
  private Widget createEquatorialCirclePanel() {
    FlexTable table = new FlexTable();
    FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

    HorizontalPanel panel = new HorizontalPanel();
    panel.setSpacing(4);
    panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

    eqRaTextBox = new TextBox();
    eqRaTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-eqRaTextBox");
    eqRaTextBox.setTitle("Right Ascension");
    eqRaTextBox.setStyleName("geom-coordinate-TextBox");
    raCircleLabel = new HelpLabel(baseId + GWT_BASE_ID, "RA", "Right Ascension", help.raCircle());
    raCircleLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-raCircleLabel");

    eqDecTextBox = new TextBox();
    eqDecTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-eqDecTextBox");
    eqDecTextBox.setTitle("Declination");
    eqDecTextBox.setStyleName("geom-coordinate-TextBox");
    decCircleLabel = new HelpLabel(baseId + GWT_BASE_ID, "Dec", "Declination", help.decCircle());
    decCircleLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-decCircleLabel");

    panel.add(raCircleLabel);
    panel.add(eqRaTextBox);
    panel.add(decCircleLabel);
    panel.add(eqDecTextBox);
    HelpLabel icrsLabel = new HelpLabel(baseId + GWT_BASE_ID, " (ICRS)", "ICRS", help.icrs());
    panel.add(icrsLabel);

    table.setWidget(0, 0, panel);
    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);

    return table;
  }

  /**
   * Builds card 3 with single longitude and latitude boxes. These HelpLabels use the
   * three-argument constructor, without the separate title string the other cards pass.
   */
  private FlexTable createGalacticCircleFlexTable() {
    HorizontalPanel panel = new HorizontalPanel();
    panel.setSpacing(4);
    panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

    FlexTable fTable = new FlexTable();
    FlexTable.FlexCellFormatter cellFormatter = fTable.getFlexCellFormatter();

    galLonTextBox = new TextBox();
    galLonTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-galLonTextBox");
    galLonTextBox.setTitle("Longitude");
    galLonTextBox.setStyleName("geom-coordinate-TextBox");
    lonCircleLabel = new HelpLabel(baseId + GWT_BASE_ID, "Longitude", help.lonCircle());
    lonCircleLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-lonCircleLabel");

    galLatTextBox = new TextBox();
    galLatTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-galLatTextBox");
    galLatTextBox.setTitle("Latitude");
    galLatTextBox.setStyleName("geom-coordinate-TextBox");
    latCircleLabel = new HelpLabel(baseId + GWT_BASE_ID, "Latitude", help.latCircle());
    latCircleLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-latCircleLabel");

    panel.add(lonCircleLabel);
    panel.add(galLonTextBox);
    panel.add(latCircleLabel);
    panel.add(galLatTextBox);
    fTable.setWidget(0, 0, panel);
    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);

    return fTable;
  }

  /**
   * Builds card 2: each axis has a start box and an end box separated by a dash, RA first and then
   * Dec. They are read through getRARangeStart/End and getDecRangeStart/End.
   */
  private Widget createEquatorialBoxFlexTable() {
    FlexTable fTable = new FlexTable();
    FlexTable.FlexCellFormatter cellFormatter = fTable.getFlexCellFormatter();

    HorizontalPanel panel1 = new HorizontalPanel();
    panel1.setSpacing(4);
    panel1.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    panel1.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

    eqRaRangeStartTextBox = new TextBox();
    eqRaRangeStartTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-eqRaRangeStartTextBox");
    eqRaRangeStartTextBox.setTitle("Right Ascension Interval Start");

    eqRaRangeEndTextBox = new TextBox();
    eqRaRangeEndTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-eqRaRangeEndTextBox");
    eqRaRangeEndTextBox.setTitle("Right Ascension Interval End");

    eqRaRangeStartTextBox.setStyleName("geom-coordinate-TextBox");
    eqRaRangeEndTextBox.setStyleName("geom-coordinate-TextBox");

    raBoxLabel = new HelpLabel(baseId + GWT_BASE_ID, "RA", "Right Ascension (interval)",
        help.raBox());
    raBoxLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-raBoxLabel");

    eqDecRangeStartTextBox = new TextBox();
    eqDecRangeStartTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-eqDecRangeStartTextBox");
    eqDecRangeStartTextBox.setTitle("Declination Interval Start");

    eqDecRangeEndTextBox = new TextBox();
    eqDecRangeEndTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-eqDecRangeEndTextBox");
    eqDecRangeEndTextBox.setTitle("Declination Interval End");

    eqDecRangeStartTextBox.setStyleName("geom-coordinate-TextBox");
    eqDecRangeEndTextBox.setStyleName("geom-coordinate-TextBox");

    decBoxLabel = new HelpLabel(baseId + GWT_BASE_ID, "Dec", "Declination (interval)", help.decBox());
    decBoxLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-decBoxLabel");

    panel1.add(raBoxLabel);
    panel1.add(eqRaRangeStartTextBox);
    panel1.add(new HTML("-"));
    panel1.add(eqRaRangeEndTextBox);
    panel1.add(decBoxLabel);
    panel1.add(eqDecRangeStartTextBox);
    panel1.add(new HTML("-"));
    panel1.add(eqDecRangeEndTextBox);
    fTable.setWidget(0, 0, panel1);
    cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_LEFT);
    cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);

    return fTable;
  }

  /**
   * Builds card 4 with the same start-dash-end layout for longitude and latitude. Unlike the other
   * cards it sets no cell alignment, so the table's default alignment applies.
   */
  private FlexTable createGalacticBoxFlexTable() {
    FlexTable fTable = new FlexTable();
    HorizontalPanel panel = new HorizontalPanel();
    panel.setSpacing(4);
    panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

    galLonRangeStartTextBox = new TextBox();
    galLonRangeStartTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-galLonRangeStartTextBox");
    galLonRangeStartTextBox.setTitle("Longitude Interval Start");

    galLonRangeEndTextBox = new TextBox();
    galLonRangeEndTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-galLonRangeEndTextBox");
    galLonRangeEndTextBox.setTitle("Longitude Interval End");

    galLonRangeStartTextBox.setStyleName("geom-coordinate-TextBox");
    galLonRangeEndTextBox.setStyleName("geom-coordinate-TextBox");

    lonBoxLabel = new HelpLabel(baseId + GWT_BASE_ID, "Longitude", "Longitude(interval)", help.lonBox());
    lonBoxLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-lonBoxLabel");

    galLatRangeStartTextBox = new TextBox();
    galLatRangeStartTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-galLatRangeStartTextBox");
    galLatRangeStartTextBox.setTitle("Latitude Interval Start");
    galLatRangeStartTextBox.setStyleName("geom-coordinate-TextBox");
    galLatRangeEndTextBox = new TextBox();
    galLatRangeEndTextBox.getElement()
        .setId(baseId + GWT_BASE_ID + "TextBox-galLatRangeEndTextBox");
    galLatRangeEndTextBox.setTitle("Latitude Interval End");
    galLatRangeEndTextBox.setStyleName("geom-coordinate-TextBox");
    latBoxLabel = new HelpLabel(baseId + GWT_BASE_ID, "Latitude", "Latitude(interval)", help.latBox());
    latBoxLabel.getElement()
        .setId(baseId + GWT_BASE_ID + "HelpLabel-latBoxLabel");

    panel.add(lonBoxLabel);
    panel.add(galLonRangeStartTextBox);
    panel.add(new HTML("-"));
    panel.add(galLonRangeEndTextBox);
    panel.add(latBoxLabel);
    panel.add(galLatRangeStartTextBox);
    panel.add(new HTML("-"));
    panel.add(galLatRangeEndTextBox);
    fTable.setWidget(0, 0, panel);

    return fTable;
  }

  /**
   * The radius getters delegate to radiusPanel, so they return that panel's widgets rather than
   * fields of this class.
   */
  public DropdownList getRadiusUnitListBox() {
    return radiusPanel.getRadiusUnitListBox();
  }

  public TextBox getRadiusText() {
    return radiusPanel.getRadiusText();
  }

  public TextBox getEqRaTextBox() {
    return eqRaTextBox;
  }

  public TextBox getEqDecTextBox() {
    return eqDecTextBox;
  }

  @Override
  public DropdownList getNameResolverListBox() {
    return nameResolverListBox;
  }

  /**
   * Replaces only the field; the list already placed in the name card stays on screen. The name
   * handler, the getters and the resolution methods read whichever object the field now holds.
   */
  public void setNameResolverListBox(DropdownList nameResolverListBox) {
    this.nameResolverListBox = nameResolverListBox;
  }

  public RadioButton getNameRadioButton() {
    return nameCoordinatesPanel.getNameRadioButton();
  }

  public TextBox getNameTextBox() {
    return nameTextBox;
  }

  /**
   * Same as the resolver setter: the box already in the name card stays, while getters and the
   * status methods switch to the new object.
   */
  public void setNameTextBox(DefaultTextBox nameTextBox) {
    this.nameTextBox = nameTextBox;
  }

  public TextBox getGalLonTextBox() {
    return galLonTextBox;
  }

  public TextBox getGalLatTextBox() {
    return galLatTextBox;
  }

  public TextBox getEqRaRangeStartTextBox() {
    return eqRaRangeStartTextBox;
  }

  public TextBox getEqRaRangeEndTextBox() {
    return eqRaRangeEndTextBox;
  }

  public TextBox getEqDecRangeStartTextBox() {
    return eqDecRangeStartTextBox;
  }

  public TextBox getEqDecRangeEndTextBox() {
    return eqDecRangeEndTextBox;
  }

  public TextBox getGalLonRangeStartTextBox() {
    return galLonRangeStartTextBox;
  }

  public TextBox getGalLonRangeEndTextBox() {
    return galLonRangeEndTextBox;
  }

  public TextBox getGalLatRangeStartTextBox() {
    return galLatRangeStartTextBox;
  }

  public TextBox getGalLatRangeEndTextBox() {
    return galLatRangeEndTextBox;
  }

  public ResolvedTargetPanel getResolvedTargetPanel() {
    return resolvedTargetPanel;
  }

  @Override
  public FieldOfViewPanel getFieldOfViewPanel() {
    return fieldOfViewPanel;
  }

  @Override
  public RadiusPanel getRadiusPanel() {
    return radiusPanel;
  }

  /**
   * Empties every name and coordinate box and restores the default radius, unit and SIMBAD
   * resolver. Found and not-found styles are removed only from the name, RA and Dec boxes. The
   * selected source, the region, the deck card, the stored resolved target and the resolving flag
   * are left as they are.
   */
  public void clearSearchFields() {
    nameTextBox.setText("");
    nameTextBox.removeStyleName("targetNotFound");
    nameTextBox.removeStyleName("targetFound");
    eqRaTextBox.removeStyleName("targetNotFound");
    eqRaTextBox.removeStyleName("targetFound");
    eqDecTextBox.removeStyleName("targetNotFound");
    eqDecTextBox.removeStyleName("targetFound");
    eqRaTextBox.setText("");
    eqDecTextBox.setText("");
    galLonTextBox.setText("");
    galLatTextBox.setText("");
    eqRaRangeStartTextBox.setText("");
    eqRaRangeEndTextBox.setText("");
    eqDecRangeStartTextBox.setText("");
    eqDecRangeEndTextBox.setText("");
    galLonRangeStartTextBox.setText("");
    galLonRangeEndTextBox.setText("");
    galLatRangeStartTextBox.setText("");
    galLatRangeEndTextBox.setText("");
    // Radius and unit come from the defaults given to the constructor, so a reset returns to them
    // rather than to empty values.
    radiusPanel.getRadiusText()
        .setText(searchRadiusDefaultValue.getRadius());
    radiusPanel.setRadiusUnit(searchRadiusDefaultValue.getUnit());
    nameResolverListBox.setSelectedIndex(SIMBAD_INDEX);
  }

  /**
   * Inner non-static class, so it can only be created through an instance of PositionOptionsPanel.
   * It lists J2000 and then B1950, and selects index 0, J2000.
   */
  public class EquatorialEpochListBox extends DropdownList {
    public EquatorialEpochListBox(String baseId) {
      super(baseId, 8);
      this.addItem(
          "PositionOption-EquatorialEpochListBox-" + TapGuiConstants.Epoch.J2000.getDisplayValue(),
          TapGuiConstants.Epoch.J2000.getDisplayValue(),
          TapGuiConstants.Epoch.J2000.getDisplayValue());
      this.addItem(
          "PositionOption-EquatorialEpochListBox-" + TapGuiConstants.Epoch.B1950.getDisplayValue(),
          TapGuiConstants.Epoch.B1950.getDisplayValue(),
          TapGuiConstants.Epoch.B1950.getDisplayValue());
      this.setSelectedIndex(0);
    }
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getTargetName()
   */
  @Override
  public String getTargetName() {
    return this.nameTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getTargetNameResolver()
   */
  @Override
  public TapConstants.TargetNameResolver getTargetNameResolver() {
    // The selected value is a display value set in createNameCirclePanel; for example, the SIMBAD
    // entry's value is SIMBAD.getDisplayValue(), which get maps back to an enum.
    String resolverString = this.nameResolverListBox.getSelectedValue();
    return TapConstants.TargetNameResolver.get(resolverString);
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getRA()
   */
  @Override
  public TextBox getRA() {
    return this.eqRaTextBox;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getDec()
   */
  @Override
  public TextBox getDec() {
    return this.eqDecTextBox;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getRARangeStart()
   */
  @Override
  public TextBox getRARangeStart() {
    return this.eqRaRangeStartTextBox;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getRARangeEnd()
   */
  @Override
  public TextBox getRARangeEnd() {
    return this.eqRaRangeEndTextBox;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getDecRangeStart()
   */
  @Override
  public TextBox getDecRangeStart() {
    return this.eqDecRangeStartTextBox;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getDecRangeEnd()
   */
  @Override
  public TextBox getDecRangeEnd() {
    return this.eqDecRangeEndTextBox;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getLongitude()
   */
  @Override
  public String getLongitude() {
    // The galactic getters return the current text, while the equatorial ones return the TextBox
    // itself.
    return this.galLonTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getLatitude()
   */
  @Override
  public String getLatitude() {
    return this.galLatTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getLongitudeRangeStart()
   */
  @Override
  public String getLongitudeRangeStart() {
    return this.galLonRangeStartTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getLongitudeRangeEnd()
   */
  @Override
  public String getLongitudeRangeEnd() {
    return this.galLonRangeEndTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getLatitudeRangeStart()
   */
  @Override
  public String getLatitudeRangeStart() {
    return this.galLatRangeStartTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getLatitudeRangeEnd()
   */
  @Override
  public String getLatitudeRangeEnd() {
    return this.galLatRangeEndTextBox.getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getGeometricalSearchOption()
   */
  @Override
  public TapGuiConstants.GeometricalSearchOption getGeometricalSearchOption() {
    // Converts the stored radio label. Before any click it is the name label set in initView.
    return TapGuiConstants.GeometricalSearchOption.get(this.geometricalSearchOptionSelected);
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getRegionOfInterest()
   */
  @Override
  public TapGuiConstants.RegionOfInterest getRegionOfInterest() {
    // Reads the checkboxes directly. The circle is checked first, so it wins if both are set.
    // Circle unchecked and box checked gives BOX, and neither checked gives FOV.
    if (this.fieldOfViewPanel.getCircleCheckBox().getValue()) {
      return TapGuiConstants.RegionOfInterest.CIRCLE;
    } else if (this.fieldOfViewPanel.getBoxCheckBox().getValue()) {
      return TapGuiConstants.RegionOfInterest.BOX;
    }
    return TapGuiConstants.RegionOfInterest.FOV;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getRadius()
   */
  @Override
  public String getRadius() {
    // Returns the raw text of the radius box without parsing; checking the number is left to the
    // caller.
    return this.radiusPanel.getRadiusText().getText();
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getRadiusUnit()
   */
  @Override
  public TapGuiConstants.RadiusUnit getRadiusUnit() {
    // Maps the selected unit value to the enum through RadiusUnit.get.
    String radiusUnit = this.radiusPanel.getRadiusUnitListBox().getSelectedValue();
    return TapGuiConstants.RadiusUnit.get(radiusUnit);
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#setResolvedTarget(TapGuiResolvedTarget)
   */
  @Override
  public void setResolvedTarget(TapGuiResolvedTarget resolvedTarget) {
    // Ends the resolving state, stores the target and rewrites the status label. The typed name is
    // HTML-escaped before setHTML, so markup characters in it appear as text. For the name M31,
    // the label shows M31 in italics, then " resolved by " and the resolver's selected name. The
    // notResolved and targetNotFound styles left by a failed lookup are removed.
    this.isResolvingTarget = false;
    this.resolvedTarget = resolvedTarget;
    this.resolvedTargetPanel.setVisible(true);
    this.resolvedTargetPanel.getResolvedTargetHtmlLabel().setHTML(
        "<i>" + SafeHtmlUtils.htmlEscape(this.nameTextBox.getText()) + "</i>" + " resolved by "
            + this.nameResolverListBox.getSelectedName());
    this.resolvedTargetPanel.getResolvedTargetHtmlLabel().removeStyleName("notResolved");
    this.nameTextBox.removeStyleName("targetNotFound");
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getResolvedTarget()
   */
  @Override
  public TapGuiResolvedTarget getResolvedTarget() {
    return this.resolvedTarget;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#clearResolvedTarget()
   */
  @Override
  public void clearResolvedTarget() {
    // A failed lookup clears the stored target and still shows the panel, with a "Not resolved"
    // message. setResolvedTarget removes the "notResolved" style again.
    this.isResolvingTarget = false;
    this.resolvedTarget = null;
    this.resolvedTargetPanel.setVisible(true);
    // notResolved marks the label and targetNotFound marks the name box. setResolvingGoingOn and
    // setResolvedTarget both remove targetNotFound from the name box again.
    this.resolvedTargetPanel.getResolvedTargetHtmlLabel().addStyleName("notResolved");
    this.resolvedTargetPanel.getResolvedTargetHtmlLabel().setHTML(
        "<i>" + SafeHtmlUtils.htmlEscape(this.nameTextBox.getText()) + "</i>" + " Not resolved");
    this.nameTextBox.addStyleName("targetNotFound");
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#setResolvingGoingOn()
   */
  @Override
  public void setResolvingGoingOn() {
    // Marks a lookup in progress; setResolvedTarget or clearResolvedTarget clears it. Both found
    // and not-found styles come off the name box, but the label keeps the notResolved style from
    // an earlier failure until setResolvedTarget runs.
    this.isResolvingTarget = true;
    this.resolvedTargetPanel.setVisible(true);
    this.resolvedTargetPanel.getResolvedTargetHtmlLabel()
        .setHTML("Resolving" + " <i>" + SafeHtmlUtils.htmlEscape(this.nameTextBox.getText()) + " ...</i>");
    this.nameTextBox.removeStyleName("targetFound");
    this.nameTextBox.removeStyleName("targetNotFound");
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#isResolvingTarget()
   */
  @Override
  public boolean isResolvingTarget() {
    return this.isResolvingTarget;
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#getTargetNameTextBox()
   */
  @Override
  public TextBox getTargetNameTextBox() {
    return this.nameTextBox;
  }

  /**
   * Hide resolved target panel
   */
  @Override
  public void hideResolvedTargetPanel() {
    // Only hides the line. The stored target, the resolving flag and the styles are unchanged.
    Log.debug("Hiding panel");
    this.resolvedTargetPanel.setVisible(false);
  }

  /**
   * @see esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.form.geometry.GeometricalPositionPresenter.View#setNumMatchesTargetGivenByProposer(int)
   */
  @Override
  public void setNumMatchesTargetGivenByProposer(int numMatches) {
    // Reports the match count for a proposer-given name: M31 with 3 matches shows M31 in italics
    // followed by " has 3 target matches". A count of 0 is printed the same way. Unlike the other
    // status methods, it leaves isResolvingTarget and the stored target unchanged.
    this.resolvedTargetPanel.setVisible(true);
    this.resolvedTargetPanel.getResolvedTargetHtmlLabel()
        .setHTML("<i>" + SafeHtmlUtils.htmlEscape(this.nameTextBox.getText()) + "</i>" + " has " + numMatches
            + " target matches");
    this.nameTextBox.removeStyleName("targetNotFound");
  }

}
