// Stand-in for the maker's utils library: builds the ADQL of a simple form search.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.query;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants.HttpRequestMethod;

public class MetadataQuery {

	private final String table;
	private Integer topLimit;
	private List<AttributeLite> selectAttributes = new ArrayList<AttributeLite>();
	private String whereConditionBlock;
	private final List<String> geometricalConditions = new ArrayList<String>();
	private HttpRequestMethod httpRequestMethod = HttpRequestMethod.GET;

	public MetadataQuery(String qualifiedTableName) {
		this.table = qualifiedTableName;
	}

	public void setTopLimit(Integer topLimit) {
		this.topLimit = topLimit;
	}

	/** An empty or null list selects every column. */
	public void setSelectAttributes(List<AttributeLite> attributes) {
		this.selectAttributes = attributes == null ? new ArrayList<AttributeLite>() : attributes;
	}

	public void setWhereConditionBlock(String block) {
		this.whereConditionBlock = block;
	}

	public void addGeometricalWhereCondition(String condition) {
		if (condition != null && !condition.trim().isEmpty()) {
			geometricalConditions.add(condition.trim());
		}
	}

	public void addGeometricalWhereConditions(List<String> conditions) {
		if (conditions != null) {
			for (String c : conditions) {
				addGeometricalWhereCondition(c);
			}
		}
	}

	public void setHttpRequestMethod(HttpRequestMethod method) {
		this.httpRequestMethod = method;
	}

	public HttpRequestMethod getHttpRequestMethod() {
		return httpRequestMethod;
	}

	public static String buildOrBlockConditionFromList(List<String> conditions) {
		return join(conditions, " OR ");
	}

	public static String buildAndBlockConditionFromList(List<String> conditions) {
		return join(conditions, " AND ");
	}

	/** Each condition in parentheses, joined by the operator; null for no conditions. */
	private static String join(List<String> conditions, String operator) {
		StringBuilder sb = new StringBuilder();
		if (conditions != null) {
			for (String c : conditions) {
				if (c == null || c.trim().isEmpty()) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(operator);
				}
				sb.append('(').append(c.trim()).append(')');
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	/**
	 * SELECT [TOP n] cols FROM table [WHERE (block) AND (1=CONTAINS(..) OR 1=CONTAINS(..))], plain ADQL;
	 * with only one of the two parts it stands alone after WHERE.
	 */
	public String generateAdqlQuery() {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (topLimit != null && topLimit > 0) {
			sb.append("TOP ").append(topLimit).append(' ');
		}
		if (selectAttributes.isEmpty()) {
			sb.append('*');
		} else {
			for (int i = 0; i < selectAttributes.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(selectAttributes.get(i).getName());
			}
		}
		sb.append(" FROM ").append(table);

		List<String> where = new ArrayList<String>();
		if (whereConditionBlock != null && !whereConditionBlock.trim().isEmpty()) {
			where.add(whereConditionBlock.trim());
		}
		if (!geometricalConditions.isEmpty()) {
			StringBuilder contains = new StringBuilder();
			for (String c : geometricalConditions) {
				if (contains.length() > 0) {
					contains.append(" OR ");
				}
				contains.append(c.startsWith("1=") || c.endsWith("=1") ? c : "1=" + c);
			}
			where.add(contains.toString());
		}
		if (where.size() == 1) {
			sb.append(" WHERE ").append(where.get(0));
		} else if (where.size() == 2) {
			sb.append(" WHERE (").append(where.get(0)).append(") AND (").append(where.get(1)).append(')');
		}
		return sb.toString();
	}
}
