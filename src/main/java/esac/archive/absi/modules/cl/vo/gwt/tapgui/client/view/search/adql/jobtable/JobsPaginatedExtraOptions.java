/*
 * Builds the bar of controls shown with the jobs table: a download-format list, a filter button, a
 * session-filter checkbox with its label, a select-all checkbox and a delete button. These sit in
 * small horizontal panels inside a full-width panel aligned to the right. All widgets are created
 * once in the constructor. Callers reach them only through click or value-change handler
 * interfaces and a few setters, so event wiring lives outside this class. Each element id joins
 * the caller's prefix, a fixed class prefix and a widget name.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.jobtable;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiGraphicUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ClientListBox;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewExtraOptions;

/**
 * Extra options shown above the jobs table.
 */
public class JobsPaginatedExtraOptions extends Composite implements TableViewExtraOptions {

	/**
	 * Added after the caller's baseId in every element id; for example, baseId "X-" gives
	 * "X-JobsPaginatedExtraOptions-CheckBox-filterSession".
	 */
	private static final String GWT_BASE_ID = "JobsPaginatedExtraOptions-";

	/**
	 * Button HTML used while a jobs filter is active; setFilterIsActive switches between this and
	 * JOBS_FILTER_APPLY.
	 */
	private static final String JOBS_FILTER_EDIT = "<div style=\"color: #ff0000; font-weight: bold;\">Edit jobs filter</div>";
	private static final String JOBS_FILTER_APPLY = "<div style=\"color: #000000; font-weight: normal\">Apply jobs filter</div>";

	private CheckBox filterSession;
	private Button removeButton;
	private CheckBox selectAllJobs;
	private Button filterJobsButton;
    private ClientListBox downloadFormat;
	private Label filterThisSessionLabel;

	/**
	 * Returned to the table through getWidth only; it is never applied to the panel, whose width
	 * is set to 100%.
	 */
	private double WIDTH = 700;

	public JobsPaginatedExtraOptions(final String baseId) {
		initView(baseId);
	}

	private void initView(final String baseId) {
        downloadFormat = TapGuiGraphicUtils.getDownloadFormatsWidget(baseId + GWT_BASE_ID
                + "ClientListBox-downloadFormat", false);

		final HorizontalPanel jobOptionsPanel = new HorizontalPanel();
		jobOptionsPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		jobOptionsPanel.setWidth("100%");
		jobOptionsPanel.setSpacing(7);
		jobOptionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		// Check: Filter by current session [DEFAULT: True]
		filterSession = new CheckBox();
		filterSession.getElement().setId( baseId + GWT_BASE_ID + "CheckBox-filterSession");
		// Session filtering starts on, so getFilterSessionValue returns true until the value is
		// changed.
		filterSession.setValue(true);

		// Button: Delete selected jobs
		removeButton = new Button("Delete selected jobs");
		removeButton.getElement().setId( baseId + GWT_BASE_ID + "Button-removeButton");

		// Check: Select all jobs
		selectAllJobs = new CheckBox();
		selectAllJobs.getElement().setId( baseId + GWT_BASE_ID + "CheckBox-selectAllJobs");

		// Button: filter search uws jobs
		filterJobsButton = new Button();
		filterJobsButton.getElement().setId( baseId + GWT_BASE_ID + "Button-filterJobsButton");

		// By defect, filter jobs is not active. The btn should say "Apply jobs
		// filter"
		filterJobsButton.setHTML(JOBS_FILTER_APPLY);

		// From left to right, hpOptions holds the download format, the filter button, the session
		// filter, select-all and the delete button.
		final HorizontalPanel hpOptions = new HorizontalPanel();


        HorizontalPanel hpDownloadFormat = new HorizontalPanel();
		hpDownloadFormat.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hpDownloadFormat.setSpacing(2);
        hpDownloadFormat.getElement().getStyle().setMarginRight(10, Style.Unit.PX);
        hpDownloadFormat.add(new Label("Download format:"));
        hpDownloadFormat.add(downloadFormat);

        hpOptions.add(hpDownloadFormat);
		hpOptions.add(filterJobsButton);

		final HorizontalPanel hpFilterBySession = new HorizontalPanel();
		hpFilterBySession.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hpFilterBySession.setSpacing(2);
		filterThisSessionLabel = new Label("Filter this session");
		filterThisSessionLabel.getElement().setId( baseId + GWT_BASE_ID + "Label-filterThisSessionLabel");
		hpFilterBySession.add(filterThisSessionLabel);
		hpFilterBySession.add(filterSession);
		hpOptions.add(hpFilterBySession);

		final HorizontalPanel hpSelectAllJobs = new HorizontalPanel();
		hpSelectAllJobs.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hpSelectAllJobs.setSpacing(2);
		hpSelectAllJobs.add(new Label("Select all jobs"));
		hpSelectAllJobs.add(selectAllJobs);
		hpOptions.add(hpSelectAllJobs);

		hpOptions.add(removeButton);

		jobOptionsPanel.add(hpOptions);

		// Must run after the panel is complete and before any caller uses getElement on this
		// Composite; JobsPaginatedPanel sets this widget's id right after construction.
		initWidget(jobOptionsPanel);
	}

	@Override
	public Widget getExtraOptionsWidget() {
		// The composite itself is the widget the table shows as its extra options.
		return this;
	}

	@Override
	public double getWidth() {
		return WIDTH;
	}

	public HasValueChangeHandlers<Boolean> getFilterSession() {
		return filterSession;
	}

	public HasValueChangeHandlers<Boolean> getSelectAllJobs() {
		return selectAllJobs;
	}

	public HasClickHandlers getJobsFilterButton() {
		return filterJobsButton;
	}

	public HasClickHandlers getRemoveSelectedJobsButton() {
		return removeButton;
	}

	public void setFilterSessionVisible(boolean visible) {
		filterSession.setVisible(visible);
		// The label is hidden together with the checkbox so no caption is left without its
		// control.
		filterThisSessionLabel.setVisible(visible);
	}

	public void setFilterSessionEnabled(boolean enabled) {
		filterSession.setEnabled(enabled);
	}

	public boolean getFilterSessionValue() {
		return filterSession.getValue();
	}

    /**
     * Returns the selected download format
     */
    public String getDownloadFormat() {
        // Reads the option value, not the visible text, of the entry that is currently selected.
        return downloadFormat.getValue(downloadFormat.getSelectedIndex());
    }

	public void setFilterIsActive(final boolean isActive) {
        // Red bold "Edit" marks an active filter, and black "Apply" is the default state set in
        // initView.
        if(isActive){
            filterJobsButton.setHTML(JOBS_FILTER_EDIT);
        }else{
            filterJobsButton.setHTML(JOBS_FILTER_APPLY);
        }
	}

	public void clearSelectedAllJobs(){
    	// setValue with a single argument does not fire a ValueChangeEvent, so handlers added
    	// through getSelectAllJobs are not called.
    	selectAllJobs.setValue(false);
    }

}
