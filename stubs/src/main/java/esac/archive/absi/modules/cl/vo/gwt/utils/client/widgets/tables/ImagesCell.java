// Stand-in for the maker's utils library: a cell of clickable icons; a click hands the icon's key to the ValueUpdater.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gwt.cell.client.AbstractSafeHtmlCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safecss.shared.SafeStyles;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.SimpleSafeHtmlRenderer;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

/** Each icon is an &lt;img data-key="key" data-enabled="true|false"&gt;; clicks on disabled icons are ignored. */
public abstract class ImagesCell extends AbstractSafeHtmlCell<String> {

	public static final String KEY_ATTRIBUTE = "data-key";
	public static final String ENABLED_ATTRIBUTE = "data-enabled";

	private final Map<String, ImageResource> images = new LinkedHashMap<String, ImageResource>();

	public ImagesCell() {
		super(SimpleSafeHtmlRenderer.getInstance(), BrowserEvents.CLICK);
	}

	public void addImageResource(String key, ImageResource image) {
		images.put(key, image);
	}

	/** The icons in the order they were added. */
	public Map<String, ImageResource> getImagesToRender() {
		return images;
	}

	public SafeHtml formatCell(String key, SafeStyles style, ImageResource image, String title) {
		return formatCell(key, style, image, title, true);
	}

	public SafeHtml formatCell(String key, SafeStyles style, ImageResource image, String title, boolean enabled) {
		if (image == null) {
			return SafeHtmlUtils.EMPTY_SAFE_HTML;
		}
		// The prototype handles images that are clipped out of a sprite.
		Element img = AbstractImagePrototype.create(image).createElement();
		String ownStyle = img.getAttribute("style");
		String extra = style == null ? "" : style.asString();
		if (ownStyle != null && !ownStyle.isEmpty()) {
			extra = ownStyle + (ownStyle.trim().endsWith(";") ? "" : ";") + extra;
		}
		img.setAttribute("style", extra);
		img.setAttribute("title", title == null ? "" : title);
		img.setAttribute(KEY_ATTRIBUTE, key);
		img.setAttribute(ENABLED_ATTRIBUTE, String.valueOf(enabled));
		return SafeHtmlUtils.fromTrustedString(img.getString());
	}

	@Override
	public void onBrowserEvent(Context context, Element parent, String value, NativeEvent event,
			ValueUpdater<String> valueUpdater) {
		super.onBrowserEvent(context, parent, value, event, valueUpdater);
		if (!BrowserEvents.CLICK.equals(event.getType()) || valueUpdater == null) {
			return;
		}
		EventTarget target = event.getEventTarget();
		if (!Element.is(target)) {
			return;
		}
		Element e = Element.as(target);
		while (e != null && e != parent) {
			if (e.hasAttribute(KEY_ATTRIBUTE)) {
				if (!"false".equals(e.getAttribute(ENABLED_ATTRIBUTE))) {
					valueUpdater.update(e.getAttribute(KEY_ATTRIBUTE));
				}
				return;
			}
			e = e.getParentElement();
		}
	}
}
