/*
 * Builds a one-row form inside a scroll panel: a "Radius" label, a text box prefilled with "1.0",
 * and an "(in arcseconds)" label. The presenter reads the radius as a string through getRadius and
 * can overwrite it with setRadius. No parsing or range check happens here, so empty or non-numeric
 * text reaches the caller unchanged.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.adql.xmatch;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql.xmatch.SimpleCrossMatchPresenter;

public class SimpleCrossMatchPanel extends Composite 
implements SimpleCrossMatchPresenter.View, SimpleCrossMatchFunctions {
	
	private static final String GWT_BASE_ID = "SimpleCrossMatchPanel-";

	/**
	 * Initial radius text, put into the box when the panel is built.
	 */
	public static final String DEFAULT_RADIUS_VALUE = "1.0";
	private static final String PANEL_WIDTH = "800px";

	private TextBox radius;

	public SimpleCrossMatchPanel(String baseId) {
		initView(baseId);

	}

	private void initView(String gwtBaseId) {
		
		this.radius = new TextBox();
		// With a base id of "search-" this gives "search-SimpleCrossMatchPanel-TextBox-radius".
		this.radius.getElement().setId(gwtBaseId + GWT_BASE_ID + "TextBox-radius");
		this.radius.setStyleName("ufa-gwt-NumericalTextBox-TextBox");
		this.radius.setText(DEFAULT_RADIUS_VALUE);

		FlexTable table = new FlexTable();
		table.setCellPadding(2);
		table.addStyleName("tapgui-FlexTable-SearchFormPanel");
		FlexTable.FlexCellFormatter cellFormatter = table.getFlexCellFormatter();
		int row=0;

		// Panel 
		table.setWidget(row,0,new Label("Radius"));
		table.setWidget(row,1,radius);
		table.setWidget(row,2,new Label("(in arcseconds)"));
		cellFormatter.setHorizontalAlignment(row, 0, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 0, HasVerticalAlignment.ALIGN_MIDDLE);
		cellFormatter.setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 1, HasVerticalAlignment.ALIGN_BOTTOM);
		cellFormatter.setHorizontalAlignment(row, 2, HasHorizontalAlignment.ALIGN_CENTER);
		cellFormatter.setVerticalAlignment(row, 2, HasVerticalAlignment.ALIGN_MIDDLE);
		// The three cells are centred horizontally, but only the text box is bottom-aligned
		// vertically.
		row++;			

		ScrollPanel scrollPanel = new ScrollPanel();
		// Unlike the advanced panel, no size is set on this scroll panel.
		scrollPanel.add(table);

		initWidget(scrollPanel);
	}

	@Override
	public String getRadius() {
		 // For a TextBox, getValue returns the same current text that setRadius writes with
		 // setText.
		 return this.radius.getValue();
	}

	@Override
	public void setRadius(String radius) {
		this.radius.setText(radius);
	}

	@Override
	public void setId(String id) {
		// Renames only the root scroll panel; the radius box keeps the id it was given in
		// initView.
		getElement().setId(id);
	}

}
