package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.textbox;

import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.shared.HandlerRegistration;

/**
 * Common operations shared by DefaultTextBox and DefaultPasswordTextBox, so callers can use either
 * box.
 */
public interface TextBoxFunctions {

	/**
	 * This method is used to specify the width and the height of the
	 * <code>TextBox</code>
	 * 
	 * @param width
	 *            width of the <code>TextBox</code>
	 * @param height
	 *            height of the <code>TextBox</code>
	 */
	public void setSize(String width, String height);

	/**
	 * Sets the text inside the <code>TextBox</code>
	 * 
	 * @param text
	 *            text to be set inside the <code>TextBox</code>
	 */
	public void setText(String text);

	/**
	 * Retrieves the text inside the <code>TextBox</code>
	 * 
	 * @return the text inside the <code>TextBox</code>
	 */
	public String getText();

	/**
	 * Sets the id of the underlying element.
	 * @param id element id
	 */
	public void setId(String id);

	/**
	 * DefaultTextBox simulates only a key-up on paste, so handlers registered here are not called
	 * for pasted text.
	 */
	HandlerRegistration addKeyPressHandler(KeyPressHandler handler);
}
