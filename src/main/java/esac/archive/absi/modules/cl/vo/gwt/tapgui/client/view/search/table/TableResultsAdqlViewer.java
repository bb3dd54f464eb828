/*
 * Builds the strip of extra options shown with a results table: an optional caller-supplied
 * widget, a link to show the query as ADQL, and a download-format list beside a download link. The
 * class only lays out widgets. Callers attach click handlers to the two links through the getters
 * and read the chosen format when a download is requested. Through TableViewExtraOptions it hands
 * itself over as the options widget and reports its fixed width.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.table;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiGraphicUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.list.ClientListBox;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewExtraOptions;

public class TableResultsAdqlViewer extends Composite implements TableViewExtraOptions{

	private static final String GWT_BASE_ID = "TableResultsAdqlViewer-";
	private Anchor showQueryAsADQL;
	private Anchor downloadResults;
	private ClientListBox downloadFormat;
	
	
	/**
	 * The same value sets the panel's pixel width in the constructor and is returned by getWidth,
	 * so the two always agree.
	 */
	private static final int WIDTH = 520;
		
	public TableResultsAdqlViewer(String baseId, Widget extraInfo) {
		
		this.showQueryAsADQL = new Anchor("Show query in ADQL form");
		this.downloadFormat = TapGuiGraphicUtils.getDownloadFormatsWidget(baseId + "-ClientListBox", false);
		this.downloadResults = new Anchor("Download results");
					
		HorizontalPanel hp = new HorizontalPanel();
		hp.getElement().setId(baseId + GWT_BASE_ID + GWT_BASE_ID + "HP-extraInfo");
		
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hp.setSpacing(10);		
		hp.addStyleName("tapgui-TableResultsExtraInfo");
		
		hp.setWidth(WIDTH + "px");
		
		
		
		// The caller's widget, when given, goes first so it sits at the left of the strip.
		if(extraInfo != null) {
			hp.add(extraInfo);
		}
		
		hp.add(showQueryAsADQL);
			
		// A nested panel with tighter spacing (4 instead of 10) keeps the format list directly
		// left of the download link.
		HorizontalPanel hpDownload = new HorizontalPanel();
		hpDownload.setSpacing(4);
		hpDownload.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		hpDownload.add(this.downloadFormat);
		hpDownload.add(this.downloadResults);

		hp.add(hpDownload);
		
		this.initWidget(hp);
		
		
		
	}

	public HasClickHandlers getGoToADQLClickable() {
		return this.showQueryAsADQL;		
	}
	
	public HasClickHandlers getGoToDownloadClickable() {
		return this.downloadResults;		
	}
	
	/**
	 * Returns the value, not the display text, of the chosen list entry.
	 */
	public String getSelectedFormat() {
		return downloadFormat.getValue(downloadFormat.getSelectedIndex());		
	}

	public double getWidth() {
		return WIDTH;
	}

	public Widget getExtraOptionsWidget() {
		return this;
	}
	
	
	
	
}
