// Stand-in for the maker's TAP library: fills the TAP fields of a TapJob from its uws:job element.
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml;

import java.util.List;

import com.google.gwt.xml.client.Element;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsJobXmlParserHandler;

public class TapJobXmlParserHandler extends UwsJobXmlParserHandler {

	@Override
	public void parseJob(Element jobElement, Job job) {
		super.parseJob(jobElement, job);
		if (!(job instanceof TapJob)) {
			return;
		}
		TapJob tapJob = (TapJob) job;
		tapJob.setAdql(job.getParameter("QUERY"));
		tapJob.setXmatch("xmatch".equalsIgnoreCase(job.getParameter("REQUEST")));
		tapJob.setResultRows(getResultRows(jobElement));
	}

	/** The rows attribute of the first result, -1 when absent. */
	private long getResultRows(Element jobElement) {
		for (Element results : getChildren(jobElement, "results")) {
			List<Element> result = getChildren(results, "result");
			if (!result.isEmpty()) {
				String rows = result.get(0).getAttribute("rows");
				if (rows != null && !rows.trim().isEmpty()) {
					try {
						return Long.parseLong(rows.trim());
					} catch (NumberFormatException e) {
						return -1;
					}
				}
			}
		}
		return -1;
	}
}
