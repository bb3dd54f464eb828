/*
 * Contract deciding which schemas and tables the simple query form accepts, which table is
 * preselected or expanded, whether tables lacking hierarchy details are hidden, and which columns
 * feed the form's conditions.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;

import java.util.List;

public interface TableRestrictionsHandler {

	public boolean isValidSimpleFormSchema(DbSchema schema);
	
	public boolean isValidSimpleFormTable(DbTable table);
	
	public String getDefaultSimpleFormFullQualifiedTable();
	
	public String getTreeDefaultExpandedTable();

	public boolean showTablesWithHierarchyOnly();
	
	/**
	 * Given a table's columns, returns those to offer as simple-form conditions.
	 */
	public List<DbColumn> getSimpleFormConditionsColumns(List<DbColumn> columns);
}
