// Stand-in for the maker's UWS library: fills a Job from a uws:job element.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.xml;

import com.google.gwt.xml.client.Element;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public interface UwsXmlParserHandler {
	void parseJob(Element jobElement, Job job);
}
