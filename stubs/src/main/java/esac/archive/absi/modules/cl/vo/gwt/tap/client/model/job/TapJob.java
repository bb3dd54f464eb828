// Stand-in for the maker's TAP library: a UWS job of the TAP service (query, cross-match flag, result rows).
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public class TapJob extends Job {
	private String adql;
	private boolean xmatch;
	private long resultRows = -1;

	/** The job's QUERY parameter. */
	public String getAdql() {
		return adql;
	}

	public void setAdql(String adql) {
		this.adql = adql;
	}

	public boolean isXmatch() {
		return xmatch;
	}

	public void setXmatch(boolean xmatch) {
		this.xmatch = xmatch;
	}

	/** Number of result rows, -1 when unknown. */
	public long getResultRows() {
		return resultRows;
	}

	public void setResultRows(long resultRows) {
		this.resultRows = resultRows;
	}
}
