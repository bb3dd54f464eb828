// Stand-in for the TAP service the client talks to: UWS jobs kept in memory, run in background threads.
package standin.tapserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.tapserver.Formats.Result;

final class Jobs {

	static final String[] PHASES = { "PENDING", "QUEUED", "EXECUTING", "ABORTED", "COMPLETED", "ERROR" };
	static final int PENDING = 0, QUEUED = 1, EXECUTING = 2, COMPLETED = 4, ERROR = 5;
	private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	private static final String NS = " xmlns:uws=\"http://www.ivoa.net/xml/UWS/v1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"";

	static final class Job {
		final String id, owner, session;
		final long created = System.currentTimeMillis();
		final Map<String, String> params = new LinkedHashMap<>();
		volatile String runId;
		volatile int phase;
		volatile long started, ended;
		volatile Result result;
		volatile String error;
		volatile int size;

		Job(String id, String owner, String session) {
			this.id = id;
			this.owner = owner;
			this.session = session;
		}

		String format() {
			String f = Formats.format(params.get("FORMAT"));
			return f == null ? "votable" : f;
		}
	}

	interface Work {
		Result run(Job job) throws Exception;
	}

	private final Map<String, Job> jobs = new LinkedHashMap<>();
	private final ExecutorService exec = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "tap-job");
		t.setDaemon(true);
		return t;
	});
	private final TapServer server;
	private long lastId;

	Jobs(TapServer server) {
		this.server = server;
	}

	void shutdown() {
		exec.shutdownNow();
	}

	/** A new PENDING job (event 100). */
	Job create(String owner, String session, String runId, Map<String, String> params) {
		Job j;
		synchronized (this) {
			lastId = Math.max(System.currentTimeMillis(), lastId + 1);
			j = new Job(lastId + "A", owner, session);
			j.runId = runId == null ? "" : runId;
			params.forEach((k, v) -> j.params.put(k.toUpperCase(Locale.ROOT), v));
			jobs.put(j.id, j);
		}
		server.event(owner, 100, j.id);
		return j;
	}

	/** QUEUED now, then EXECUTING and COMPLETED/ERROR in a background thread; each change emits event 102. */
	void start(Job j, Work work) {
		phase(j, QUEUED);
		exec.submit(() -> {
			j.started = System.currentTimeMillis();
			phase(j, EXECUTING);
			try {
				complete(j, work.run(j));
			} catch (Throwable e) {
				j.error = TapServer.message(e);
				j.ended = System.currentTimeMillis();
				phase(j, ERROR);
			}
		});
	}

	void complete(Job j, Result r) {
		j.result = r;
		j.size = Formats.write(r, j.format(), -1).getBytes(StandardCharsets.UTF_8).length;
		j.ended = System.currentTimeMillis();
		if (j.started == 0) {
			j.started = j.ended;
		}
		phase(j, COMPLETED);
	}

	private void phase(Job j, int phase) {
		j.phase = phase;
		server.event(j.owner, 102, j.id);
	}

	synchronized Job get(String id) {
		return jobs.get(id);
	}

	synchronized void remove(Job j) {
		jobs.remove(j.id);
	}

	/** Jobs of an owner (and session when given), filtered (NAME=..;PHASE=..;AFTER=yyyy-MM-dd;BEFORE=..) and ordered (FIELD:ASC|DESC). */
	synchronized List<Job> list(String owner, String session, String filter, String order) {
		List<Job> l = new ArrayList<>();
		Map<String, String> f = new LinkedHashMap<>();
		for (String part : filter == null ? new String[0] : filter.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				f.put(part.substring(0, eq).trim().toUpperCase(Locale.ROOT), part.substring(eq + 1));
			}
		}
		for (Job j : jobs.values()) {
			String day = ISO.format(Instant.ofEpochMilli(j.created)).substring(0, 10);
			if (j.owner.equals(owner) && (session == null || session.equals(j.session))
					&& (!f.containsKey("NAME") || j.runId.toLowerCase(Locale.ROOT).contains(f.get("NAME").toLowerCase(Locale.ROOT)))
					&& (!f.containsKey("PHASE") || PHASES[j.phase].equalsIgnoreCase(f.get("PHASE").trim()))
					&& (!f.containsKey("AFTER") || day.compareTo(f.get("AFTER").trim()) >= 0)
					&& (!f.containsKey("BEFORE") || day.compareTo(f.get("BEFORE").trim()) <= 0)) {
				l.add(j);
			}
		}
		String[] o = (order == null || order.isEmpty() ? "CREATION_TIME:DESC" : order).split(":");
		Comparator<Job> byTime = Comparator.comparingLong((Job j) -> j.created).thenComparing(j -> j.id);
		Comparator<Job> c;
		switch (o[0].trim().toUpperCase(Locale.ROOT)) {
		case "PHASE_ID":
			c = Comparator.comparingInt((Job j) -> j.phase).thenComparing(byTime);
			break;
		case "JOB_NAME":
			c = Comparator.comparing((Job j) -> j.runId.toLowerCase(Locale.ROOT)).thenComparing(byTime);
			break;
		case "CREATION_TIME":
			c = byTime;
			break;
		default:
			throw new IllegalArgumentException("unknown ORDER field " + o[0]);
		}
		l.sort(o.length > 1 && o[1].trim().equalsIgnoreCase("DESC") ? c.reversed() : c);
		return l;
	}

	static String time(long millis) {
		return ISO.format(Instant.ofEpochMilli(millis));
	}

	static String xml(Job j, boolean root) {
		StringBuilder sb = new StringBuilder(root ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" : "");
		sb.append("<uws:job").append(root ? NS : "").append(">\n <uws:jobId>").append(j.id).append("</uws:jobId><uws:runId>").append(Formats.xml(j.runId))
				.append("</uws:runId><uws:ownerId>").append(Formats.xml(j.owner)).append("</uws:ownerId><uws:phase>").append(PHASES[j.phase])
				.append("</uws:phase>\n <uws:creationTime>").append(time(j.created)).append("</uws:creationTime>");
		if (j.started > 0) {
			sb.append("<uws:startTime>").append(time(j.started)).append("</uws:startTime>");
		}
		if (j.ended > 0) {
			sb.append("<uws:endTime>").append(time(j.ended)).append("</uws:endTime>");
		}
		sb.append("\n <uws:parameters>");
		for (Map.Entry<String, String> p : j.params.entrySet()) {
			sb.append("<uws:parameter id=\"").append(Formats.xml(p.getKey())).append("\">").append(Formats.xml(p.getValue())).append("</uws:parameter>");
		}
		sb.append("</uws:parameters>\n");
		Result r = j.result;
		if (j.phase == COMPLETED && r != null) {
			sb.append(" <uws:results><uws:result id=\"result\" xlink:href=\"/tap/async/").append(j.id).append("/results/result\" mime=\"")
					.append(Formats.mime(j.format())).append("\" rows=\"").append(r.rows.size()).append("\" size=\"").append(j.size)
					.append("\"/></uws:results>\n");
		}
		if (j.phase == ERROR) {
			sb.append(" <uws:errorSummary type=\"fatal\"><uws:message>").append(Formats.xml(j.error)).append("</uws:message></uws:errorSummary>\n");
		}
		return sb.append("</uws:job>\n").toString();
	}

	static String listXml(List<Job> all, int start, int size) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<uws:jobs").append(NS).append(" total=\"").append(all.size()).append("\">\n");
		int end = size < 0 ? all.size() : Math.min(all.size(), Math.max(0, start) + size);
		for (int i = Math.max(0, start); i < end; i++) {
			sb.append(xml(all.get(i), false));
		}
		return sb.append("</uws:jobs>\n").toString();
	}
}
