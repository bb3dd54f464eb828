// Stand-in for the maker's UWS library: the URLs of the service's UWS job resources.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils;

import java.util.List;

import com.google.gwt.http.client.URL;

public class UwsURLBuilder {

	private static String async(String tapContext) {
		return tapContext + "tap/async";
	}

	/** One page of the owner's jobs: GET {tap}/async?START&SIZE&ORDER&FILTER&SESSION. */
	public static String buildJobsListUrl(String tapContext, int start, int size, String order, String filter,
			boolean filterBySession) {
		StringBuilder sb = new StringBuilder(async(tapContext));
		sb.append("?START=").append(start).append("&SIZE=").append(size);
		if (order != null && !order.isEmpty()) {
			sb.append("&ORDER=").append(URL.encodeQueryString(order));
		}
		if (filter != null && !filter.isEmpty()) {
			sb.append("&FILTER=").append(URL.encodeQueryString(filter));
		}
		sb.append("&SESSION=").append(filterBySession);
		return sb.toString();
	}

	/** One job: GET {tap}/async/{id}. */
	public static String buildJobUrl(String tapContext, String jobId) {
		return async(tapContext) + "/" + URL.encodePathSegment(jobId);
	}

	/** Rename: POST {tap}/async/{id}/runId with the body of buildChangeJobNameData. */
	public static String buildChangeJobNameUrl(String tapContext, String jobId) {
		return buildJobUrl(tapContext, jobId) + "/runId";
	}

	public static String buildChangeJobNameData(String newName) {
		return "RUNID=" + URL.encodeQueryString(newName);
	}

	/** Delete: POST {tap}/jobs/delete with the body JOB_IDS=id1,id2. */
	public static String buildRemoveJobs(String tapContext) {
		return tapContext + "tap/jobs/delete";
	}

	/** The job's result in format (the job's own format when format is empty), served as a download. */
	public static String buildGetJobResults(String tapContext, String jobId, String format) {
		String url = buildJobUrl(tapContext, jobId) + "/results/result";
		if (format != null && !format.isEmpty()) {
			url += "?FORMAT=" + URL.encodeQueryString(format);
		}
		return url;
	}

	/** Marks notification lines as read: GET {tap}/notifications/read?MSG=..&MSG=.. */
	public static String buildNotificationsReadRequest(String tapContext, List<String> messages) {
		StringBuilder sb = new StringBuilder(tapContext + "tap/notifications/read");
		char sep = '?';
		for (String m : messages) {
			sb.append(sep).append("MSG=").append(URL.encodeQueryString(m));
			sep = '&';
		}
		return sb.toString();
	}
}
