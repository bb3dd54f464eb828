/*
 * Builds and maintains a tree of database schemas, tables and columns in the view, and keeps it in
 * step with table, column and share-data events. When table data finishes loading, the tree is
 * rebuilt: each schema becomes a group node placed by hierarchy, each table gets a node under it,
 * and table nodes are remembered in a map keyed by title. A table with no columns gets one
 * placeholder child, and opening such a node fills in the real columns, either from the cache or
 * after TableData reports them loaded. Share-data events refresh table icons, and selecting a node
 * with an error warning shows that error and then clears it.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.presenter.search.adql;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerManager;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share.ShareData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml.XmlDbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.statistics.StatsTableData;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.statistics.StatsTableDataListener;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table.TableRestrictionsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.error.TreeItemTableError;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.TreeItemArgs;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.TreeItemWidget;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.TreeUtils;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.TreeWidget;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.TreeWidgetsCreatorFactory;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.WidgetIconType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableTreePresenter 

	implements TableData.TableDataListener, StatsTableDataListener, TableData.TableColumnsListener, ShareData.ShareDataListener {

	private HandlerManager eventBus;
	private View view;
	private TableData tableData;
	private StatsTableData statsTableData;
	private ShareData sharedData;
	/**
	 * Guards createTree against reentry: while a rebuild runs, a second call returns at once, and
	 * the flag is reset only after the rebuild ends.
	 */
	private boolean loadingTables;
	/**
	 * Placeholder column with id -1000; its node is created with the text "-1000", the same string
	 * the open handler compares with a child's title.
	 */
	private DbColumn emptyDbColumn;
	private String baseId;
	
	private TableRestrictionsHandler tableRestrictionsHandler;

	/**
	 * Table nodes keyed by title; cleared on every rebuild, and a second table with the same title
	 * replaces the first entry.
	 */
	private Map<String, TreeItemWidget> tableWidgets = new HashMap<String, TreeItemWidget>();
	
	public TableTreePresenter(
			String baseId,
			HandlerManager eventBus, 
			View view, 
			TableData tableData, 
			StatsTableData statsTableData,
			ShareData sharedData,
			TableRestrictionsHandler tableRestrictionsHandler) {
		
		
		this.baseId = baseId;
		this.eventBus = eventBus;
		this.view = view;
		this.tableData = tableData;
		this.statsTableData = statsTableData;
		this.loadingTables = false;
		
		this.sharedData = sharedData;
		this.tableRestrictionsHandler = tableRestrictionsHandler;
		
		// Registers for share-data events before any tree exists; updateTreeIcons on the empty map
		// then does nothing.
		this.sharedData.addListener(this);
				
		this.emptyDbColumn = new XmlDbColumn(-1000, "Loading...", "Empty");
		// The view must already return its tree here, since both handlers are attached to it at
		// once.
		bind();
	}
	
    private void bind()
    {
    	 this.view.getItemsTree().addSelectionHandler(new SelectionHandler<TreeItemWidget>() {
			public void onSelection(SelectionEvent<TreeItemWidget> event) {
				Object o = event.getSelectedItem();
				// The error is shown first, then the warning is removed, and it is cleared in
				// tableData too, or the next rebuild would reattach it in appendTableTreeItem.
				TreeItemWidget tiw = TreeWidgetsCreatorFactory.getHandler().getItemTreeObject(o);
				if (tiw.hasErrorWarning()){
					TreeItemTableError te = tiw.getErrorWarning();
					te.displayError();
					tiw.enableErrorWarning(false, null);
					tableData.clearErrorAssociated(tiw.getName());
				}
			}
		});
    	 
    	 view.getItemsTree().addOpenHandler(new OpenHandler<TreeItemWidget>(){
			public void onOpen(OpenEvent<TreeItemWidget> event) {
				Object o = event.getTarget();
				TreeItemWidget tiw = TreeWidgetsCreatorFactory.getHandler().getItemTreeObject(o);
				// Columns are loaded lazily, on the first opening of a table node.
				handleLoadOnTheFlyColumnsIfRequired(tiw);
			}});
    }
    
    private void handleLoadOnTheFlyColumnsIfRequired(TreeItemWidget tiw){

    	// Triggers only when there is exactly one child and its title is "-1000", i.e. the
    	// placeholder; a node already holding real columns is left alone.
    	if (tiw.getItemCount() == 1){
    		TreeItemWidget child = tiw.getChild(0);
    		if (child == null)
    			return;
    		
    		if (child.getTitle().equals("-1000"))
    			loadItemOnTheFly(tiw, child);
    	}
    }
    
    private void loadItemOnTheFly(TreeItemWidget parent, TreeItemWidget child){
    	String qualifiedTableName = parent.getName();
    	
    	List<DbColumn> dbColumns = this.tableData.getColumnsForTable(qualifiedTableName);
    	// Cached columns fill the node right away; otherwise TableData is asked to load them and
    	// tableColumnsDataLoaded fills the node later.
    	if (dbColumns != null && dbColumns.size() >= 1){
    		updateColumns(qualifiedTableName, dbColumns);
    	}else{
    		tableData.loadColumnsForTable(qualifiedTableName);
    	}
    	
    }
    
	/**
	 * Rebuilds the tree, then enables the view's actions.
	 */
	public void tableDataLoaded() {
		this.createTree();
		this.enableActions (true);
	}
	
	public void enableActions(boolean enable){
		this.view.enableActions(enable);
	}

	private void createTree(){	
		if (loadingTables)
			return;
		
		loadingTables = true;
		Map<String, List<DbSchema>> allSchemas = tableData.getDbSchemas();
		
		TreeWidget tree = this.view.getItemsTree();
		// Clearing both the tree and the map keeps stale nodes from surviving a rebuild.
		tree.clear();
		tableWidgets.clear();
		boolean showTablesWithHierarchyOnly = tableRestrictionsHandler.showTablesWithHierarchyOnly();
		
		if (allSchemas != null){
			
			for (Map.Entry<String, List<DbSchema>> schemas: allSchemas.entrySet()){
				
				String schHierarchy = schemas.getKey();
				
				for (DbSchema sch: schemas.getValue()){
					
					// The upload schema is skipped, compared case-insensitively.
					if ("tap_upload".equals(sch.getName().toLowerCase())){
						 continue;
					}
				
					// Rows can be selected only in the user's own schema, per
					// TapUtils.getUserSchema.
					boolean showSelected = this.getAllowSelected(sch.getName());
					
					for (DbTable table: sch.getTables()){
						
						// A table's own trimmed hierarchy wins over the schema's map key: key "X"
						// with table hierarchy "  Y " gives "Y". A blank table hierarchy keeps the
						// key, unless only tables with a hierarchy may be shown, in which case the
						// table is skipped.
						String hierarchy = schHierarchy;
						String tableHierarchy = table.getHierarchy();
						if (tableHierarchy != null && !tableHierarchy.trim().isEmpty()){
							hierarchy = table.getHierarchy().trim();
						}else if (showTablesWithHierarchyOnly){
							continue;
						}
						
						if (hierarchy != null){
							// Tables whose hierarchy is "__hide__" get no node at all.
							if ("__hide__".equals(hierarchy)){
								continue;
							}
						}
						
						TreeItemWidget parentNode = createTreeByHierarchy(hierarchy, tree, sch);
						
						appendTableTreeItem(tree, parentNode, table, showSelected);
					}
				}
				
			}	
		}
		
		// Expansion runs only after all root nodes have been added.
		expandMainNode(tree);
		
		this.loadingTables = false;
	}
	
	private TreeItemWidget createTreeByHierarchy(String hierarchy, TreeWidget tree, DbSchema sch){
		
		TreeItemWidget schemaNodeItem = null;
		
		// A null or "__root__" hierarchy puts the schema at top level, reusing an item with the
		// schema's title, so that several tables share one schema node.
		if (hierarchy == null || hierarchy.equals("__root__")){
			
			schemaNodeItem = TreeUtils.findItem(tree, sch.getTitle());
			
			if (schemaNodeItem != null)
				return schemaNodeItem;
			
			// root item
			TreeItemArgs schemaNodeArgs = new TreeItemArgs(this.eventBus, sch.getTitle(), sch, hierarchy);
			schemaNodeItem = TreeWidgetsCreatorFactory.getHandler().createTreeItemWidget(baseId, tree, schemaNodeArgs);
			
			tree.add(schemaNodeItem);
			
			schemaNodeItem.addStyleName("gwt-TreeItem-Title");
			
			return schemaNodeItem;
		}
		
		// We find the child according to hierarchy
		
		TreeItemArgs schemaNodeArgs = new TreeItemArgs(this.eventBus, sch.getTitle(), sch, hierarchy);
		
		// Any other hierarchy is resolved by the factory, which gets the schema and hierarchy in
		// the args.
		schemaNodeItem = TreeWidgetsCreatorFactory.getHandler().createItemByHierarchy(baseId, tree, schemaNodeArgs);
		
		schemaNodeItem.addStyleName("gwt-TreeItem-Title");
		
		return schemaNodeItem;
	}
	
	private void expandMainNode(TreeWidget tree){
		String defaultExpandedTable = this.tableRestrictionsHandler.getTreeDefaultExpandedTable();
		
		// Every top-level node whose title starts with the configured prefix is expanded; a prefix
		// "ab" expands "abc" and "ab". A null prefix expands none.
		for (int i = 0; i < tree.getItemCount(); i++){
			TreeItemWidget rootNode = tree.getChild(i);
			String title = rootNode.getTitle();
			if (title != null &&
					defaultExpandedTable != null && 
					title.startsWith(defaultExpandedTable)){
				rootNode.setState(true);
			}
		}
	}
	
	private void addTableWidgetToList(TreeItemWidget tableWidget){
		tableWidgets.put(tableWidget.getTitle(), tableWidget);
	}
	
	private TreeItemWidget appendTableTreeItem(TreeWidget tree, TreeItemWidget parent, DbTable table, boolean showSelected){
		
		// The node title is the qualified table name, which the map, updateColumns and
		// updateTreeIcons all look up by.
		TreeItemArgs tableArgs = new TreeItemArgs(this.eventBus, table.getQualifiedName(), table);
		tableArgs.setShowSelected(showSelected);
		// Update tree's icon
		boolean shared = this.sharedData.isSharedResourceByTitle(table.getQualifiedName(), 0);
		
		// The icon depends on the table flags and on whether the table is shared.
		WidgetIconType widgetIconType = Utils.getWidgetIconType2(table.getFlags(), shared);
		
		tableArgs.setWidgetIconType(widgetIconType);
		tableArgs.setShowDetails(true);
		
		TreeItemWidget tableItem = TreeWidgetsCreatorFactory.getHandler().createTreeItemWidget(baseId, tree, tableArgs);
		parent.add(tableItem);
		
		// add to table widgets map
		this.addTableWidgetToList(tableItem);
		
		tableItem.addStyleName("gwt-TreeItem-Normal");
		
		// expand tree item
		tableItem.setState(true);
		
		// Reattaches any error still recorded for this table after a rebuild.
		if (this.tableData.hasErrorAssociated(table.getQualifiedName())){
			tableItem.enableErrorWarning(
					true, 
					this.tableData.getErrorAssociated(table.getQualifiedName()));
		}
		
		// columns
		List<DbColumn> columns = table.getColumns();
		
		appendColumnsToTreeItem(tree, tableItem, columns);
		
		return tableItem;
	}
	
	private void appendColumnsToTreeItem(TreeWidget tree, TreeItemWidget tableItem, List<DbColumn> columns){
		
		// Null or empty column lists get the single placeholder child, so that opening the node
		// later starts column loading.
		if (columns == null || columns.size() < 1){
			appendColumnTreeItem(tree, tableItem, this.emptyDbColumn);
		}else{
			for (DbColumn column: columns){
				appendColumnTreeItem(tree, tableItem, column);
			}
			
		}
	}
	
	private TreeItemWidget appendColumnTreeItem(TreeWidget tree, TreeItemWidget parent, DbColumn column){
		// The column id, as text, is passed as the node title; the placeholder thereby gets
		// "-1000".
		TreeItemArgs columnArgs = new TreeItemArgs(this.eventBus, column.getId()+"", column);
		columnArgs.setShowDetails(true);
		TreeItemWidget columnItem = TreeWidgetsCreatorFactory.getHandler().createTreeItemWidget(baseId, tree, columnArgs);
		parent.add(columnItem);
		
		return columnItem;
	}
	
    private void updateTreeIcons(){
    	// Icons are replaced only when the current type no longer matches the shared state; every
    	// table node is deselected either way.
    	for (TreeItemWidget tableItem: tableWidgets.values()){

    		WidgetIconType iconType = tableItem.getItemArgs().getWidgetIconType();
    		
    		String qualifiedTableName = tableItem.getTitle();
    		
    		boolean shared = this.sharedData.isSharedResourceByTitle(qualifiedTableName, 0);
    		if (!Utils.isCorrectIconType2(iconType, shared)){
    			
    			replaceIcon(tableItem);
    		}
    		
    		tableItem.setSelected(false);
    		
    	}
    }
    
    private void replaceIcon(TreeItemWidget tableItem){
    	
    	// The cast relies on table nodes carrying their DbTable as data, as set in
    	// appendTableTreeItem.
    	DbTable table = (DbTable)tableItem.getItemArgs().getData();
    	boolean shared = this.sharedData.isSharedResourceByTitle(table.getQualifiedName(), 0);
    	WidgetIconType widgetIconType = Utils.getWidgetIconType2(table.getFlags(), shared);
    	tableItem.setItemWidgetIcon(widgetIconType);

    }
	
	private boolean getAllowSelected(String schemaName){	
		return schemaName.equals(TapUtils.getUserSchema());
	}
	
	public void clearErrorAssociated(String tableName) {
		
		for (TreeItemWidget tableItem: tableWidgets.values()){
			
			// Compares by name and stops at the first match; an unknown name changes nothing.
			if (tableName.equals(tableItem.getName())){
				tableItem.enableErrorWarning(false, null);
				return;
			}
		}
	}

	/**
	 * Names come out in HashMap iteration order, which is not tree order.
	 */
	public List<String> getSelectedTables() {
		List<String> selectedTables = new ArrayList<String>();
		
		for (TreeItemWidget tableItem: tableWidgets.values()){
			if (tableItem.isSelected())
				selectedTables.add(tableItem.getName());
		}
		return selectedTables;
	}
	
	public interface View{
		TreeWidget getItemsTree();
		HasClickHandlers getUploadTableButton();
		HasClickHandlers getRemoveTableButton();
		HasClickHandlers getXMatchButton();
		HasClickHandlers getTableEditButton();
		HasClickHandlers getShareTableButton();
		void setRemovalRunning(boolean running);
		void enableActions(boolean enable);
	}

	public void sharedDataLoaded(int dataLoadedType, boolean otherDataLoading) {
		// Only event types with the bit of value 4 set refresh the icons: type 6 does, type 3 does
		// not.
		if ((dataLoadedType & 4) > 0){
			this.updateTreeIcons();	
		}
	}

	public void tableColumnsDataLoaded(String qualifiedTableName) {

		// A null result reaches updateColumns, which then puts the placeholder back.
		List<DbColumn> columns = this.tableData.getColumnsForTable(qualifiedTableName);
		this.updateColumns(qualifiedTableName, columns);
	}

	private void updateColumns(String qualifiedTableName, List<DbColumn> columns){
		
		TreeWidget root = this.view.getItemsTree();
		
		// If the table node is no longer in the tree, the columns are dropped with a log line.
		TreeItemWidget tiw = TreeUtils.findItem(root, qualifiedTableName);
		
		if (tiw == null){
			Log.info("No tree item found for table '" + qualifiedTableName + "'");
			return;
		}
		
		// Old children, including the placeholder, are removed first so columns are not appended
		// twice.
		tiw.removeChildren();
		appendColumnsToTreeItem(root, tiw, columns);
	}


	/**
	 * Statistics schema loading is ignored by this presenter.
	 */
	@Override
	public void doLoadStatsSchemas() {
		
	}

}
