/*
 * Creates an EditUserTableWidget for a given baseId, with an initialize hook.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit;

public interface EditUserTableWidgetCreator {

	public void initialize();

	public EditUserTableWidget create(String baseId);

}
