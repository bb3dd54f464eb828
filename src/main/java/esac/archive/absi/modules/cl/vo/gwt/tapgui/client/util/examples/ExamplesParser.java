package esac.archive.absi.modules.cl.vo.gwt.tapgui.client.util.examples;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.adql.AdqlQueryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Extracts ADQL query examples from an HTML examples page.
 * 
 */
public class ExamplesParser {

	private static final String EXAMPLE_START = "<div typeof=\"example\"";
	private static final String EXAMPLE_DESCRIPTION = "<h4 property=\"name\">";
	private static final String EXAMPLE_DESCRIPTION_END = "</h4>";
	private static final String EXAMPLE_ADQL = "<pre property=\"query\"";
	private static final String EXAMPLE_ADQL_END = "</pre>";

	/**
	 * Example of code:
	 * 
	 * <pre>
	 * &lt;div typeof="example" about="#default_cone_search" if-availability="CONE"&gt;
	 * &lt;h4 property="name"&gt;Cone Search&lt;/h4&gt;
	 * &lt;pre property="query"&gt;
	 * SELECT *
	 * FROM TAP_SCHEMA.tables
	 * WHERE table_name NOT LIKE 'TAP_SCHEMA.%'
	 * &lt;/pre&gt;
	 * &lt;/div&gt;
	 * </pre>
	 * 
	 * 
	 * @return the examples found, empty if there are none
	 */
	public static List<AdqlQueryItem> parseExamples(String htmlExamples) {
		List<AdqlQueryItem> examples = new ArrayList<AdqlQueryItem>();

		if (htmlExamples == null) {
			return examples;
		}

		int pos = 0;
		// While there are some examples
		while ((pos = htmlExamples.indexOf(EXAMPLE_START, pos)) >= 0) {
			// parseExample always returns a position at or after pos, so each pass resumes the
			// search from where the last example ended.
			pos = parseExample(pos, htmlExamples, examples);
		}

		return examples;
	}

	private static int parseExample(int pos, String htmlExamples,
			List<AdqlQueryItem> examples) {
		String description = null;
		String adql = null;
		int descStart = htmlExamples.indexOf(EXAMPLE_DESCRIPTION, pos);
		if (descStart < 0) {
			// No description header follows, so skip one character past this start marker to avoid
			// finding it again.
			return pos + 1;
		}
		int descEnd = htmlExamples.indexOf(EXAMPLE_DESCRIPTION_END, descStart);
		if (descEnd < 0) {
			return descStart;
		}
		int adqlStart = htmlExamples.indexOf(EXAMPLE_ADQL, descEnd);
		if (adqlStart < 0) {
			return descEnd;
		}
		// The query tag may carry attributes, so the text starts after its closing '>', not right
		// after the marker.
		int adqlStartEffective = htmlExamples.indexOf(">", adqlStart);
		if (adqlStartEffective < 0) {
			return descEnd;
		}
		// The end tag is searched from the tag start rather than the effective start; both lie
		// before the text, so the result is the same.
		int adqlEnd = htmlExamples.indexOf(EXAMPLE_ADQL_END, adqlStart);
		if (adqlEnd < 0) {
			return adqlStart;
		}

		// Get description
		description = htmlExamples.substring(descStart
				+ EXAMPLE_DESCRIPTION.length(), descEnd);

		// Get adql query
		adql = htmlExamples.substring(adqlStartEffective + 1, adqlEnd);
		// Replace HTML tokens for > and <
		adql = adql.replaceAll("&gt;", ">");
		adql = adql.replaceAll("&lt;", "<");

		// The description keeps any markup or whitespace found between the h4 tags.
		AdqlQueryItem item = new AdqlQueryItem(description, adql);
		examples.add(item);

		// Returning the end of the query makes the next indexOf in parseExamples skip past this
		// example.
		return adqlEnd;
	}

}
