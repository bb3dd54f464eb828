// Stand-in for the maker's tree library: the icon kinds of tree items.
package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

public enum WidgetIconType {
	SCHEMA("Schema", "#c9a227"),
	TABLE("Table", "#7a869a"),
	USER_TABLE("User table", "#3079ed"),
	SHARED_TABLE("Shared table", "#2e9e44"),
	COLUMN("Column", "#d0d4da");

	private final String title;
	private final String color;

	WidgetIconType(String title, String color) {
		this.title = title;
		this.color = color;
	}

	/** Tooltip of the icon. */
	public String getTitle() {
		return title;
	}

	/** Fill colour of the icon square. */
	public String getColor() {
		return color;
	}

	/** CSS class of the icon, e.g. "tree-icon-user_table". */
	public String getStyleName() {
		return "tree-icon-" + name().toLowerCase();
	}
}
