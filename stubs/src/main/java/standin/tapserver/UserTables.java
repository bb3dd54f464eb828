// Stand-in for the TAP service the client talks to: users' tables (upload, cross-match, edit, remove, share).
package standin.tapserver;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.tapserver.Catalog.Table;
import standin.tapserver.Formats.Col;
import standin.tapserver.Formats.Result;
import standin.tapserver.Jobs.Job;

final class UserTables {

	private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(("all and any array as asymmetric authorization between both case cast "
			+ "check constraint cross current_catalog current_date current_path current_role current_schema current_time current_timestamp "
			+ "current_user day default distinct else end except exists false fetch for foreign from full group groups having hour if ilike "
			+ "in inner intersect interval is join key leading left like limit localtime localtimestamp minus minute month natural not null "
			+ "offset on or order over partition primary qualify range regexp right row rownum rows second select session_user set some "
			+ "symmetric system_user table to top trailing true uescape union unique unknown user using value values when where window with "
			+ "year _rowid_").split(" ")));

	private final TapServer server;
	private final Catalog catalog;

	UserTables(TapServer server, Catalog catalog) {
		this.server = server;
		this.catalog = catalog;
	}

	static String schemaOf(String user) {
		return "user_" + user.toLowerCase(Locale.ROOT);
	}

	void ensureSchema(String user) throws SQLException {
		try (Connection c = catalog.connection(); Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA IF NOT EXISTS " + ident(schemaOf(user), "schema"));
		}
	}

	static String ident(String s, String what) {
		String l = s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
		if (!l.matches("[a-z][a-z0-9_]*") || RESERVED.contains(l)) {
			throw new IllegalArgumentException("invalid " + what + " name '" + s + "' (letters, digits and _, starting with a letter)");
		}
		return l;
	}

	/** A table the user may read: public or in the user's schema. */
	Table readable(String qname, String user) {
		Table t = catalog.table(qname);
		if (t == null || (t.owner != null && !t.owner.equals(user))) {
			throw new IllegalArgumentException("table " + qname + " not found");
		}
		return t;
	}

	Table own(String qname, String user) {
		Table t = catalog.table(qname);
		if (t == null || !user.equals(t.owner)) {
			throw new IllegalArgumentException("table " + qname + " not found among the tables of " + user);
		}
		return t;
	}

	/** Stores a result as a new table of the user: column names made valid identifiers, at most one Ra and one Dec flag, no PK. */
	Table create(String user, String name, String description, Result r) throws SQLException {
		Table t = new Table(schemaOf(user), ident(name, "table"));
		if (catalog.table(t.qname()) != null) {
			throw new IllegalArgumentException("table " + t.qname() + " already exists");
		}
		t.owner = user;
		t.description = description == null ? "" : description;
		Set<String> names = new HashSet<>();
		int seen = 0;
		for (Col c : r.cols) {
			String n = c.name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
			n = n.isEmpty() || !Character.isLetter(n.charAt(0)) ? "c_" + n : n;
			n = RESERVED.contains(n) ? n + "_" : n;
			String base = n;
			for (int k = 2; !names.add(n); k++) {
				n = base + "_" + k;
			}
			Col col = c.copy(n);
			col.flags &= ~16;
			if ((col.flags & 3) == 0 && (c.ucd.startsWith("pos.eq.ra") || n.equals("ra"))) {
				col.flags |= 1;
			} else if ((col.flags & 3) == 0 && (c.ucd.startsWith("pos.eq.dec") || n.equals("dec"))) {
				col.flags |= 2;
			}
			col.flags &= ~(col.flags & seen & 3);
			seen |= col.flags;
			t.cols.add(col);
		}
		catalog.createTable(t, r);
		server.event(user, 4000, t.qname());
		return t;
	}

	/** POST /tap/upload: from the results of JOBID, else from FILE, else from URL (loopback only). */
	void upload(Map<String, byte[]> parts, String user, String session) throws Exception {
		String taskId = text(parts, "TASKID"), jobId = text(parts, "JOBID"), url = text(parts, "URL"), format = text(parts, "FORMAT");
		String name = ident(text(parts, "TABLE_NAME"), "table");
		server.progress(taskId, "UPLOAD", 0);
		if (catalog.table(schemaOf(user) + "." + name) != null) {
			throw new IllegalArgumentException("table " + schemaOf(user) + "." + name + " already exists");
		}
		Result r;
		if (!jobId.isEmpty()) {
			Job j = server.jobs.get(jobId);
			if (j == null || !j.owner.equals(user) || j.phase != Jobs.COMPLETED) {
				throw new IllegalArgumentException("job " + jobId + " has no results of yours");
			}
			r = j.result;
		} else {
			byte[] data = parts.get("FILE");
			if (data == null || data.length == 0) {
				if (url.isEmpty()) {
					throw new IllegalArgumentException("no file, URL or job given");
				}
				data = fetch(url);
			}
			server.progress(taskId, "UPLOAD", 30);
			r = parse(data, format);
		}
		server.progress(taskId, "UPLOAD", 60);
		ensureSchema(user);
		Table t = create(user, name, text(parts, "TABLE_DESC"), r);
		Map<String, String> params = new LinkedHashMap<>();
		params.put("REQUEST", "tableuploader");
		params.put("TABLE_NAME", t.qname());
		params.put("FORMAT", "votable");
		Job job = server.jobs.create(user, session, t.qname(), params);
		server.jobs.complete(job, catalog.query("SELECT * FROM " + t.qname()));
		server.progress(taskId, "UPLOAD", 100);
	}

	private static Result parse(byte[] data, String format) throws Exception {
		String f = Formats.format(format);
		String s = new String(data, StandardCharsets.UTF_8).trim();
		if (f == null || format.isEmpty()) {
			f = s.startsWith("<") ? "votable" : s.startsWith("{") ? "json" : "csv";
		}
		return f.equals("votable") ? Formats.parseVotable(data) : f.equals("json") ? Formats.parseJsonResult(s) : Formats.parseCsv(s);
	}

	private static byte[] fetch(String url) throws Exception {
		URL u = new URL(url);
		if (!u.getProtocol().equals("http") || !(u.getHost().equals("127.0.0.1") || u.getHost().equals("localhost"))) {
			throw new IllegalArgumentException("only http://127.0.0.1 or http://localhost URLs can be read by this service");
		}
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		if (c.getResponseCode() != 200) {
			throw new IllegalArgumentException("reading " + url + " gave HTTP " + c.getResponseCode());
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	static String text(Map<String, byte[]> parts, String name) {
		byte[] v = parts.get(name);
		return v == null ? "" : new String(v, StandardCharsets.UTF_8).trim();
	}

	/** The cross-match job's QUERY, checking the request first. */
	String xmatchQuery(Map<String, String> p, String user) {
		Table a = readable(p.get("TABLE_A"), user), b = readable(p.get("TABLE_B"), user);
		for (Table t : new Table[] { a, b }) {
			if (t.flagged(1) == null || t.flagged(2) == null) {
				throw new IllegalArgumentException("table " + t.qname() + " has no columns flagged Ra and Dec");
			}
		}
		if (!schemaOf(user).equals(p.get("SCHEMA"))) {
			throw new IllegalArgumentException("results can only go to schema " + schemaOf(user));
		}
		String name = ident(p.get("RESULTS_TABLE"), "results table");
		if (catalog.table(schemaOf(user) + "." + name) != null) {
			throw new IllegalArgumentException("table " + schemaOf(user) + "." + name + " already exists");
		}
		double radius;
		try {
			radius = Double.parseDouble(p.get("RADIUS"));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("RADIUS must be a number of arcsec");
		}
		if (radius <= 0) {
			throw new IllegalArgumentException("RADIUS must be positive");
		}
		String pa = "POINT('ICRS',a." + a.flagged(1) + ",a." + a.flagged(2) + ")", pb = "POINT('ICRS',b." + b.flagged(1) + ",b." + b.flagged(2) + ")";
		String deg = new BigDecimal(radius).divide(new BigDecimal(3600), MathContext.DECIMAL64).stripTrailingZeros().toPlainString();
		return "SELECT a.*, b.*, DISTANCE(" + pa + "," + pb + ")*3600 AS separation FROM " + a.qname() + " AS a, " + b.qname() + " AS b WHERE 1=CONTAINS("
				+ pa + ",CIRCLE('ICRS',b." + b.flagged(1) + ",b." + b.flagged(2) + "," + deg + "))";
	}

	/** The cross-match job's work: run the query, prefix the columns a_/b_, store the table. */
	Result xmatch(Job j, Map<String, String> p, String user) throws Exception {
		String query = xmatchQuery(p, user);
		Table a = readable(p.get("TABLE_A"), user);
		Result r = catalog.query(query);
		for (int i = 0; i < r.cols.size() - 1; i++) {
			boolean first = i < a.cols.size();
			Col c = r.cols.get(i).copy((first ? "a_" : "b_") + r.cols.get(i).name);
			c.flags &= first ? ~16 : ~19;
			r.cols.set(i, c);
		}
		Col sep = r.cols.get(r.cols.size() - 1);
		sep.unit = "arcsec";
		sep.ucd = "pos.angDistance";
		sep.description = "Distance between the two sources";
		ensureSchema(user);
		create(user, p.get("RESULTS_TABLE"), "Cross-match of " + p.get("TABLE_A") + " and " + p.get("TABLE_B") + " within " + p.get("RADIUS") + " arcsec", r);
		return r;
	}

	/** POST /tap/tables/edit: TABLES=n, TABLE<i>=s.t, TABLE<i>_COLS=m, TABLE<i>_COL<j>_NAME/_UCD/_UTYPE/_FLAGS/_INDEXED (i, j from 0 or 1). */
	void edit(Map<String, String> p, String user) throws SQLException {
		String taskId = p.get("TASKID");
		server.progress(taskId, "TABLE_EDIT", 0);
		int n = Integer.parseInt(p.getOrDefault("TABLES", "0").trim());
		Map<Table, Map<Col, String[]>> changes = new LinkedHashMap<>();
		for (int i = 0; i <= n; i++) {
			String tp = "TABLE" + i;
			if (!p.containsKey(tp)) {
				continue;
			}
			Table t = own(p.get(tp), user);
			Map<Col, String[]> cols = new LinkedHashMap<>();
			int m = Integer.parseInt(p.getOrDefault(tp + "_COLS", "0").trim());
			int ra = 0, dec = 0;
			for (int j = 0; j <= m; j++) {
				String cp = tp + "_COL" + j + "_";
				if (!p.containsKey(cp + "NAME")) {
					continue;
				}
				Col c = t.col(p.get(cp + "NAME"));
				if (c == null) {
					throw new IllegalArgumentException("table " + t.qname() + " has no column " + p.get(cp + "NAME"));
				}
				String flags = p.getOrDefault(cp + "FLAGS", "");
				if (!flags.isBlank() && Formats.flagBit(flags) == 0) {
					throw new IllegalArgumentException("unknown flag " + flags);
				}
				ra += Formats.flagBit(flags) == 1 ? 1 : 0;
				dec += Formats.flagBit(flags) == 2 ? 1 : 0;
				cols.put(c, new String[] { p.get(cp + "UCD"), p.get(cp + "UTYPE"), flags, p.get(cp + "INDEXED") });
			}
			if (ra > 1 || dec > 1) {
				throw new IllegalArgumentException("table " + t.qname() + " has more than one Ra or Dec column");
			}
			changes.put(t, cols);
		}
		int done = 0, total = 0;
		for (Map<Col, String[]> c : changes.values()) {
			total += c.size();
		}
		try (Connection con = catalog.connection(); Statement s = con.createStatement()) {
			for (Map.Entry<Table, Map<Col, String[]>> e : changes.entrySet()) {
				Table t = e.getKey();
				for (Map.Entry<Col, String[]> ce : e.getValue().entrySet()) {
					Col c = ce.getKey();
					String[] v = ce.getValue();
					synchronized (catalog) {
						c.ucd = v[0] == null ? c.ucd : v[0].trim();
						c.utype = v[1] == null ? c.utype : v[1].trim();
						c.flags = Formats.flagBit(v[2]);
					}
					boolean indexed = v[3] == null ? c.indexed : Boolean.parseBoolean(v[3].trim());
					if (indexed != c.indexed) {
						s.execute(indexed ? "CREATE INDEX " + Catalog.indexName(t, c) + " ON " + t.qname() + "(" + c.name + ")"
								: "DROP INDEX IF EXISTS " + Catalog.indexName(t, c));
						c.indexed = indexed;
					}
					server.progress(taskId, "TABLE_EDIT", ++done * 100 / Math.max(1, total + 1));
				}
				server.event(user, 4002, t.qname());
			}
		}
		server.progress(taskId, "TABLE_EDIT", 100);
	}

	void remove(String qname, boolean force, String user) throws SQLException {
		Table t = own(qname, user);
		if (t.shared && !force) {
			throw new IllegalArgumentException("table " + t.qname() + " is shared; remove it with FORCE=true");
		}
		try (Connection c = catalog.connection(); Statement s = c.createStatement()) {
			s.execute("DROP TABLE " + t.qname());
		}
		synchronized (catalog) {
			catalog.tables.remove(t.qname());
		}
		server.event(user, 4001, t.qname());
	}

	void share(String qname, boolean shared, String user) {
		own(qname, user).shared = shared;
	}

	String sharedList(String user) {
		StringBuilder sb = new StringBuilder();
		for (Table t : catalog.tablesOf(schemaOf(user))) {
			if (t.shared) {
				sb.append(t.qname()).append('\n');
			}
		}
		return sb.toString();
	}
}
