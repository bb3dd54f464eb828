// Stand-in for the maker's TAP library: one schema of the TAP service with its tables.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import java.util.LinkedHashSet;
import java.util.Set;

public class DbSchema {
	private final String name;
	private final String title;
	private final Set<DbTable> tables = new LinkedHashSet<DbTable>();

	public DbSchema(String name, String title) {
		this.name = name;
		this.title = title;
	}

	public String getName() {
		return name;
	}

	/** The tree label: the schema's title, or its name when it has none. */
	public String getTitle() {
		return title == null || title.isEmpty() ? name : title;
	}

	/** Tables in document order; never null. */
	public Set<DbTable> getTables() {
		return tables;
	}
}
