/*
 * Declares localizable label texts for query form fields, catalogue sections, account details and
 * result tabs, read through GWT's Constants mechanism. GWT.create on this interface yields an
 * object whose methods return each text for the current locale, falling back to the
 * @DefaultStringValue when no localized value is given. Method names act as the lookup keys, so
 * renaming a method detaches it from its translations.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form;

import com.google.gwt.i18n.client.Constants;

public interface HelpConstants extends Constants {

	//Common
	@DefaultStringValue("Target Name")
	String targetName();

	@DefaultStringValue("Radius")
	String radius();

	/**
	 * raCircle and raBox share a default text but are distinct keys, so a locale may word the
	 * circle and box fields differently; the same holds for decCircle and decBox and for the
	 * longitude and latitude pairs.
	 */
	@DefaultStringValue("RA")
	String raCircle();

	@DefaultStringValue("Dec")
	String decCircle();

	@DefaultStringValue("RA")
	String raBox();

	@DefaultStringValue("Dec")
	String decBox();

	@DefaultStringValue("Longitude")
	String lonCircle();

	@DefaultStringValue("Latitude")
	String latCircle();

	@DefaultStringValue("Longitude")
	String lonBox();

	@DefaultStringValue("Latitude")
	String latBox();

	@DefaultStringValue("Target List File Name")
	String targetListFileName();

	@DefaultStringValue("Coordinates List File Name")
	String coordinatesListFileName();

	/**
	 * The key is icrs while the default text is the general label shown; lookups go by the method
	 * name, not the text.
	 */
	@DefaultStringValue("Coordinate System")
	String icrs();

	// XMM specific
	@DefaultStringValue("Observation ID")
	String observationId();

	@DefaultStringValue("Revolution")
	String revolution();

	@DefaultStringValue("Status")
	String status();

	@DefaultStringValue("Availability")
	String availability();

	@DefaultStringValue("Start time")
	String startTime();

	@DefaultStringValue("Duration")
	String duration();

	@DefaultStringValue("Target Type")
	String targetType();

	// categories
	@DefaultStringValue("Proposal ID")
	String proposalId();

	@DefaultStringValue("PI Name")
	String piName();

	@DefaultStringValue("String in Abstract")
	String stringInAbstract();

	@DefaultStringValue("Proposal Category")
	String proposalCategory();

	@DefaultStringValue("Proposal Program")
	String proposalProgram();

	// epic
	@DefaultStringValue("Exposure Duration")
	String exposureDuration();

	@DefaultStringValue("XMM-Newton EPIC Source Catalogue")
	String epicCatalogue();

	@DefaultStringValue("Detection Likelihood")
	String detectionLikelihood();

	@DefaultStringValue("Total Flux")
	String totalFlux();

	@DefaultStringValue("Source Quality Flag")
	String sourceQualityFlag();

	@DefaultStringValue("Counts")
	String counts();

	@DefaultStringValue("Count Rates")
	String countRates();

	@DefaultStringValue("Hardness")
	String hardness();

	@DefaultStringValue("Background")
	String background();

	@DefaultStringValue("Exposures Filter")
	String exposuresFilter();

	@DefaultStringValue("Esposures Data Mode")
	String exposuresDataMode();

	@DefaultStringValue("Vignetting")
	String vignetting();

	@DefaultStringValue("Encircled")
	String encircled();

	@DefaultStringValue("Off-Axis")
	String offAxis();

	// OM
	@DefaultStringValue("XMM-OM Source Catalogue")
	String omCatalogue();

	@DefaultStringValue("Source Magnitude")
	String sourceMagnitude();

	@DefaultStringValue("Detection Significance")
	String detectionSignificance();

	@DefaultStringValue("Source Flux")
	String sourceFlux();

	@DefaultStringValue("XMM-Newton Slew Source Catalogue")
	String slewCatalogue();

	/**
	 * catalog returns the singular label, while catalogues further down returns the plural.
	 */
	@DefaultStringValue("Catalogue")
	String catalog();

	@DefaultStringValue("False detection")
	String falseDetection();

	@DefaultStringValue("Within Extended")
	String withinExtended();

	@DefaultStringValue("Position Suspect")
	String positionSuspect();

	@DefaultStringValue("Source near Edge")
	String sourceNearEdge();

	@DefaultStringValue("Halo")
	String halo();

	@DefaultStringValue("High Background")
	String highBackground();

	@DefaultStringValue("Slew Count Rate")
	String slewCountRate();

	@DefaultStringValue("Slew Hardness")
	String slewHardness();

	@DefaultStringValue("Slew Detection")
	String slewDetection();

	@DefaultStringValue("Slew Background")
	String slewBackground();

	@DefaultStringValue("Slew Image Background Rate")
	String slewBackgroundImage();

	@DefaultStringValue("Slew Exp. Time")
	String slewExpTime();

	//User
	@DefaultStringValue("User name")
	String userName();

	/**
	 * These return caption text only, never a stored user value.
	 */
	@DefaultStringValue("Password")
	String password();

	@DefaultStringValue("Your Password")
	String yourPassword();

	@DefaultStringValue("Confirm Password")
	String confirmPassword();

	@DefaultStringValue("email")
	String email();

	@DefaultStringValue("Name")
	String name();

	@DefaultStringValue("Surname")
	String surname();

	@DefaultStringValue("Institute")
	String institute();

	@DefaultStringValue("Street Address")
	String address();

	@DefaultStringValue("City/Town")
	String city();

	@DefaultStringValue("State/Province")
	String province();

	@DefaultStringValue("Zipcode")
	String zipcode();

	@DefaultStringValue("Country")
	String country();

	@DefaultStringValue("Phone")
	String phone();

	@DefaultStringValue("Fax")
	String fax();

	//recent query date tabs
	@DefaultStringValue("Observations")
	String observations();

	@DefaultStringValue("Sources")
	String sources();

	@DefaultStringValue("Slew Observations")
	String slewObs();

	@DefaultStringValue("Catalogues")
	String catalogues();


}
