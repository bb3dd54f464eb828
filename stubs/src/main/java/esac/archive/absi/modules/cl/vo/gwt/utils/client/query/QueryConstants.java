// Stand-in for the maker's utils library: constants of the query builder.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.query;

public class QueryConstants {

	private QueryConstants() {
	}

	/** Comparison operators of a form condition: the label shown and the ADQL operator. */
	public enum Operator {
		EQUALS("=", "="),
		NOT_EQUALS("!=", "<>"),
		LESS_THAN("<", "<"),
		LESS_EQUALS("<=", "<="),
		GREATER_THAN(">", ">"),
		GREATER_EQUALS(">=", ">="),
		LIKE("LIKE", "LIKE"),
		BETWEEN("BETWEEN", "BETWEEN");

		private final String label;
		private final String adql;

		Operator(String label, String adql) {
			this.label = label;
			this.adql = adql;
		}

		public String getLabel() {
			return label;
		}

		public String getAdql() {
			return adql;
		}
	}

	/** HTTP method used to run a query. */
	public enum HttpRequestMethod {
		GET, POST
	}
}
