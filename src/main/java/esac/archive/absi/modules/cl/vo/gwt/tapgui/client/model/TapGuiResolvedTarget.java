/*
 * Mutable holder for a resolved target's name, its RA and Dec as decimal-degree strings, and a
 * result count, with helpers that reformat the coordinate strings for display.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model;

import com.google.gwt.i18n.client.NumberFormat;

public class TapGuiResolvedTarget {

	private String targetName;
	private String raDegrees;
	private String decDegrees;
	private int numResults;
	
	
	
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getRaDegrees() {
		return raDegrees;
	}
	public void setRaDegrees(String raDegrees) {
		this.raDegrees = raDegrees;
	}
	public String getDecDegrees() {
		return decDegrees;
	}
	public void setDecDegrees(String decDegrees) {
		this.decDegrees = decDegrees;
	}
	public int getNumResults() {
		return numResults;
	}
	public void setNumResults(int numResults) {
		this.numResults = numResults;
	}
		
	
	/**
	 * Parses the stored string on each call, so a null or non-numeric value throws; the '#' digits
	 * print at most six decimals and drop trailing zeros, e.g. "10.500000" becomes "10.5".
	 */
	public String getRaDegreesFormatted(){
		double raDouble = Double.parseDouble(raDegrees);
		NumberFormat formatter = NumberFormat.getFormat("#.######");
		return formatter.format(raDouble);
	}
	
	
	/**
	 * Same as the RA form but with at most five decimals, e.g. "-5.1234567" becomes "-5.12346".
	 */
	public String getDecDegreesFormatted(){
		double decDouble = Double.parseDouble(decDegrees);
		NumberFormat formatter = NumberFormat.getFormat("#.#####");
		return formatter.format(decDouble);
	}
	
	
	/**
	 * Prints the raw strings rather than the formatted ones, and leaves out the result count.
	 */
	public String toString(){
		return "ResolvedCoordinates:  [TargetName, RA, Dec] = [" + targetName + ", " +
				getRaDegrees() + ", " + getDecDegrees() + "]";
	}

}
