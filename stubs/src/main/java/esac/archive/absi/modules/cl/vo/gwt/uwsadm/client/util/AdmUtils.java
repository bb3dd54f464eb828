// Stand-in for the maker's UWS administration library: builds the jobs FILTER from the filter form.
package esac.archive.absi.modules.cl.vo.gwt.uwsadm.client.util;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.jobdetails.JobsSearchPanelFunctions;

public class AdmUtils {

	/** "NAME=<text>;PHASE=<phase>;AFTER=<yyyy-MM-dd>;BEFORE=<yyyy-MM-dd>" with only the filled fields; "" when none. */
	public static String createJobsFilter(JobsSearchPanelFunctions panel) {
		StringBuilder sb = new StringBuilder();
		append(sb, "NAME", panel.getJobName());
		append(sb, "PHASE", panel.getPhase());
		append(sb, "AFTER", panel.getCreatedAfter());
		append(sb, "BEFORE", panel.getCreatedBefore());
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		if (sb.length() > 0) {
			sb.append(';');
		}
		sb.append(key).append('=').append(value);
	}
}
