// Stand-in for the TAP service the client talks to: HTTP server, routing, sign-in, events, tasks, resolver, VOSpace, static files.
package standin.tapserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.tapserver.Catalog.Table;
import standin.tapserver.Formats.Result;
import standin.tapserver.Jobs.Job;

public final class TapServer {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ANONYMOUS = "anonymous";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Path webapp;
	private final Path vospace;
	final Catalog catalog;
	final Jobs jobs;
	private final UserTables userTables;
	private final Map<String, double[]> names = new HashMap<>();
	private final List<Object[]> events = new ArrayList<>();
	private final Map<String, Map<String, Object>> tasks = new HashMap<>();
	private long taskCount;

	private TapServer(int port, Path webapp) throws Exception {
		this.webapp = webapp == null ? null : webapp.toAbsolutePath().normalize();
		String vo = System.getProperty("tap.vospace");
		this.vospace = (vo != null ? Paths.get(vo) : Files.createTempDirectory("tap-vospace")).toAbsolutePath().normalize();
		catalog = new Catalog();
		jobs = new Jobs(this);
		userTables = new UserTables(this, catalog);
		for (List<String> l : Formats.csvLines(Catalog.resource("names.csv"))) {
			if (l.size() == 3 && !l.get(0).equals("name")) {
				names.put(key(l.get(0)), new double[] { Double.parseDouble(l.get(1)), Double.parseDouble(l.get(2)) });
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static TapServer start(int port, Path webapp) {
		try {
			return new TapServer(port, webapp);
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the stand-in TAP service: " + e.getMessage(), e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		jobs.shutdown();
		catalog.close();
	}

	public static void main(String[] args) throws InterruptedException {
		String webapp = System.getProperty("tapgui.webapp");
		TapServer s = start(Integer.getInteger("tap.port", 8080), webapp == null || webapp.isEmpty() ? null : Paths.get(webapp));
		System.out.println("Stand-in TAP service: http://localhost:" + s.getPort() + "/ (TAP at /tap, VOSpace folder " + s.vospace + ")");
		Thread.currentThread().join();
	}

	/** One request: parameters (query string and form or multipart body, names case-insensitive), identity and session. */
	private static final class Req {
		final HttpExchange ex;
		final String method, path;
		final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		/** The body's parameters in their order (they become a job's parameters). */
		final Map<String, String> ordered = new LinkedHashMap<>();
		Map<String, byte[]> parts = new LinkedHashMap<>();
		final Map<String, String> cookies = new HashMap<>();
		String user, session;
		boolean newSession;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			decode(ex.getRequestURI().getRawQuery(), false);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
				parts = Formats.multipart(body, type);
				for (Map.Entry<String, byte[]> p : parts.entrySet()) {
					if (!p.getKey().equals("FILE") && !p.getKey().equals("uploadFormElement")) {
						put(p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8), true);
					}
				}
			} else if (body.length > 0) {
				decode(new String(body, StandardCharsets.UTF_8), true);
			}
			for (String h : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
				for (String c : h.split(";")) {
					int eq = c.indexOf('=');
					if (eq > 0) {
						cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
					}
				}
			}
			String u = cookies.get("tapuser");
			user = u != null && u.matches("[A-Za-z0-9_]+") ? u : null;
			session = cookies.get("tapsession");
			if (session == null || session.isEmpty()) {
				session = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
				newSession = true;
			}
		}

		private void decode(String q, boolean body) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8), body);
			}
		}

		private void put(String k, String v, boolean body) {
			params.put(k, v);
			if (body) {
				ordered.put(k, v);
			}
		}

		String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		String owner() {
			return user == null ? ANONYMOUS : user;
		}

		String signedIn() {
			if (user == null) {
				throw new Failure(403, "sign in first");
			}
			return user;
		}
	}

	/** A failure replied as "SERVICE ERROR: message" (or as a VOTable error when votable is set). */
	private static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final boolean votable;

		Failure(int status, String message) {
			this(status, message, false);
		}

		Failure(int status, String message, boolean votable) {
			super(message);
			this.status = status;
			this.votable = votable;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Req r = null;
		try {
			r = new Req(ex);
			if (r.path.startsWith("/tap/")) {
				route(r, r.path.substring(5));
			} else {
				serveStatic(r);
			}
		} catch (Failure f) {
			reply(r, ex, f.status, f.votable ? "application/x-votable+xml" : errorType(ex), f.votable ? Formats.errorVotable(f.getMessage())
					: "SERVICE ERROR: " + f.getMessage());
		} catch (IllegalArgumentException | SQLException e) {
			reply(r, ex, 400, errorType(ex), "SERVICE ERROR: " + message(e));
		} catch (Exception e) {
			reply(r, ex, 500, errorType(ex), "SERVICE ERROR: " + message(e));
		} finally {
			ex.close();
		}
	}

	/** Replies to form submissions (read by the client from an iframe) are HTML text. */
	private static String errorType(HttpExchange ex) {
		return ex.getRequestURI().getPath().matches("/tap/(upload|targetlist|coordlist)") ? "text/html" : "text/plain";
	}

	static String message(Throwable e) {
		String m = e.getMessage() == null ? e.toString() : e.getMessage();
		int cut = m.indexOf("; SQL statement:");
		return (cut > 0 ? m.substring(0, cut) : m).trim();
	}

	private void route(Req r, String path) throws Exception {
		boolean post = r.method.equals("POST");
		if (path.equals("capabilities")) {
			reply(r, 200, "text/xml", capabilities(r));
		} else if (path.equals("login") && post) {
			String name = r.param("USERNAME");
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Failure(400, "user names are letters, digits and _");
			}
			userTables.ensureSchema(name);
			reply(r, 200, "text/plain", "OK", "Set-Cookie", "tapuser=" + name + "; Path=/");
		} else if (path.equals("logout") && post) {
			reply(r, 200, "text/plain", "OK", "Set-Cookie", "tapuser=; Path=/; Max-Age=0");
		} else if (path.equals("tables")) {
			if (r.user != null) {
				userTables.ensureSchema(r.user);
			}
			reply(r, 200, "text/xml", catalog.tableset(r.user == null ? null : UserTables.schemaOf(r.user)));
		} else if (path.equals("tables/edit") && post) {
			task(r, () -> userTables.edit(r.params, r.signedIn()));
			reply(r, 200, "text/plain", "OK");
		} else if (path.equals("tables/remove") && post) {
			userTables.remove(r.param("TABLE_NAME"), r.param("FORCE").equalsIgnoreCase("true"), r.signedIn());
			reply(r, 200, "text/plain", "OK");
		} else if (path.startsWith("tables/")) {
			Table t = catalog.table(path.substring(7));
			if (t == null || (t.owner != null && !t.owner.equals(r.user))) {
				throw new Failure(404, "table " + path.substring(7) + " not found");
			}
			reply(r, 200, "text/xml", catalog.tableXml(t));
		} else if (path.equals("sync")) {
			String format = format(r);
			Result res = run(r);
			reply(r, 200, Formats.mime(format), Formats.write(res, format, maxrec(r)), "Content-Disposition",
					"attachment; filename=\"result." + Formats.extension(format) + "\"");
		} else if (path.equals("async") && post) {
			format(r);
			checkQuery(r);
			Map<String, String> params = new LinkedHashMap<>(r.ordered);
			params.keySet().removeIf(k -> k.equalsIgnoreCase("PHASE") || k.equalsIgnoreCase("JOBNAME"));
			Job j = jobs.create(r.owner(), r.session, r.param("JOBNAME"), params);
			if (r.param("PHASE").equalsIgnoreCase("RUN")) {
				jobs.start(j, job -> limit(catalog.query(job.params.get("QUERY")), job.params.get("MAXREC")));
			}
			redirect(r, j);
		} else if (path.equals("async")) {
			boolean session = r.param("SESSION").equalsIgnoreCase("true");
			List<Job> l = jobs.list(r.owner(), session ? r.session : null, r.param("FILTER"), r.param("ORDER"));
			reply(r, 200, "text/xml", Jobs.listXml(l, intParam(r, "START", 0), intParam(r, "SIZE", -1)));
		} else if (path.startsWith("async/")) {
			String[] seg = path.substring(6).split("/");
			Job j = jobs.get(seg[0]);
			if (j == null) {
				throw new Failure(404, "job " + seg[0] + " not found", true);
			}
			if (seg.length == 1) {
				reply(r, 200, "text/xml", Jobs.xml(j, true));
			} else if (seg.length == 3 && seg[1].equals("results") && seg[2].equals("result")) {
				if (j.phase != Jobs.COMPLETED) {
					throw new Failure(400, "job " + j.id + " is " + Jobs.PHASES[j.phase] + ", it has no results", true);
				}
				String format = r.param("FORMAT").isEmpty() ? j.format() : format(r);
				reply(r, 200, Formats.mime(format), Formats.write(j.result, format, maxrec(r)), "Content-Disposition",
						"attachment; filename=\"" + j.id + "." + Formats.extension(format) + "\"");
			} else if (seg.length == 2 && seg[1].equals("runId") && post) {
				if (!j.owner.equals(r.owner())) {
					throw new Failure(403, "job " + j.id + " is not yours");
				}
				j.runId = r.param("RUNID");
				event(j.owner, 102, j.id);
				reply(r, 200, "text/plain", "OK");
			} else {
				throw new Failure(404, "no such resource " + r.path);
			}
		} else if (path.equals("xmatch") && post) {
			String user = r.signedIn();
			Map<String, String> req = new HashMap<>(r.params);
			Map<String, String> params = new LinkedHashMap<>();
			params.put("REQUEST", "xmatch");
			params.put("QUERY", userTables.xmatchQuery(req, user));
			params.put("FORMAT", "votable");
			Job j = jobs.create(user, r.session, UserTables.schemaOf(user) + "." + r.param("RESULTS_TABLE").toLowerCase(Locale.ROOT), params);
			jobs.start(j, job -> userTables.xmatch(job, req, user));
			redirect(r, j);
		} else if (path.equals("jobs/delete") && post) {
			List<Job> del = new ArrayList<>();
			for (String id : r.param("JOB_IDS").split(",")) {
				Job j = jobs.get(id.trim());
				if (j == null || !j.owner.equals(r.owner())) {
					throw new Failure(404, "job " + id + " not found");
				}
				del.add(j);
			}
			for (Job j : del) {
				jobs.remove(j);
				event(j.owner, 101, j.id);
			}
			reply(r, 200, "text/plain", "OK");
		} else if (path.equals("examples")) {
			reply(r, 200, "text/html", Catalog.resource("examples.html"));
		} else if (path.equals("resolver")) {
			double[] c = names.get(key(r.param("TARGET")));
			if (c == null) {
				reply(r, 999, "text/plain", "Target " + r.param("TARGET") + " not found by " + r.param("RESOLVER"));
			} else {
				reply(r, 200, "text/plain", "ra = " + c[0] + "\ndec = " + c[1]);
			}
		} else if ((path.equals("targetlist") || path.equals("coordlist")) && post) {
			reply(r, 200, "text/html", fileList(r, path.equals("targetlist")));
		} else if (path.equals("upload") && post) {
			String user = r.signedIn();
			task(r, () -> userTables.upload(r.parts, user, r.session));
			reply(r, 200, "text/html", "OK");
		} else if (path.equals("task/id") && post) {
			String id;
			synchronized (tasks) {
				id = "task" + (++taskCount);
				tasks.put(id, new HashMap<>());
			}
			reply(r, 200, "application/json", "{\"id\":\"" + id + "\"}");
		} else if (path.equals("task/status")) {
			String json;
			synchronized (tasks) {
				Map<String, Object> t = tasks.get(r.param("TASKID"));
				json = t == null ? "{\"error\":" + Formats.jsonString("unknown task " + r.param("TASKID")) + "}"
						: t.containsKey("error") ? "{\"error\":" + Formats.jsonString((String) t.get("error")) + "}"
								: "{\"value\":\"" + t.getOrDefault(r.param("TYPE"), 0) + "\"}";
			}
			reply(r, 200, "application/json", json);
		} else if (path.equals("vospace") && post) {
			task(r, () -> sendToVospace(r));
			reply(r, 200, "text/plain", "OK");
		} else if (path.equals("share")) {
			if (post) {
				userTables.share(r.param("TABLE"), r.param("SHARED").equalsIgnoreCase("true"), r.signedIn());
				reply(r, 200, "text/plain", "OK");
			} else {
				reply(r, 200, "text/plain", r.user == null ? "" : userTables.sharedList(r.user));
			}
		} else if (path.equals("events")) {
			reply(r, 200, "application/json", events(r.owner(), Long.parseLong(r.param("SINCE").isEmpty() ? "-1" : r.param("SINCE"))));
		} else {
			throw new Failure(404, "no such resource " + r.method + " " + r.path);
		}
	}

	private interface Op {
		void run() throws Exception;
	}

	/** Runs an operation given a TASKID; a failure is recorded in the task too. */
	private void task(Req r, Op op) throws Exception {
		try {
			op.run();
		} catch (Exception e) {
			synchronized (tasks) {
				Map<String, Object> t = tasks.get(r.param("TASKID"));
				if (t != null) {
					t.put("error", message(e));
				}
			}
			throw e;
		}
	}

	void progress(String taskId, String type, int value) {
		synchronized (tasks) {
			Map<String, Object> t = taskId == null ? null : tasks.get(taskId.trim());
			if (t != null) {
				t.put(type, value);
			}
		}
	}

	void event(String owner, int type, String id) {
		synchronized (events) {
			events.add(new Object[] { (long) events.size() + 1, owner, type, id });
		}
	}

	private String events(String owner, long since) {
		StringBuilder sb = new StringBuilder();
		synchronized (events) {
			sb.append("{\"last\":").append(events.size()).append(",\"events\":[");
			for (int i = (int) Math.max(0, since); since >= 0 && i < events.size(); i++) {
				Object[] e = events.get(i);
				if (e[1].equals(owner)) {
					sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"type\":").append(e[2]).append(",\"id\":")
							.append(Formats.jsonString((String) e[3])).append('}');
				}
			}
		}
		return sb.append("]}").toString();
	}

	private static String format(Req r) {
		String f = Formats.format(r.param("FORMAT"));
		if (f == null) {
			throw new Failure(400, "unknown FORMAT " + r.param("FORMAT") + " (votable, json, csv)", true);
		}
		return f;
	}

	private static void checkQuery(Req r) {
		if (!r.param("REQUEST").equalsIgnoreCase("doQuery")) {
			throw new Failure(400, "REQUEST must be doQuery", true);
		}
		if (!r.param("LANG").isEmpty() && !r.param("LANG").toUpperCase(Locale.ROOT).startsWith("ADQL")) {
			throw new Failure(400, "unknown LANG " + r.param("LANG"), true);
		}
		if (r.param("QUERY").isEmpty()) {
			throw new Failure(400, "QUERY is missing", true);
		}
	}

	private Result run(Req r) {
		checkQuery(r);
		try {
			return catalog.query(r.param("QUERY"));
		} catch (SQLException | RuntimeException e) {
			throw new Failure(400, message(e), true);
		}
	}

	private static Result limit(Result r, String maxrec) {
		if (maxrec != null && !maxrec.isBlank()) {
			int n = Integer.parseInt(maxrec.trim());
			while (r.rows.size() > Math.max(0, n)) {
				r.rows.remove(r.rows.size() - 1);
			}
		}
		return r;
	}

	private static int maxrec(Req r) {
		return intParam(r, "MAXREC", -1);
	}

	private static int intParam(Req r, String name, int def) {
		try {
			return r.param(name).isEmpty() ? def : Integer.parseInt(r.param(name));
		} catch (NumberFormatException e) {
			throw new Failure(400, name + " must be an integer");
		}
	}

	private static String key(String name) {
		return name.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
	}

	/** Target list: each name resolved from the names table; coordinates list: the lines echoed. */
	private String fileList(Req r, boolean targets) {
		byte[] data = r.parts.get("uploadFormElement");
		if (data == null) {
			throw new Failure(400, "no file in field uploadFormElement");
		}
		StringBuilder sb = new StringBuilder();
		String[] lines = new String(data, StandardCharsets.UTF_8).split("\r?\n|\r");
		for (int i = 0; i < lines.length; i++) {
			String l = lines[i].trim();
			if (!targets) {
				sb.append(Formats.xml(lines[i])).append('\n');
			} else if (!l.isEmpty()) {
				double[] c = names.get(key(l));
				String line = !l.matches("[A-Za-z0-9 +\\-_.*'()\\[\\]]{1,64}") ? "TARGET_WRONG_FORMAT\t" + l + "\t" + (i + 1)
						: c == null ? "TARGET_NOT_FOUND\t" + l + "\t" + (i + 1) : l + "\t" + c[0] + "\t" + c[1];
				sb.append(Formats.xml(line)).append('\n');
			}
		}
		return sb.toString();
	}

	private void sendToVospace(Req r) throws IOException {
		String user = r.signedIn(), taskId = r.param("TASKID");
		Job j = jobs.get(r.param("JOBID"));
		if (j == null || j.phase != Jobs.COMPLETED) {
			throw new Failure(404, "job " + r.param("JOBID") + " has no results");
		}
		String file = r.param("FILE");
		if (!file.matches("[^/\\\\]+") || file.equals("..") || file.equals(".")) {
			throw new Failure(400, "invalid file name " + file);
		}
		progress(taskId, "VOSPACE_INIT", 0);
		Path dir = vospace.resolve(r.param("LOCATION").replaceFirst("^/+", "")).normalize();
		if (!dir.startsWith(vospace.resolve(user))) {
			throw new Failure(403, "location " + r.param("LOCATION") + " is outside your space");
		}
		Files.createDirectories(dir);
		progress(taskId, "VOSPACE_INIT", 100);
		Path target = dir.resolve(file);
		if (Files.exists(target) && !r.param("OVERWRITE").equalsIgnoreCase("true")) {
			throw new Failure(409, "file exists");
		}
		progress(taskId, "PARSE", 10);
		byte[] data = Formats.write(j.result, j.format(), -1).getBytes(StandardCharsets.UTF_8);
		progress(taskId, "PARSE", 50);
		Files.write(target, data);
		progress(taskId, "PARSE", 100);
	}

	private String capabilities(Req r) {
		String host = r.ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/tap";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vosi:capabilities xmlns:vosi=\"http://www.ivoa.net/xml/VOSICapabilities/v1.0\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:vs=\"http://www.ivoa.net/xml/VODataService/v1.1\""
				+ " xmlns:tr=\"http://www.ivoa.net/xml/TAPRegExt/v1.0\">\n <capability standardID=\"ivo://ivoa.net/std/TAP\" xsi:type=\"tr:TableAccess\">\n"
				+ "  <interface xsi:type=\"vs:ParamHTTP\" role=\"std\"><accessURL use=\"base\">" + Formats.xml(base) + "</accessURL></interface>\n"
				+ "  <language><name>ADQL</name><version ivo-id=\"ivo://ivoa.net/std/ADQL#v2.0\">2.0</version>\n"
				+ "   <languageFeatures type=\"ivo://ivoa.net/std/TAPRegExt#features-adqlgeo\">");
		for (String f : Adql.FUNCTIONS) {
			sb.append("<feature><form>").append(f.toUpperCase(Locale.ROOT)).append("</form></feature>");
		}
		sb.append("</languageFeatures>\n  </language>\n");
		for (String f : new String[] { "votable", "json", "csv" }) {
			sb.append("  <outputFormat><mime>").append(Formats.mime(f)).append("</mime><alias>").append(f).append("</alias></outputFormat>\n");
		}
		sb.append(" </capability>\n");
		String[][] vosi = { { "ivo://ivoa.net/std/VOSI#capabilities", "capabilities" }, { "ivo://ivoa.net/std/VOSI#tables", "tables" },
				{ "ivo://ivoa.net/std/DALI#examples", "examples" } };
		for (String[] v : vosi) {
			sb.append(" <capability standardID=\"").append(v[0]).append("\"><interface xsi:type=\"vs:ParamHTTP\"><accessURL use=\"full\">")
					.append(Formats.xml(base)).append('/').append(v[1]).append("</accessURL></interface></capability>\n");
		}
		return sb.append("</vosi:capabilities>\n").toString();
	}

	private void serveStatic(Req r) throws IOException {
		if (webapp == null) {
			throw new Failure(404, "no web application folder (tapgui.webapp)");
		}
		Path f = webapp.resolve(URLDecoder.decode(r.path, StandardCharsets.UTF_8).replaceFirst("^/+", "")).normalize();
		if (Files.isDirectory(f)) {
			f = f.resolve("index.html");
		}
		if (!f.startsWith(webapp) || !Files.isRegularFile(f)) {
			throw new Failure(404, r.path + " not found");
		}
		String n = f.getFileName().toString().toLowerCase(Locale.ROOT);
		String ext = n.substring(n.lastIndexOf('.') + 1);
		Map<String, String> types = Map.of("html", "text/html", "htm", "text/html", "js", "application/javascript", "css", "text/css",
				"png", "image/png", "gif", "image/gif", "json", "application/json");
		reply(r, r.ex, 200, types.getOrDefault(ext, "application/octet-stream"), Files.readAllBytes(f));
	}

	private void redirect(Req r, Job j) throws IOException {
		reply(r, 303, "text/plain", "", "Location", "/tap/async/" + j.id);
	}

	private void reply(Req r, int status, String type, String body, String... headers) throws IOException {
		reply(r, r.ex, status, type, body.getBytes(StandardCharsets.UTF_8), headers);
	}

	private void reply(Req r, HttpExchange ex, int status, String type, String body) throws IOException {
		reply(r, ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private void reply(Req r, HttpExchange ex, int status, String type, byte[] body, String... headers) throws IOException {
		if (r != null && r.newSession) {
			ex.getResponseHeaders().add("Set-Cookie", "tapsession=" + r.session + "; Path=/");
		}
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("text") || type.contains("json") || type.contains("xml") ? "; charset=UTF-8" : ""));
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		for (int i = 0; i + 1 < headers.length; i += 2) {
			ex.getResponseHeaders().add(headers[i], headers[i + 1]);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
