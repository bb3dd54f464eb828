/*
 * Builds the TAP search user interface from pieces the caller supplies and exposes its panel. The
 * constructor stores the event bus and hands everything else to initialize. initialize picks a
 * table selector creator and builds the search panel around that creator's widget. It then builds
 * the search presenter over that panel with the same creator's selector handler, so view and
 * presenter share one selector. Panel and presenter get the same id prefix: the base id followed
 * by the class constant.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client;

import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.SearchRadiusValue;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.TreeAction;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.jobtable.JobTableActionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table.TableRestrictionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorCreator;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.tableselector.TableSelectorHandler;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.TapGuiSearchPresenter;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.view.search.TapGuiSearchPanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.message.MessagePanel;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.widgets.tableselector.DefaultTableSelectorCreator;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;

import java.util.List;
import java.util.Map;

public class TapGui 
{

	/**
	 * Joined to the caller's base id to form the id prefix for the panel, its DOM element and the
	 * presenter; a base id of "app" gives the prefix "appTapGui-".
	 */
	private static final String GWT_BASE_ID = "TapGui-";

	private HandlerManager eventBus;
	private TapGuiSearchPanel mainPanel;
	private TapGuiSearchPresenter mainPresenter;
	

	public TapGui(String baseId, String appid, String tapContext, 
			String appVersion, 
			String appTitle,
			HandlerManager eventBus, 
			TableSelectorCreator tableSelectorCreator,
			TableRestrictionsHandler tableRestrictionsHandler,
			Widget resultsExtraInfo, 
			JobTableActionsHandler jobTableActionsHandler,
			List<TreeAction> treeActions,
			TapExternalLinkInfo tapExternalInfo,
			String voSpaceFolder,
			SearchRadiusValue searchRadiusDefaultValue,
			Map<String,TableRowColumnDelegateHandler> queryResultsDelegatesMap,
			MessagePanel messagePanel
			)
	{
		this.eventBus = eventBus;
		
		// TAP UI
		initialize(baseId, appid, tapContext, appVersion, appTitle, 
				tableSelectorCreator, tableRestrictionsHandler, 
				resultsExtraInfo, jobTableActionsHandler, treeActions, tapExternalInfo,
				voSpaceFolder, searchRadiusDefaultValue, queryResultsDelegatesMap,messagePanel);
	}
	
	
	
	private void initialize(String baseId, 
			String appid, 
			String tapContext, 
			String appVersion,
			String appTitle,
			TableSelectorCreator tableSelectorCreator,
			TableRestrictionsHandler tableRestrictionsHandler,
			Widget resultsExtraInfo,
			JobTableActionsHandler jobTableActionsHandler,
			List<TreeAction> treeActions,
			TapExternalLinkInfo tapExternalLinkInfo,
			String voSpaceFolder,
			SearchRadiusValue searchRadiusDefaultValue,
			Map<String,TableRowColumnDelegateHandler> queryResultsDelegatesMap,
			MessagePanel messagePanel
			){
		
		// A null creator falls back to the default one built from the base id, so callers may pass
		// null to get the standard table selector.
		if(tableSelectorCreator == null)
			tableSelectorCreator = new DefaultTableSelectorCreator(baseId);
		
		Widget tableSelectorPanel = tableSelectorCreator.getWidget();
		TableSelectorHandler tableSelector = tableSelectorCreator.getTableSelector();
		
		
		// The panel is built first because the presenter takes it as its view; the selector widget
		// goes into the panel while the matching handler goes to the presenter.
		mainPanel = new TapGuiSearchPanel(baseId + GWT_BASE_ID, tapContext, 
				appTitle, 
				tableSelectorPanel,
				resultsExtraInfo,
				jobTableActionsHandler,
				treeActions,
				voSpaceFolder,
				searchRadiusDefaultValue,
				messagePanel
				);

		// Gives the panel's DOM element a fixed id; for example, base id "app" yields
		// "appTapGui-AdminLayoutPanel-mainPanel".
		mainPanel.getElement().setId(baseId + GWT_BASE_ID + "AdminLayoutPanel-mainPanel");
		
		mainPresenter = new TapGuiSearchPresenter(baseId + GWT_BASE_ID,
				appid, 
				tapContext, 
				appVersion,
				eventBus, 
				mainPanel,
				tableRestrictionsHandler,
				tapExternalLinkInfo,
				tableSelector,
				queryResultsDelegatesMap
				);
	}
	
	
	
	/**
	 * Returns the panel built during construction for the caller to place on the page; it is set
	 * unconditionally in initialize, so it is never null.
	 */
	public TapGuiSearchPanel getPanel(){
		return mainPanel;
	}

}
