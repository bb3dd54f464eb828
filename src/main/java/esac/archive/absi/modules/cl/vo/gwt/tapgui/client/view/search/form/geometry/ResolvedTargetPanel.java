package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.form.geometry;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

/**
 * Resolve target panel. <br>
 * Displays the resolved coordinates (title RA Dec)
 * 
 *
 */
public class ResolvedTargetPanel extends Composite {

	/** Resolved target HTML label where Ra and Dec resolved are shown */
	private HTML resolvedTargetHtmlLabel;
	/**
	 * Package-private so that code in the same package can reach the layout panel directly.
	 */
	HorizontalPanel panel;

	public ResolvedTargetPanel() {
		initView();
	}

	/**
	 * Init view
	 */
	public void initView() {

		// Resolved Coordinates panel
		panel = new HorizontalPanel();
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		panel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		
		// Starts empty. Callers fill in the resolved coordinates through
		// getResolvedTargetHtmlLabel.
		resolvedTargetHtmlLabel = new HTML("");
		resolvedTargetHtmlLabel.setStyleName("tapgui-resolvedCoordinatesLabel");
		panel.add(resolvedTargetHtmlLabel);

		// Init Class
		initWidget(panel);
	}

	/**
	 * @return the resolvedTargetHtmlLabel
	 */
	public HTML getResolvedTargetHtmlLabel() {
		return resolvedTargetHtmlLabel;
	}

	/**
	 * @param resolvedTargetHtmlLabel the resolvedTargetHtmlLabel to set
	 */
	public void setResolvedTargetHtmlLabel(HTML resolvedTargetHtmlLabel) {
		this.resolvedTargetHtmlLabel = resolvedTargetHtmlLabel;
	}

}
