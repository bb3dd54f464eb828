/*
 * Password input whose setId puts the id directly on its DOM element, letting it serve as a
 * TextBoxFunctions.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox;

import com.google.gwt.user.client.ui.PasswordTextBox;

public class DefaultPasswordTextBox extends PasswordTextBox implements TextBoxFunctions {


    @Override
	public void setId(String id) {
		getElement().setId(id);
    }
    
}
