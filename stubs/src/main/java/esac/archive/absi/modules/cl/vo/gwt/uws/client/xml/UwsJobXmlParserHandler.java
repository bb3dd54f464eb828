// Stand-in for the maker's UWS library: fills a Job with the standard fields of a uws:job element.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.xml;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobParameter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants.OutputFormat;

public class UwsJobXmlParserHandler implements UwsXmlParserHandler {

	public UwsJobXmlParserHandler() {
	}

	@Override
	public void parseJob(Element jobElement, Job job) {
		for (Element e : getChildren(jobElement, null)) {
			String name = getLocalName(e);
			if ("jobId".equals(name)) {
				job.setId(getText(e));
			} else if ("runId".equals(name)) {
				job.setName(getText(e));
			} else if ("ownerId".equals(name)) {
				job.setOwner(getText(e));
			} else if ("phase".equals(name)) {
				job.setPhase(getText(e));
			} else if ("creationTime".equals(name)) {
				job.setCreationTime(getText(e));
			} else if ("parameters".equals(name)) {
				for (Element p : getChildren(e, "parameter")) {
					job.getParameters().add(new JobParameter(p.getAttribute("id"), getText(p)));
				}
			} else if ("results".equals(name)) {
				List<Element> results = getChildren(e, "result");
				if (!results.isEmpty()) {
					parseResult(results.get(0), job);
				}
			} else if ("errorSummary".equals(name)) {
				List<Element> messages = getChildren(e, "message");
				job.setMessage(messages.isEmpty() ? getText(e) : getText(messages.get(0)));
			}
		}
		String format = job.getParameter("FORMAT");
		if (format != null) {
			for (OutputFormat f : OutputFormat.values()) {
				if (f.name().equalsIgnoreCase(format.trim())) {
					job.setDataOutputFormat(f);
				}
			}
		}
	}

	private void parseResult(Element result, Job job) {
		String href = result.getAttribute("xlink:href");
		if (href == null || href.isEmpty()) {
			href = result.getAttribute("href");
		}
		job.setResultUrl(href);
		job.setResultMime(result.getAttribute("mime"));
		String size = result.getAttribute("size");
		if (size != null && !size.isEmpty()) {
			try {
				job.setResultSize(Long.parseLong(size.trim()));
			} catch (NumberFormatException e) {
				job.setResultSize(0);
			}
		}
	}

	/** The element name without its namespace prefix ("uws:job" gives "job"). */
	public static String getLocalName(Node node) {
		String name = node.getNodeName();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	/** The child elements of parent with that local name (all of them when localName is null). */
	public static List<Element> getChildren(Element parent, String localName) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(getLocalName(n)))) {
				children.add((Element) n);
			}
		}
		return children;
	}

	/** The text content of an element. */
	public static String getText(Element e) {
		StringBuilder sb = new StringBuilder();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(n.getNodeValue());
			} else if (n.getNodeType() == Node.ELEMENT_NODE) {
				sb.append(getText((Element) n));
			}
		}
		return sb.toString().trim();
	}
}
