/*
 * Default creator that returns a new DefaultEditUserTableWidget for each baseId; its initialize
 * does nothing.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.edit;

public class DefaultEditUserTableWidgetCreator implements EditUserTableWidgetCreator{

	public DefaultEditUserTableWidgetCreator() {
		
	}

	@Override
	public void initialize() {
		
	}

	@Override
	public EditUserTableWidget create(String baseId) {
		return new DefaultEditUserTableWidget(baseId);
	}

}
