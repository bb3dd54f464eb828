// Stand-in for the TAP service the client talks to: the H2 database, table metadata, VOSI tables and query execution.
package standin.tapserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.tapserver.Formats.Col;
import standin.tapserver.Formats.Result;

final class Catalog {

	/** Table metadata; owner null for public tables. */
	static final class Table {
		final String schema, name;
		String description = "", owner;
		boolean shared;
		final List<Col> cols = new ArrayList<>();

		Table(String schema, String name) {
			this.schema = schema;
			this.name = name;
		}

		String qname() {
			return schema + "." + name;
		}

		Col col(String n) {
			for (Col c : cols) {
				if (c.name.equalsIgnoreCase(n)) {
					return c;
				}
			}
			return null;
		}

		String flagged(int bit) {
			for (Col c : cols) {
				if ((c.flags & bit) != 0) {
					return c.name;
				}
			}
			return null;
		}
	}

	private static final AtomicInteger COUNT = new AtomicInteger();
	private final String url = "jdbc:h2:mem:tap" + COUNT.incrementAndGet() + ";DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1";
	final Map<String, Table> tables = new LinkedHashMap<>();
	private final Connection keep;

	Catalog() throws Exception {
		keep = DriverManager.getConnection(url);
		Adql.registerFunctions(keep);
		for (String line : resource("metadata.txt").split("\n")) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f.length != (f[0].equals("T") ? 3 : 11)) {
				throw new IOException("metadata.txt: wrong number of fields in " + line);
			}
			String[] qn = f[1].split("\\.");
			Table t = tables.computeIfAbsent(f[1], k -> new Table(qn[0], qn[1]));
			if (f[0].equals("T")) {
				t.description = f[2];
			} else {
				Col c = new Col(f[2], f[3]);
				c.unit = f[4];
				c.ucd = f[5];
				c.utype = f[6];
				c.flags = f[7].isEmpty() ? 0 : Formats.flagBit(f[7]);
				c.indexed = Boolean.parseBoolean(f[8]);
				c.principal = Boolean.parseBoolean(f[9]);
				c.description = f[10];
				t.cols.add(c);
			}
		}
		for (Table t : new ArrayList<>(tables.values())) {
			List<List<String>> lines = Formats.csvLines(resource(t.name + ".csv"));
			Result r = new Result();
			for (String h : lines.get(0)) {
				r.cols.add(t.col(h.trim()));
			}
			for (List<String> l : lines.subList(1, lines.size())) {
				r.rows.add(l.toArray());
			}
			tables.remove(t.qname());
			createTable(t, r);
		}
	}

	static String resource(String name) throws IOException {
		try (InputStream in = Catalog.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("missing data file " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
		}
	}

	Connection connection() throws SQLException {
		return DriverManager.getConnection(url);
	}

	void close() {
		try (Statement s = keep.createStatement()) {
			s.execute("SHUTDOWN");
		} catch (SQLException e) {
			// already closed
		}
	}

	synchronized Table table(String qname) {
		return qname == null ? null : tables.get(qname.toLowerCase());
	}

	synchronized List<Table> tablesOf(String schema) {
		List<Table> l = new ArrayList<>();
		for (Table t : tables.values()) {
			if (t.schema.equals(schema)) {
				l.add(t);
			}
		}
		return l;
	}

	/** Creates the table (with the metadata in t) and fills it with the rows of r (cells converted to the column types). */
	void createTable(Table t, Result r) throws SQLException {
		StringBuilder ddl = new StringBuilder("CREATE TABLE " + t.qname() + " (");
		for (int i = 0; i < t.cols.size(); i++) {
			Col c = t.cols.get(i);
			ddl.append(i > 0 ? ", " : "").append(c.name).append(' ').append(sqlType(c.datatype)).append((c.flags & 16) != 0 ? " PRIMARY KEY" : "");
		}
		try (Connection con = connection()) {
			con.setAutoCommit(false);
			try (Statement s = con.createStatement()) {
				s.execute("CREATE SCHEMA IF NOT EXISTS " + t.schema);
				s.execute(ddl.append(')').toString());
				for (Col c : t.cols) {
					if (c.indexed && (c.flags & 16) == 0) {
						s.execute("CREATE INDEX " + indexName(t, c) + " ON " + t.qname() + "(" + c.name + ")");
					}
				}
			}
			StringBuilder ins = new StringBuilder("INSERT INTO " + t.qname() + " (");
			for (int i = 0; i < r.cols.size(); i++) {
				ins.append(i > 0 ? ", " : "").append(t.cols.get(i).name);
			}
			ins.append(") VALUES (").append("?, ".repeat(r.cols.size() - 1)).append("?)");
			try (PreparedStatement ps = con.prepareStatement(ins.toString())) {
				int line = 0;
				for (Object[] row : r.rows) {
					line++;
					for (int i = 0; i < r.cols.size(); i++) {
						try {
							ps.setObject(i + 1, Formats.convert(i < row.length ? row[i] : null, r.cols.get(i).datatype));
						} catch (RuntimeException e) {
							throw new SQLException("row " + line + ", column " + r.cols.get(i).name + ": bad value '" + row[i] + "'");
						}
					}
					ps.addBatch();
				}
				ps.executeBatch();
			}
			con.commit();
		}
		synchronized (this) {
			tables.put(t.qname(), t);
		}
	}

	static String indexName(Table t, Col c) {
		return t.schema + ".idx_" + t.name + "_" + c.name;
	}

	static String sqlType(String tapType) {
		switch (tapType) {
		case "DOUBLE":
			return "DOUBLE PRECISION";
		case "INTEGER":
		case "BIGINT":
		case "SMALLINT":
		case "REAL":
		case "BOOLEAN":
		case "TIMESTAMP":
			return tapType;
		default:
			return "VARCHAR";
		}
	}

	/** Runs ADQL; the result columns take the metadata of the table columns they come from. */
	Result query(String adql) throws SQLException {
		String sql = Adql.toSql(adql);
		try (Connection con = connection(); Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			Result r = new Result();
			int n = md.getColumnCount();
			for (int i = 1; i <= n; i++) {
				Table t = table(md.getSchemaName(i) + "." + md.getTableName(i));
				Col src = t == null ? null : t.col(md.getColumnName(i));
				String label = md.getColumnLabel(i);
				if (!label.matches("[A-Za-z_][A-Za-z0-9_]*")) {
					String f = label.replaceFirst("^public\\.", "").replaceFirst("\\(.*", "");
					label = f.matches("[A-Za-z_][A-Za-z0-9_]*") ? f.toLowerCase() : "col" + i;
				}
				r.cols.add(src != null ? src.copy(label) : new Col(label, tapType(md.getColumnType(i))));
			}
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 1; i <= n; i++) {
					Object v = rs.getObject(i);
					String type = r.cols.get(i - 1).datatype;
					row[i - 1] = v == null ? null : v instanceof Number || v instanceof Boolean ? Formats.convert(v, type) : v.toString();
				}
				r.rows.add(row);
			}
			return r;
		}
	}

	private static String tapType(int sqlType) {
		switch (sqlType) {
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return "DOUBLE";
		case Types.REAL:
			return "REAL";
		case Types.INTEGER:
			return "INTEGER";
		case Types.BIGINT:
			return "BIGINT";
		case Types.SMALLINT:
		case Types.TINYINT:
			return "SMALLINT";
		case Types.BOOLEAN:
		case Types.BIT:
			return "BOOLEAN";
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "TIMESTAMP";
		default:
			return "VARCHAR";
		}
	}

	/** VOSI tableset: public schema, and the user's schema when signed in. */
	synchronized String tableset(String userSchema) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vosi:tableset "
				+ "xmlns:vosi=\"http://www.ivoa.net/xml/VOSITables/v1.0\" xmlns:vs=\"http://www.ivoa.net/xml/VODataService/v1.1\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
		schema(sb, "public", "Public catalogues", "Sample catalogues of stars and galaxies");
		if (userSchema != null) {
			schema(sb, userSchema, "User tables", "Tables of user " + userSchema.substring(5));
		}
		return sb.append("</vosi:tableset>\n").toString();
	}

	private void schema(StringBuilder sb, String schema, String title, String description) {
		sb.append(" <schema><name>").append(schema).append("</name><title>").append(Formats.xml(title)).append("</title><description>")
				.append(Formats.xml(description)).append("</description>\n");
		for (Table t : tablesOf(schema)) {
			tableXml(sb, t, false, "");
		}
		sb.append(" </schema>\n");
	}

	synchronized String tableXml(Table t) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		tableXml(sb, t, true, " xmlns:vs=\"http://www.ivoa.net/xml/VODataService/v1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		return sb.toString();
	}

	private void tableXml(StringBuilder sb, Table t, boolean columns, String ns) {
		boolean radec = t.flagged(1) != null && t.flagged(2) != null;
		sb.append("  <table type=\"table\"").append(ns).append("><name>").append(t.qname()).append("</name><title>").append(t.name)
				.append("</title><description>").append(Formats.xml(t.description)).append("</description><flags>").append(t.owner == null ? 0 : 1)
				.append("</flags><radec>").append(radec).append("</radec>\n");
		for (Col c : columns ? t.cols : new ArrayList<Col>()) {
			sb.append("   <column><name>").append(c.name).append("</name><description>").append(Formats.xml(c.description))
					.append("</description><unit>").append(Formats.xml(c.unit)).append("</unit><ucd>").append(Formats.xml(c.ucd))
					.append("</ucd><utype>").append(Formats.xml(c.utype)).append("</utype><dataType xsi:type=\"vs:TAPType\">")
					.append(c.datatype).append("</dataType>").append(c.indexed ? "<flag>indexed</flag>" : "")
					.append(c.principal ? "<flag>principal</flag>" : "").append("<flags>").append(c.flags).append("</flags></column>\n");
		}
		sb.append("  </table>\n");
	}
}
