// Stand-in for the maker's TAP library: the service's schemas, tables and columns (VOSI tables), with per-table errors.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml.XmlDbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.error.TreeItemTableError;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsJobXmlParserHandler;

public class TableData {

	public interface TableDataListener {
		void tableDataLoaded();
	}

	public interface TableColumnsListener {
		void tableColumnsDataLoaded(String qualifiedTableName);
	}

	/** Hierarchy key of the schemas shown at the top of the tree. */
	public static final String ROOT_HIERARCHY = "__root__";

	private final String tapContext;
	private Map<String, List<DbSchema>> dbSchemas;
	private final Map<String, List<DbColumn>> columnsCache = new HashMap<String, List<DbColumn>>();
	/** Tables whose columns are being requested, with the number of requests to answer. */
	private final Map<String, Integer> pendingColumns = new HashMap<String, Integer>();
	private final Map<String, TreeItemTableError> errors = new HashMap<String, TreeItemTableError>();
	private final List<TableDataListener> tableListeners = new ArrayList<TableDataListener>();
	private final List<TableColumnsListener> columnsListeners = new ArrayList<TableColumnsListener>();
	private int tablesRequest = 0;
	private int nextColumnId = 1;

	public TableData(String tapContext, TapExternalLinkInfo externalLinkInfo, Object statsTableData) {
		this.tapContext = tapContext;
	}

	public void addTableListener(TableDataListener listener) {
		tableListeners.add(listener);
	}

	public void addTableColumnsListener(TableColumnsListener listener) {
		columnsListeners.add(listener);
	}

	/** Schemas by tree hierarchy ("__root__" for all); null before the first load. */
	public Map<String, List<DbSchema>> getDbSchemas() {
		return dbSchemas;
	}

	/** Reloads schemas and tables (no columns); then every TableDataListener is told. */
	public void doLoadDataFromServer() {
		final int request = ++tablesRequest;
		UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET,
				TapURLBuilder.buildGetTablesURL(tapContext));
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request req, Response response) {
					if (request != tablesRequest) {
						return;
					}
					if (response.getStatusCode() != 200) {
						Log.error("Tables not loaded, HTTP " + response.getStatusCode() + ": " + response.getText());
						return;
					}
					try {
						setSchemas(parseTableset(response.getText()));
					} catch (Exception e) {
						Log.error("Tables not loaded: " + e.getMessage());
						return;
					}
					for (TableDataListener l : new ArrayList<TableDataListener>(tableListeners)) {
						l.tableDataLoaded();
					}
				}

				@Override
				public void onError(Request req, Throwable exception) {
					Log.error("Tables not loaded: " + exception.getMessage());
				}
			});
		} catch (RequestException e) {
			Log.error("Tables not loaded: " + e.getMessage());
		}
	}

	private void setSchemas(List<DbSchema> schemas) {
		columnsCache.clear();
		Map<String, List<DbSchema>> map = new LinkedHashMap<String, List<DbSchema>>();
		map.put(ROOT_HIERARCHY, schemas);
		dbSchemas = map;
	}

	private List<DbSchema> parseTableset(String xml) {
		Element root = XMLParser.parse(xml).getDocumentElement();
		List<DbSchema> schemas = new ArrayList<DbSchema>();
		for (Element s : UwsJobXmlParserHandler.getChildren(root, "schema")) {
			String name = childText(s, "name");
			DbSchema schema = new DbSchema(name, childText(s, "title"));
			for (Element t : UwsJobXmlParserHandler.getChildren(s, "table")) {
				schema.getTables().add(parseTable(name, t));
			}
			schemas.add(schema);
		}
		return schemas;
	}

	private DbTable parseTable(String schemaName, Element t) {
		DbTable table = new DbTable(schemaName, childText(t, "name"));
		table.setTitle(childText(t, "title"));
		table.setDescription(childText(t, "description"));
		table.setFlags(parseInt(childText(t, "flags")));
		table.setRaDecAvailable("true".equalsIgnoreCase(childText(t, "radec")));
		return table;
	}

	private List<DbColumn> parseColumns(String xml) {
		Element root = XMLParser.parse(xml).getDocumentElement();
		List<DbColumn> columns = new ArrayList<DbColumn>();
		for (Element c : UwsJobXmlParserHandler.getChildren(root, "column")) {
			XmlDbColumn column = new XmlDbColumn(nextColumnId++, childText(c, "name"), childText(c, "description"));
			column.setUnit(childText(c, "unit"));
			column.setUcd(childText(c, "ucd"));
			column.setUtype(childText(c, "utype"));
			column.setDataType(childText(c, "dataType"));
			column.setFlags(parseInt(childText(c, "flags")));
			for (Element f : UwsJobXmlParserHandler.getChildren(c, "flag")) {
				String flag = UwsJobXmlParserHandler.getText(f);
				if ("indexed".equals(flag)) {
					column.setIndexed(true);
				} else if ("principal".equals(flag)) {
					column.setPrincipal(true);
				}
			}
			columns.add(column);
		}
		return columns;
	}

	/** Text of the first child element with that local name; null when absent or empty. */
	private static String childText(Element parent, String localName) {
		List<Element> children = UwsJobXmlParserHandler.getChildren(parent, localName);
		if (children.isEmpty()) {
			return null;
		}
		String text = UwsJobXmlParserHandler.getText(children.get(0));
		return text.isEmpty() ? null : text;
	}

	private static int parseInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private DbTable findTable(String qualifiedTableName) {
		if (dbSchemas == null || qualifiedTableName == null) {
			return null;
		}
		for (List<DbSchema> schemas : dbSchemas.values()) {
			for (DbSchema s : schemas) {
				for (DbTable t : s.getTables()) {
					if (qualifiedTableName.equals(t.getQualifiedName())) {
						return t;
					}
				}
			}
		}
		return null;
	}

	/** Loaded columns; empty when not loaded yet; null for an unknown table. */
	public List<DbColumn> getColumnsForTable(String qualifiedTableName) {
		List<DbColumn> columns = columnsCache.get(qualifiedTableName);
		if (columns != null) {
			return columns;
		}
		return findTable(qualifiedTableName) == null ? null : new ArrayList<DbColumn>();
	}

	/** Loads the columns of a table (once), then calls every TableColumnsListener; at once when already loaded. */
	public void loadColumnsForTable(final String qualifiedTableName) {
		List<DbColumn> cached = columnsCache.get(qualifiedTableName);
		if (cached != null && !cached.isEmpty()) {
			notifyColumnsLoaded(qualifiedTableName);
			return;
		}
		Integer pending = pendingColumns.get(qualifiedTableName);
		if (pending != null) {
			pendingColumns.put(qualifiedTableName, pending + 1);
			return;
		}
		pendingColumns.put(qualifiedTableName, 1);
		UncachedRequestBuilder builder = new UncachedRequestBuilder(RequestBuilder.GET,
				TapURLBuilder.buildGetTableURL(tapContext, qualifiedTableName));
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request req, Response response) {
					Integer requests = pendingColumns.remove(qualifiedTableName);
					if (response.getStatusCode() != 200) {
						Log.error("Columns of " + qualifiedTableName + " not loaded, HTTP " + response.getStatusCode());
						return;
					}
					List<DbColumn> columns;
					try {
						columns = parseColumns(response.getText());
					} catch (Exception e) {
						Log.error("Columns of " + qualifiedTableName + " not loaded: " + e.getMessage());
						return;
					}
					columnsCache.put(qualifiedTableName, columns);
					DbTable table = findTable(qualifiedTableName);
					if (table != null) {
						table.setColumns(columns);
					}
					for (int i = 0; i < (requests == null ? 1 : requests); i++) {
						notifyColumnsLoaded(qualifiedTableName);
					}
				}

				@Override
				public void onError(Request req, Throwable exception) {
					pendingColumns.remove(qualifiedTableName);
					Log.error("Columns of " + qualifiedTableName + " not loaded: " + exception.getMessage());
				}
			});
		} catch (RequestException e) {
			pendingColumns.remove(qualifiedTableName);
			Log.error("Columns of " + qualifiedTableName + " not loaded: " + e.getMessage());
		}
	}

	private void notifyColumnsLoaded(String qualifiedTableName) {
		for (TableColumnsListener l : new ArrayList<TableColumnsListener>(columnsListeners)) {
			l.tableColumnsDataLoaded(qualifiedTableName);
		}
	}

	/** "schema.table" names of the tables of that schema. */
	public Set<String> getUserQualifiedTableNames(String userSchema) {
		Set<String> names = new LinkedHashSet<String>();
		if (dbSchemas == null || userSchema == null) {
			return names;
		}
		for (List<DbSchema> schemas : dbSchemas.values()) {
			for (DbSchema s : schemas) {
				if (userSchema.equals(s.getName())) {
					for (DbTable t : s.getTables()) {
						names.add(t.getQualifiedName());
					}
				}
			}
		}
		return names;
	}

	public void setErrorAssociatedToTable(String table, UwsErrorMsgItem error, Throwable cause) {
		String title = error != null ? error.getTitle() : "Error";
		String message = error != null ? error.getMessage() : (cause != null ? cause.getMessage() : "");
		errors.put(table, new TreeItemTableError(title + " (" + table + ")", message));
	}

	public void clearErrorAssociated(String table) {
		errors.remove(table);
	}

	public boolean hasErrorAssociated(String table) {
		return errors.containsKey(table);
	}

	public TreeItemTableError getErrorAssociated(String table) {
		return errors.get(table);
	}
}
