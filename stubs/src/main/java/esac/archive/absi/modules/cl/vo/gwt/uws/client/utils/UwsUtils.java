// Stand-in for the maker's UWS library: helpers on jobs and notification lines.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gwt.regexp.shared.RegExp;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.notification.Notification;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants.OutputFormat;

/**
 * Notification lines are "KIND:text": kind SHARE concerns table sharing, SYSTEM is a system warning,
 * anything else is a message for the user.
 */
public class UwsUtils {
	private static final String SHARE_PREFIX = "SHARE:";
	private static final String SYSTEM_PREFIX = "SYSTEM:";
	private static final RegExp KIND = RegExp.compile("^[A-Z_]+$");

	public static String getJobStatusAsString(Job job) {
		return Job.PHASES[job.getStatus()];
	}

	/** The job name, or its id when it has none. */
	public static String getJobAlias(Job job) {
		String name = job.getName();
		return name == null || name.trim().isEmpty() ? job.getId() : name;
	}

	public static boolean isAnonymous(String owner) {
		return owner == null || owner.trim().isEmpty() || "anonymous".equalsIgnoreCase(owner.trim());
	}

	/** "2026-12-12T10:00:00.000Z" gives "2026-12-12 10:00:00" (UTC). */
	public static String getJobCreationTimeAsString(Job job) {
		String t = job.getCreationTime();
		if (t == null) {
			return "";
		}
		t = t.replace('T', ' ');
		int end = t.indexOf('.');
		if (end < 0) {
			end = t.indexOf('Z');
		}
		return end < 0 ? t : t.substring(0, end);
	}

	/** The result size in B, KB, MB or GB with one decimal; "" when there is no result. */
	public static String getJobSizeText(Job job) {
		long size = job.getResultSize();
		if (size <= 0) {
			return "";
		}
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int u = 0;
		while (value >= 1024 && u < units.length - 1) {
			value /= 1024;
			u++;
		}
		long tenths = Math.round(value * 10);
		return (tenths / 10) + "." + (tenths % 10) + " " + units[u];
	}

	/** The file extension for a result MIME type ("vot" for VOTable), null when unknown. */
	public static String getJobFileExtension(String mime) {
		if (mime == null) {
			return null;
		}
		String m = mime.toLowerCase();
		int semi = m.indexOf(';');
		if (semi >= 0) {
			m = m.substring(0, semi);
		}
		m = m.trim();
		for (OutputFormat f : OutputFormat.values()) {
			if (f.getMime().equals(m)) {
				return f.getExtension();
			}
		}
		if ("text/xml".equals(m) || "application/xml".equals(m)) {
			return OutputFormat.votable.getExtension();
		}
		return null;
	}

	public static boolean isNotificationRelatedToSharing(String msg) {
		return msg != null && msg.startsWith(SHARE_PREFIX);
	}

	/** The distinct user messages (texts without their kind) of the lines, in order. */
	public static Set<String> consolidateUserNotifications(List<String> lines) {
		Set<String> set = new LinkedHashSet<String>();
		for (String line : lines) {
			if (!line.startsWith(SYSTEM_PREFIX)) {
				set.add(getNotificationText(line));
			}
		}
		return set;
	}

	public static Set<Notification> consolidateSystemWarningNotifications(List<String> lines) {
		Set<Notification> set = new LinkedHashSet<Notification>();
		for (String line : lines) {
			if (line.startsWith(SYSTEM_PREFIX)) {
				set.add(new Notification(getNotificationText(line)));
			}
		}
		return set;
	}

	private static String getNotificationText(String line) {
		int colon = line.indexOf(':');
		if (colon > 0 && KIND.test(line.substring(0, colon))) {
			return line.substring(colon + 1).trim();
		}
		return line;
	}
}
