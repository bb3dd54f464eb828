// Stand-in for the maker's TAP library: one column of a TAP table.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

public class DbColumn {
	private final int id;
	private final String name;
	private final String desc;
	private String unit;
	private String ucd;
	private String utype;
	private String dataType;
	private boolean principal;
	private boolean indexed;
	private int flags;

	public DbColumn(int id, String name, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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

	/** TAP type name: VARCHAR, CHAR, INTEGER, DOUBLE, ... */
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}

	/** Bits Ra=1 Dec=2 Mag=4 Flux=8 PK=16. */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
