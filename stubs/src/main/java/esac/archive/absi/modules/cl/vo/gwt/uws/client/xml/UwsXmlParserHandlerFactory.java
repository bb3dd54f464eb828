// Stand-in for the maker's UWS library: the page-wide UWS job parser.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.xml;

import com.google.gwt.xml.client.Element;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreatorFactory;

public class UwsXmlParserHandlerFactory {
	private static UwsXmlParserHandler handler = new UwsJobXmlParserHandler();

	public static UwsXmlParserHandler getHandler() {
		return handler;
	}

	public static void setHandler(UwsXmlParserHandler parser) {
		handler = parser;
	}

	/** A new job of the page-wide kind, filled from a uws:job element. */
	public static Job createJob(Element jobElement) {
		Job job = JobCreatorFactory.getHandler().createJob();
		handler.parseJob(jobElement, job);
		return job;
	}
}
