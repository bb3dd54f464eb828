/*
 * Shows a modal dialog that lists ADQL query examples in a scrolling two-column table, with
 * descriptions on the left and queries on the right. Row 0 is a bold header, and each example
 * fills one row after it. setQueryExamples stores the list and rebuilds the table. A click handler
 * registered on the table through getTableHandler can pass its ClickEvent to getExampleForEvent.
 * That method maps the clicked row back to the example's query and skips the header row. The cells
 * show each example's visible query, but a click returns its getQuery value.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.adql.AdqlQueryItem;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.QueryExamplesPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.table2.FlexTableAdvanced;

import java.util.List;

public class DialogQueryExamples extends DialogBox implements QueryExamplesPresenter.View {
	
	/**
	 * Prefix inserted after baseId in every element id this dialog sets, e.g. baseId +
	 * "DialogQueryExamples-" + "Button-cancelButton".
	 */
	private static final String GWT_BASE_ID = "DialogQueryExamples-";	

	private final Resources resources = GWT.create(Resources.class);

	private Button cancelButton;

	/**
	 * Null until setQueryExamples is called; element i of this list fills table row i+1.
	 */
	private List<AdqlQueryItem> examples;

	private FlexTableAdvanced examplesTable;

	private Label examplesTableDescription;

	private Label examplesTableAdql;

	private String baseId;
	
	public DialogQueryExamples(String baseId, String appTitle) {
		// baseId is kept in a field because populateExamplesTable builds per-row ids after the
		// constructor has returned.
		this.baseId = baseId;
		initView(baseId, appTitle);

	}

	private void initView(String baseId, String appTitle) {
		setGlassEnabled(true);

		setSize("800px", "500px");

		Widget titlePanel = createTitlePanel(appTitle);
		titlePanel.getElement().setId(baseId+GWT_BASE_ID+"Widget-"+"titlePanel");


		HorizontalPanel buttonsPanel = new HorizontalPanel();
		buttonsPanel.setSpacing(10);
		buttonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		
		cancelButton = new Button("Cancel");
		cancelButton.getElement().setId(baseId+GWT_BASE_ID+"Button-"+"cancelButton");
		cancelButton.setSize("180px", "30px");
		cancelButton.setStyleName("google-button-esa");

		buttonsPanel.add(cancelButton);
		
		examplesTableDescription = new Label("Description");
		examplesTableDescription.getElement().setId(baseId+GWT_BASE_ID+"Label-"+"examplesTableDescription");
		
		examplesTableAdql = new Label("ADQL query");
		examplesTableAdql.getElement().setId(baseId+GWT_BASE_ID+"Label-"+"examplesTableAdql");
		
		examplesTable = getExamplesTable();
		examplesTable.getElement().setId(baseId+GWT_BASE_ID+"FlexTable-"+"examplesTable");
		
		// The example list is still null here, so this first pass draws only the header row.
		populateExamplesTable();
		
		ScrollPanel spExamples = new ScrollPanel();		
		spExamples.setWidget(examplesTable);
		// The examples table scrolls inside a 700 by 400 pixel area of the 800 by 500 dialog, so a
		// long list does not enlarge the dialog.
		spExamples.setSize("700px", "400px");
		
		FlexTable table = new FlexTable();

		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();

		// Row -----------------------------
		int row = 0;
		
		table.setWidget(row, 0, titlePanel);
		cellFormatter.setColSpan(row, 0, 2);		
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);


		// Row -----------------------------
		row++;
		
		table.setWidget(row, 0, spExamples);
		cellFormatter.setColSpan(row, 0, 2);		
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_BOTTOM);


		// Row -----------------------------
		row++;

		table.setWidget(row, 0, buttonsPanel);
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);

		// Row -----------------------------
		row++;
		
		getElement().getStyle().setZIndex(100); // put on top
		setWidget(table);
		
		
	}

	private Widget createTitlePanel(String appTitle) {

		Image icon = new Image(resources.logoIcon());
		Label searchLabel = new Label(appTitle + "Query examples");
		searchLabel.setStyleName("tapgui-Label-XXL");

		FlexTable panel = new FlexTable();
		panel.setCellPadding(0);
		panel.setCellSpacing(5);
		HTMLTable.CellFormatter cellFormatter = panel.getCellFormatter();
		cellFormatter.setHorizontalAlignment(0, 0, HasHorizontalAlignment.ALIGN_RIGHT);
		cellFormatter.setHorizontalAlignment(0, 1, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_MIDDLE);

		panel.setWidget(0, 0, icon);
		panel.setWidget(0, 1, searchLabel);
		return panel;
	}
	
	
	private FlexTableAdvanced getExamplesTable() {

		FlexTableAdvanced table = new FlexTableAdvanced("#FFFFFF", "#F6F9FF", "#eeeeee", true, 1);
		
		table.setCellPadding(8);
		table.setCellSpacing(8);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		return table;
	}

	
	
	/**
	 * Rebuilds the table from scratch: removeAllRows drops any earlier rows, the same two header
	 * labels are placed again in row 0, and each example then takes one row from row 1 onward.
	 */
	private void populateExamplesTable() {
		
		FlexTable.FlexCellFormatter cellFormatter = examplesTable.getFlexCellFormatter();
		examplesTable.removeAllRows();
		
		// Row -----------------------------
		int row = 0;
		
		examplesTable.setWidget(row, 0, examplesTableDescription);
		examplesTable.setWidget(row, 1, examplesTableAdql);
		cellFormatter.addStyleName(row, 0, "tapgui-FlexTable-bold");
		cellFormatter.addStyleName(row, 1, "tapgui-FlexTable-bold");
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
		cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
		
		// Row -----------------------------
		row++;
		
		// With no list set, the table keeps only its header.
		if (examples == null)
			return;
		
		for (AdqlQueryItem example : examples) {
			
			// Description and query go into HTML widgets, so markup in their text is rendered
			// rather than shown literally.
			HTML description = new HTML(example.getDescription());
			// Ids carry the table row number, so the first example's cells end in "description-1"
			// and "adql-1".
			description.getElement().setId(baseId+GWT_BASE_ID+"Label-"+"description-"+row);
			description.getElement().getStyle().setProperty("color", "#003366");
			// The cell shows getVisibleQuery, while getExample returns getQuery for the same item.
			HTML adql = new HTML(example.getVisibleQuery());																								
			adql.getElement().setId(baseId+GWT_BASE_ID+"HTML-"+"adql-"+row);
			
			
			examplesTable.setWidget(row, 0, description);
			examplesTable.setWidget(row, 1, adql);
			cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_LEFT);
			cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_TOP);
			cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
			cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_TOP);
			
			cellFormatter.addStyleName(row, 0, "header");

			// Set Background color alternate lines
			if ((row%2)!= 0) {
				cellFormatter.addStyleName(row, 0, "tapgui.backgroundList1");										
				cellFormatter.addStyleName(row, 1, "tapgui.backgroundList1");										
			}
			
			// Row -----------------------------
			row++;
		}
		
		
	}
	
	@Override
	public HasClickHandlers getCancelButton() {
		return cancelButton;
	}

	public interface Resources extends ClientBundle {

		@Source("database_prompt_b64x64.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource logoIcon();

		@Source("search-icon.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource searchIcon();

	}

	@Override
	public HasClickHandlers getTableHandler() {
		// Click handlers attached here cover the whole table; getExampleForEvent then works out
		// which row was hit.
		return examplesTable;
	}

	@Override
	public String getExample(int index) {
		// index counts examples from zero, not table rows, and is passed to the list with no range
		// check.
		return examples.get(index).getQuery();
	}
	

	@Override
	public void setQueryExamples(List<AdqlQueryItem> queryExamples) {
		this.examples = queryExamples;
		
		// Setting a new list redraws the table immediately.
		populateExamplesTable();
		
	}
	
	@Override
	public String getExampleForEvent(ClickEvent event) {

		// Returns "" for a click outside any cell or on the header. A click on table row 3 gives
		// rowIndex 2, which is the third example's query.
		String query="";
		HTMLTable.Cell cell = examplesTable.getCellForEvent(event);
		if (cell == null) {
			return query;
		}

		// first row holds the column headers
		int rowIndex = cell.getRowIndex() - 1;

		// Row 0 yields -1, so a header click never reaches getExample, including when no examples
		// are set.
		if (rowIndex >= 0) {
			query = getExample(rowIndex);									
		}

		return query;
	}

	

}
