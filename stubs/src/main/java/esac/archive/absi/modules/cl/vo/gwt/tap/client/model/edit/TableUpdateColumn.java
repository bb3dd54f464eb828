// Stand-in for the maker's TAP library: the edited metadata of one user-table column.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit;

public class TableUpdateColumn {
	private String name;
	private String ucd;
	private String utype;
	private boolean indexed;
	private String flags = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUcd() {
		return ucd;
	}

	public void setUcd(String ucd) {
		this.ucd = ucd;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}

	/** The flag text: "", "Ra", "Dec", "Mag", "Flux" or "PK"; never null. */
	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags == null ? "" : flags;
	}
}
