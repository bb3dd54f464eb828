/*
 * Builds FormPanelFunctions instances; initialize is a setup hook separate from create.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel;

public interface FormPanelCreator {
    public void initialize();

    public FormPanelFunctions create();
}
