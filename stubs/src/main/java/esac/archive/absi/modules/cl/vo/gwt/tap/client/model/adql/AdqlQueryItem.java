// Stand-in for the maker's TAP library: one example query of the TAP service.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.adql;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

public class AdqlQueryItem {
	private final String description;
	private final String query;

	public AdqlQueryItem(String description, String adql) {
		this.description = description;
		this.query = adql;
	}

	public String getDescription() {
		return description;
	}

	public String getQuery() {
		return query;
	}

	/** The query as HTML: escaped, line breaks kept. */
	public String getVisibleQuery() {
		if (query == null) {
			return "";
		}
		return SafeHtmlUtils.htmlEscape(query.trim()).replace("\n", "<br/>");
	}
}
