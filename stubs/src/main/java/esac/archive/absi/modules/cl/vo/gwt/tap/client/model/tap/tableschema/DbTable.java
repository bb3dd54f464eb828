// Stand-in for the maker's TAP library: one table of the TAP service (columns filled when loaded).
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import java.util.List;

public class DbTable {
	private final String schemaName;
	private final String qualifiedName;
	private String title;
	private String description;
	private int flags;
	private boolean raDecAvailable;
	private List<DbColumn> columns;

	public DbTable(String schemaName, String qualifiedName) {
		this.schemaName = schemaName;
		this.qualifiedName = qualifiedName;
	}

	/** The name without its schema. */
	public String getName() {
		String prefix = schemaName + ".";
		if (qualifiedName.startsWith(prefix)) {
			return qualifiedName.substring(prefix.length());
		}
		return qualifiedName;
	}

	/** "schema.table". */
	public String getQualifiedName() {
		return qualifiedName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Tree placement overriding the schema's; the service gives none, so the schema's is used. */
	public String getHierarchy() {
		return null;
	}

	/** 0 public table, 1 the user's own table. */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isRaDecAvailable() {
		return raDecAvailable;
	}

	public void setRaDecAvailable(boolean raDecAvailable) {
		this.raDecAvailable = raDecAvailable;
	}

	/** Null until the columns are loaded. */
	public List<DbColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<DbColumn> columns) {
		this.columns = columns;
	}
}
