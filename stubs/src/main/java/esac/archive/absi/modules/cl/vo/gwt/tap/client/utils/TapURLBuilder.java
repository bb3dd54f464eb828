// Stand-in for the maker's TAP library: URLs and form bodies of the TAP service's requests.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

import java.util.List;

import com.google.gwt.http.client.URL;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.TableUpdateColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConstants.TargetNameResolver;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants.OutputFormat;

public class TapURLBuilder {

	private static String tap(String tapContext) {
		return tapContext + "tap";
	}

	private static String enc(String value) {
		return value == null ? "" : URL.encodeQueryString(value);
	}

	public static String buildGetTapCapabilities(String tapContext) {
		return tap(tapContext) + "/capabilities";
	}

	/** Schemas and tables, without columns. */
	public static String buildGetTablesURL(String tapContext) {
		return tap(tapContext) + "/tables";
	}

	/** One table with its columns. */
	public static String buildGetTableURL(String tapContext, String qualifiedTableName) {
		return tap(tapContext) + "/tables/" + URL.encodePathSegment(qualifiedTableName);
	}

	/** Names of the user's shared tables. */
	public static String buildGetShareURL(String tapContext) {
		return tap(tapContext) + "/share";
	}

	public static String buildSyncQueryURL(String tapContext) {
		return tap(tapContext) + "/sync";
	}

	/** Parameters of a sync query (query string or form body). */
	public static String buildSyncQueryData(String adql, String format, String appVersion) {
		StringBuilder sb = new StringBuilder("REQUEST=doQuery&LANG=ADQL&FORMAT=").append(enc(format));
		sb.append("&QUERY=").append(enc(adql));
		if (appVersion != null) {
			sb.append("&APP_VERSION=").append(enc(appVersion));
		}
		return sb.toString();
	}

	/** Sync query download; queryParam is "QUERY=" plus the encoded ADQL. */
	public static String buildGetSimpleResults(String tapContext, String queryParam, String appVersion, String format) {
		StringBuilder sb = new StringBuilder(buildSyncQueryURL(tapContext));
		sb.append("?REQUEST=doQuery&LANG=ADQL&FORMAT=").append(enc(format)).append('&').append(queryParam);
		if (appVersion != null) {
			sb.append("&APP_VERSION=").append(enc(appVersion));
		}
		return sb.toString();
	}

	/** Result of an async job in format, at most maxRec rows. */
	public static String buildGetJobResultsURL(String tapContext, String jobId, String format, int maxRec) {
		return tap(tapContext) + "/async/" + URL.encodePathSegment(jobId) + "/results/result?FORMAT=" + enc(format)
				+ "&MAXREC=" + maxRec;
	}

	public static String buildCreateAsyncQueryUrl(String tapContext) {
		return tap(tapContext) + "/async";
	}

	/** Form body creating and starting an async query job. */
	public static String buildCreateAsyncQueryData(String jobName, String jobDesc, String adql, OutputFormat format,
			String appVersion) {
		StringBuilder sb = new StringBuilder("REQUEST=doQuery&LANG=ADQL");
		sb.append("&QUERY=").append(enc(adql));
		sb.append("&FORMAT=").append(format == null ? OutputFormat.votable.name() : format.name());
		sb.append("&JOBNAME=").append(enc(jobName));
		sb.append("&JOBDESC=").append(enc(jobDesc));
		sb.append("&PHASE=RUN");
		if (appVersion != null) {
			sb.append("&APP_VERSION=").append(enc(appVersion));
		}
		return sb.toString();
	}

	/** Cross-match job of tableA and tableB (radius in arcsec) into userSchema.outTable; no body. */
	public static String buildAsyncXMatchRequestSimple(String tapContext, String outTable, String tableA, String tableB,
			String radius, String userSchema, String appVersion) {
		StringBuilder sb = new StringBuilder(tap(tapContext)).append("/xmatch");
		sb.append("?TABLE_A=").append(enc(tableA));
		sb.append("&TABLE_B=").append(enc(tableB));
		sb.append("&RADIUS=").append(enc(radius == null ? null : radius.trim()));
		sb.append("&RESULTS_TABLE=").append(enc(outTable));
		sb.append("&SCHEMA=").append(enc(userSchema));
		if (appVersion != null) {
			sb.append("&APP_VERSION=").append(enc(appVersion));
		}
		return sb.toString();
	}

	public static String buildGetTaskIdentifierURL(String tapContext) {
		return tap(tapContext) + "/task/id";
	}

	public static String buildGetTaskStatusURL(String tapContext, String taskid, String taskType) {
		return tap(tapContext) + "/task/status?TASKID=" + enc(taskid) + "&TYPE=" + enc(taskType);
	}

	public static String buildEditTableRequest(String tapContext) {
		return tap(tapContext) + "/tables/edit";
	}

	/** TASKID, TABLES=n, TABLE<i>, TABLE<i>_COLS=m, TABLE<i>_COL<j>_NAME/_UCD/_UTYPE/_FLAGS/_INDEXED (i, j from 0). */
	public static String buildEditTableRequestData(String taskid, List<EditTableUpdate> tables) {
		StringBuilder sb = new StringBuilder("TASKID=").append(enc(taskid));
		int n = tables == null ? 0 : tables.size();
		sb.append("&TABLES=").append(n);
		for (int i = 0; i < n; i++) {
			EditTableUpdate table = tables.get(i);
			String t = "TABLE" + i;
			sb.append('&').append(t).append('=').append(enc(table.getTableName()));
			sb.append('&').append(t).append("_COLS=").append(table.getColumns().size());
			int j = 0;
			for (TableUpdateColumn c : table.getColumns().values()) {
				String col = t + "_COL" + j;
				sb.append('&').append(col).append("_NAME=").append(enc(c.getName()));
				sb.append('&').append(col).append("_UCD=").append(enc(c.getUcd()));
				sb.append('&').append(col).append("_UTYPE=").append(enc(c.getUtype()));
				sb.append('&').append(col).append("_FLAGS=").append(enc(c.getFlags()));
				sb.append('&').append(col).append("_INDEXED=").append(c.isIndexed());
				j++;
			}
		}
		return sb.toString();
	}

	public static String buildRemoveUserTableBaseURL(String tapContext) {
		return tap(tapContext) + "/tables/remove";
	}

	public static String buildRemoveUserTableRequestData(String qualifiedTableName, boolean force) {
		return "TABLE_NAME=" + enc(qualifiedTableName) + "&FORCE=" + force;
	}

	public static String buildUploadUserTableURL(String tapContext) {
		return tap(tapContext) + "/upload";
	}

	/** Name resolver request; no body. */
	public static String buildTargetResolverURL(String tapContext, String targetName, TargetNameResolver resolver) {
		return tap(tapContext) + "/resolver?TARGET=" + enc(targetName) + "&RESOLVER="
				+ (resolver == null ? "" : resolver.name());
	}

	public static String buildTargetFileListSearchURL(String tapContext) {
		return tap(tapContext) + "/targetlist";
	}

	public static String buildEquatorialCoordinatesFileListSearchURL(String tapContext) {
		return tap(tapContext) + "/coordlist";
	}

	/** Writes a job's results to VOSpace; no body. */
	public static String buildSendToVOSpace(String tapContext, String jobid, String location, String fileName,
			boolean overwrite, String taskid) {
		return tap(tapContext) + "/vospace?JOBID=" + enc(jobid) + "&LOCATION=" + enc(location) + "&FILE=" + enc(fileName)
				+ "&OVERWRITE=" + overwrite + "&TASKID=" + enc(taskid);
	}
}
