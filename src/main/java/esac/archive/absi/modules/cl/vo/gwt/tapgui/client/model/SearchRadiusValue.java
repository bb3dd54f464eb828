/*
 * Mutable pair of a radius text and its unit, passed to the search panel as the default search
 * radius.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiConstants;

public class SearchRadiusValue 
{
	private String radius;
	private TapGuiConstants.RadiusUnit unit;
	
	
	public SearchRadiusValue(String radius, TapGuiConstants.RadiusUnit unit){
		this.radius = radius;
		this.unit = unit;
	}
	
	
	public String getRadius() {
		return radius;
	}
	public void setRadius(String radius) {
		this.radius = radius;
	}
	public TapGuiConstants.RadiusUnit getUnit() {
		return unit;
	}
	public void setUnit(TapGuiConstants.RadiusUnit unit) {
		this.unit = unit;
	}
	
	/**
	 * Needs a non-null unit, since it asks the unit for its display value.
	 */
	public String toString (){
		return "Radius: " + radius + " " + unit.getDisplayValue();
	}

}
