/*
 * GWT FormPanel adapted to FormPanelFunctions; initialize does nothing.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel;

import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Widget;

public class DefaultFormPanel extends FormPanel implements FormPanelFunctions {

    @Override
    public void initialize() {
    }

    /**
     * The argument must be a Widget; any other type makes the cast throw ClassCastException.
     */
    @Override
    public void setWidgetObject(Object widget) {
        setWidget((Widget) widget);
    }
}
