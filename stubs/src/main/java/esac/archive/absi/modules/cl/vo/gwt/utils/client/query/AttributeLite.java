// Stand-in for the maker's utils library: a column of the SELECT list.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.query;

public class AttributeLite {

	private final String name;
	private final String label;

	public AttributeLite(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}
}
