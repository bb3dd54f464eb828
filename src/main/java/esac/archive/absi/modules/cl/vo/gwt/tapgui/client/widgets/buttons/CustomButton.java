/*
 * A button whose DOM is rebuilt from two stored fields, an optional icon and a text. Each setter
 * stores its value and redraws the whole content, so the order of setText and setResource calls
 * does not matter.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.buttons;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Image;

/**
 * Button showing an optional icon before its text.
 */
public class CustomButton extends Button {

	/**
	 * The text is kept here because render() replaces the element's children. getText() returns
	 * this field, not the DOM contents.
	 */
	private String text = "";
	private ImageResource resource;

	public CustomButton() {
		super();
	}

	@Override
	public void setText(String text) {
		// null is stored as "", so the span always gets a non-null string.
		this.text = text == null ? "" : text;
		render();
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * Sets the icon shown before the text.
	 */
	public void setResource(ImageResource resource) {
		this.resource = resource;
		render();
	}

	private void render() {
		Element element = getElement();
		// Removing the old children makes repeated calls replace the icon and span instead of
		// adding more.
		element.removeAllChildren();
		if (resource != null) {
			// A new Image widget is created on every render from the stored resource.
			Image icon = new Image(resource);
			icon.getElement().getStyle().setVerticalAlign(VerticalAlign.MIDDLE);
			icon.getElement().getStyle().setMarginRight(5, Unit.PX);
			element.appendChild(icon.getElement());
		}
		SpanElement span = Document.get().createSpanElement();
		span.setInnerText(text);
		span.getStyle().setVerticalAlign(VerticalAlign.MIDDLE);
		element.appendChild(span);
	}
}
