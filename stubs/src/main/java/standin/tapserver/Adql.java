// Stand-in for the TAP service the client talks to: translation of the ADQL the client sends into H2 SQL.
package standin.tapserver;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

final class Adql {

	/** ADQL geometry functions and the Geometry methods that implement them. */
	static final String[] FUNCTIONS = { "point", "circle", "box", "polygon", "contains", "distance" };

	private Adql() {
	}

	static void registerFunctions(Connection c) throws SQLException {
		try (Statement s = c.createStatement()) {
			for (String f : FUNCTIONS) {
				s.execute("CREATE ALIAS IF NOT EXISTS " + f + " FOR \"standin.tapserver.Geometry." + f + "\"");
			}
		}
	}

	/**
	 * Only single SELECT statements are accepted. The outermost "SELECT [ALL|DISTINCT] TOP n" becomes a LIMIT at the end;
	 * the geometry functions keep their names (they are H2 aliases); the rest of ADQL's SELECT syntax is H2's too.
	 */
	static String toSql(String adql) {
		String q = adql.trim();
		while (q.endsWith(";")) {
			q = q.substring(0, q.length() - 1).trim();
		}
		StringBuilder out = new StringBuilder();
		int depth = 0, words = 0;
		String top = null;
		boolean afterSelect = false;
		for (int i = 0; i < q.length();) {
			char c = q.charAt(i);
			if (c == '\'' || c == '"') {
				int j = i + 1;
				while (j < q.length() && (q.charAt(j) != c || (j + 1 < q.length() && q.charAt(j + 1) == c && j++ >= 0))) {
					j++;
				}
				if (j >= q.length()) {
					throw new IllegalArgumentException("unterminated " + (c == '"' ? "quoted identifier" : "string"));
				}
				out.append(q, i, j + 1);
				i = j + 1;
				afterSelect = false;
			} else if (Character.isLetter(c) || c == '_') {
				int j = i;
				while (j < q.length() && (Character.isLetterOrDigit(q.charAt(j)) || q.charAt(j) == '_')) {
					j++;
				}
				String w = q.substring(i, j);
				if (words++ == 0 && !w.equalsIgnoreCase("SELECT")) {
					throw new IllegalArgumentException("only SELECT queries are allowed, found " + w);
				}
				if (depth == 0 && afterSelect && w.equalsIgnoreCase("TOP") && top == null) {
					int k = j;
					while (k < q.length() && Character.isWhitespace(q.charAt(k))) {
						k++;
					}
					int e = k;
					while (e < q.length() && Character.isDigit(q.charAt(e))) {
						e++;
					}
					if (e == k) {
						throw new IllegalArgumentException("TOP needs a number");
					}
					top = q.substring(k, e);
					i = e;
					afterSelect = false;
					continue;
				}
				afterSelect = depth == 0 && (w.equalsIgnoreCase("SELECT") || (afterSelect && (w.equalsIgnoreCase("DISTINCT") || w.equalsIgnoreCase("ALL"))));
				out.append(w);
				i = j;
			} else {
				if (c == ';') {
					throw new IllegalArgumentException("only one statement is allowed");
				}
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
				if (!Character.isWhitespace(c)) {
					afterSelect = false;
				}
				out.append(c);
				i++;
			}
		}
		if (words == 0) {
			throw new IllegalArgumentException("empty query");
		}
		return top == null ? out.toString() : out + " LIMIT " + top;
	}
}
