package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Image;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ClientListBox;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

/**
 * Builders of small widgets shared by several panels.
 */
public class TapGuiGraphicUtils {

	/**
	 * A button showing the icon followed by the caption.
	 */
	public static Button createButton(String caption, Image icon) {
		Button button = new Button();
		icon.getElement().getStyle().setVerticalAlign(VerticalAlign.MIDDLE);
		icon.getElement().getStyle().setMarginRight(5, Unit.PX);
		button.getElement().appendChild(icon.getElement());
		SpanElement text = Document.get().createSpanElement();
		text.setInnerText(caption);
		text.getStyle().setVerticalAlign(VerticalAlign.MIDDLE);
		button.getElement().appendChild(text);
		return button;
	}

	/**
	 * A list of the download formats: item text is the format title (e.g. "VOTable"), item value the
	 * format name sent to the service (e.g. "votable"). The first one is selected.
	 */
	public static ClientListBox getDownloadFormatsWidget(String id, boolean isMultipleSelect) {
		ClientListBox list = new ClientListBox(isMultipleSelect);
		list.setId(id);
		for (UwsConstants.OutputFormat format : UwsConstants.OutputFormat.values()) {
			list.addItem(format.getTitle(), format.name());
		}
		list.setSelectedIndex(0);
		return list;
	}
}
