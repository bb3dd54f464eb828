/*
 * Declares a single setter that AdvancedCrossMatchPanel implements to assign its root element id.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch;

public interface AdvancedCrossMatchFunctions{
	public void setId(String id);
}
