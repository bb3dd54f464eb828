// Stand-in for the maker's TAP library: helpers on queries, user schema and jobs.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.http.client.URL;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;

public class TapUtils {

	private static final RegExp PARAMETERS = RegExp.compile("^[A-Za-z_]+=");
	private static final RegExp QUERY_PARAMETER = RegExp.compile("(^|&)QUERY=([^&]*)", "i");
	private static final RegExp XMATCH_TABLE_NAME = RegExp.compile("^[a-zA-Z0-9][a-zA-Z0-9_]*$");
	private static final RegExp XMATCH_TABLES = RegExp.compile("FROM\\s+(\\S+)\\s+AS\\s+a\\s*,\\s*(\\S+)\\s+AS\\s+b\\b", "i");
	private static final RegExp XMATCH_SELECT = RegExp.compile("a\\.\\*\\s*,\\s*b\\.\\*");

	/** The bare ADQL of a query text (also of a "...&QUERY=<encoded>&..." parameter string). */
	public static String extractQueryOnly(String query) {
		if (query == null) {
			return null;
		}
		String q = query.trim();
		if (PARAMETERS.test(q)) {
			MatchResult m = QUERY_PARAMETER.exec(q);
			if (m != null) {
				return URL.decodeQueryString(m.getGroup(2)).trim();
			}
		}
		return q;
	}

	/** "user_" + the signed-in user's id, lower-cased; null when nobody is signed in. */
	public static String getUserSchema() {
		if (!UserStatus.isUserLogged()) {
			return null;
		}
		return ("user_" + UserStatus.getUserId()).toLowerCase();
	}

	/** Only [a-zA-Z0-9_], not starting with '_'. */
	public static boolean checkXMatchTableName(String name) {
		return name != null && XMATCH_TABLE_NAME.test(name);
	}

	/** { table A, table B } of a cross-match job query; empty when the query is not one. */
	public static List<String> getTablesForXmatchQuery(String jobAdql) {
		List<String> tables = new ArrayList<String>();
		MatchResult m = jobAdql == null ? null : XMATCH_TABLES.exec(jobAdql);
		if (m != null) {
			tables.add(m.getGroup(1));
			tables.add(m.getGroup(2));
		}
		return tables;
	}

	/** The cross-match query with the columns of both tables listed (a.* / b.* while a table's columns are not loaded). */
	public static String getXmatchQuery(String jobAdql, TableData tableData) {
		List<String> tables = getTablesForXmatchQuery(jobAdql);
		MatchResult m = jobAdql == null ? null : XMATCH_SELECT.exec(jobAdql);
		if (tables.size() < 2 || m == null) {
			return jobAdql;
		}
		String select = getSelectList("a", tableData.getColumnsForTable(tables.get(0))) + ", "
				+ getSelectList("b", tableData.getColumnsForTable(tables.get(1)));
		int start = m.getIndex();
		return jobAdql.substring(0, start) + select + jobAdql.substring(start + m.getGroup(0).length());
	}

	private static String getSelectList(String alias, List<DbColumn> columns) {
		if (columns == null || columns.isEmpty()) {
			return alias + ".*";
		}
		StringBuilder sb = new StringBuilder();
		for (DbColumn c : columns) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(alias).append('.').append(c.getName());
		}
		return sb.toString();
	}

	/** An absolute URL of the result (server-relative URLs get this page's host), https when this page is https. */
	public static String convertToHttps(String url) {
		if (url == null) {
			return null;
		}
		String u = url;
		if (u.startsWith("/")) {
			u = Window.Location.getProtocol() + "//" + Window.Location.getHost() + u;
		}
		if (u.startsWith("http://") && "https:".equals(Window.Location.getProtocol())) {
			u = "https://" + u.substring("http://".length());
		}
		return u;
	}

	/** HTML summary of a job. */
	public static String getJobFormattedSummary(TapJob job) {
		StringBuilder sb = new StringBuilder("<table>");
		row(sb, "Job id", job.getId());
		row(sb, "Name", job.getName());
		row(sb, "Owner", job.getOwner());
		row(sb, "Status", UwsUtils.getJobStatusAsString(job));
		row(sb, "Created", UwsUtils.getJobCreationTimeAsString(job));
		if (job.getResultRows() >= 0) {
			row(sb, "Rows", String.valueOf(job.getResultRows()));
		}
		row(sb, "Size", UwsUtils.getJobSizeText(job));
		if (job.getMessage() != null && !job.getMessage().isEmpty()) {
			row(sb, "Error", job.getMessage());
		}
		sb.append("</table>");
		if (job.getAdql() != null) {
			sb.append("<pre style=\"white-space:pre-wrap\">").append(SafeHtmlUtils.htmlEscape(job.getAdql())).append("</pre>");
		}
		return sb.toString();
	}

	private static void row(StringBuilder sb, String label, String value) {
		sb.append("<tr><td><b>").append(label).append("</b></td><td>")
				.append(SafeHtmlUtils.htmlEscape(value == null ? "" : value)).append("</td></tr>");
	}

	/** Plain-text tooltip of a job: alias, status and query. */
	public static String getJobTooltip(TapJob job) {
		String tooltip = UwsUtils.getJobAlias(job) + " (" + UwsUtils.getJobStatusAsString(job) + ")";
		if (job.getAdql() != null) {
			tooltip += "\n" + job.getAdql();
		}
		return tooltip;
	}
}
