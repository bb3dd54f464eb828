/*
 * Form operations callers use to configure, fill and submit a form and to react to its submit
 * events, without depending on the FormPanel class. setWidgetObject takes an Object, so each
 * implementation decides which content type it accepts.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.formpanel;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FormPanel;

public interface FormPanelFunctions {

    void initialize();

    void setAction(String action);

    void setEncoding(String encoding);

    void setMethod(String method);

    void setWidgetObject(Object widget);

    HandlerRegistration addSubmitHandler(FormPanel.SubmitHandler handler);

    HandlerRegistration addSubmitCompleteHandler(FormPanel.SubmitCompleteHandler handler);

    void submit();

    void reset();

}
