/*
 * Declares a radius getter and a root-id setter, which SimpleCrossMatchPanel implements.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch;

public interface SimpleCrossMatchFunctions{
	public String getRadius();
	public void setId(String id);
}
