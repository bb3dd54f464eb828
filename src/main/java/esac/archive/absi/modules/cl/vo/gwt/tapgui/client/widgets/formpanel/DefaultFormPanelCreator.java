/*
 * Default creator that needs no setup; each create call returns a new DefaultFormPanel.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel;

public class DefaultFormPanelCreator implements FormPanelCreator {
    @Override
    public void initialize() {
    }

    @Override
    public FormPanelFunctions create() {
        return new DefaultFormPanel();
    }
}
