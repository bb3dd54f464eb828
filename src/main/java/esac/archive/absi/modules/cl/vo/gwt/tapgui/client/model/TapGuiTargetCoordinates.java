/*
 * Mutable RA and Dec pair in degrees, held as boxed Doubles that stay null after the no-argument
 * constructor, with three-decimal display formatting.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model;

import com.google.gwt.i18n.client.NumberFormat;

public class TapGuiTargetCoordinates {

	private Double raDegrees;
	private Double decDegrees;
	
	
	public TapGuiTargetCoordinates(){}
	
	public TapGuiTargetCoordinates(Double raDegrees, Double decDegrees){
		this.raDegrees = raDegrees;
		this.decDegrees = decDegrees;
	}

	public Double getRaDegrees() {
		return raDegrees;
	}

	public void setRaDegrees(Double raDegrees) {
		this.raDegrees = raDegrees;
	}

	public Double getDecDegrees() {
		return decDegrees;
	}

	public void setDecDegrees(Double decDegrees) {
		this.decDegrees = decDegrees;
	}
	
	/**
	 * The Double is unboxed for formatting, so a null RA throws; e.g. 83.63308 formats as
	 * "83.633".
	 */
	public String getRaDegreesFormatted(){
		NumberFormat formatter = NumberFormat.getFormat("#.###");
		return formatter.format(raDegrees);
	}
	
	public String getDecDegreesFormatted(){
		NumberFormat formatter = NumberFormat.getFormat("#.###");
		return formatter.format(decDegrees);
	}
	
	/**
	 * Uses the raw fields, so a null coordinate prints as "null" instead of throwing.
	 */
	public String toString(){
		return "CoordinatesTarget: " + " [RA (deg), Dec (deg)] = [" +
				raDegrees + ", " + decDegrees + "]";
	}
	
}
