/*
 * Holds three constructor-set values that decide how the simple query form and table tree filter
 * what they offer. Every schema is accepted, and a table is accepted only when it reports RA/Dec
 * availability. No tree table is expanded by default. Condition columns are either narrowed to the
 * indexed ones or returned unchanged. The no-argument constructor gives no default table, shows
 * all tables and narrows to indexed columns.
 */
package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.model.table;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.TapGuiValidatorUtils;

import java.util.List;

public class DefaultTableRestrictionsHandler implements TableRestrictionsHandler {

	/* Default table for the simple query form. */
	private String defaultFullQualifiedTable;

	/*
	 * 'true' if only tables with the hierarchy details must be shown to the user.
	 */
	private boolean showTablesWithHierarchyOnly;

	/**
	 * When true, getSimpleFormConditionsColumns narrows the given columns to the indexed ones;
	 * otherwise the list passes through as is.
	 */
	private boolean useIndexedColumnsForConditionsWizard;

	public DefaultTableRestrictionsHandler() {
		this(null, false, true);
	}

	public DefaultTableRestrictionsHandler(String defaultFullQualifiedTable, boolean showTablesWithHierarchyOnly,
			boolean useIndexedColumnsForConditionsWizard) {
		this.defaultFullQualifiedTable = defaultFullQualifiedTable;
		this.showTablesWithHierarchyOnly = showTablesWithHierarchyOnly;
		this.useIndexedColumnsForConditionsWizard = useIndexedColumnsForConditionsWizard;
	}

	@Override
	public boolean isValidSimpleFormSchema(DbSchema schema) {
		return true;
	}

	@Override
	public boolean isValidSimpleFormTable(DbTable table) {
		// The table must not be null; the answer rests wholly on the table's own RA/Dec flag.
		return table.isRaDecAvailable();
	}

	@Override
	public String getDefaultSimpleFormFullQualifiedTable() {
		return this.defaultFullQualifiedTable;
	}

	@Override
	public String getTreeDefaultExpandedTable() {
		// Always null, so callers get no default expanded table.
		return null;
	}

	@Override
	public boolean showTablesWithHierarchyOnly() {
		return showTablesWithHierarchyOnly;
	}

	@Override
	public List<DbColumn> getSimpleFormConditionsColumns(List<DbColumn> columns) {
		if (useIndexedColumnsForConditionsWizard) {
			// The selection of indexed columns is left to TapGuiValidatorUtils.
			return TapGuiValidatorUtils.getIndexedColumns(columns);
		}
		return columns;
	}

}
