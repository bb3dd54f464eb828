// Stand-in for the maker's tree library: a label with a "?" that pops up its help text.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.searchfield;

import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;

public class HelpLabel extends Composite {

	/**
	 * @param baseId element id prefix (the caller sets the id of the label itself)
	 * @param label visible text
	 * @param helpTitle title of the help popup
	 * @param helpText help text
	 */
	public HelpLabel(String baseId, String label, final String helpTitle, final String helpText) {
		FlowPanel panel = new FlowPanel();
		panel.getElement().getStyle().setProperty("whiteSpace", "nowrap");
		InlineLabel text = new InlineLabel(label);
		text.setTitle(helpText);
		panel.add(text);

		final InlineLabel help = new InlineLabel("?");
		help.addStyleName("tree-HelpLabel-help");
		help.getElement().getStyle().setCursor(Cursor.POINTER);
		help.getElement().getStyle().setMarginLeft(3, Unit.PX);
		help.getElement().getStyle().setFontSize(80, Unit.PCT);
		help.getElement().getStyle().setProperty("verticalAlign", "super");
		help.setTitle(helpText);
		help.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				DecoratedPopupPanel popup = new DecoratedPopupPanel(true);
				FlowPanel content = new FlowPanel();
				if (helpTitle != null && !helpTitle.isEmpty()) {
					Label t = new Label(helpTitle);
					t.getElement().getStyle().setProperty("fontWeight", "bold");
					content.add(t);
				}
				content.add(new Label(helpText));
				popup.setWidget(content);
				popup.showRelativeTo(help);
			}
		});
		panel.add(help);
		initWidget(panel);
	}

	/** A label whose help has no separate title. */
	public HelpLabel(String baseId, String label, String helpText) {
		this(baseId, label, null, helpText);
	}
}
