// Stand-in for the maker's UWS library: loads one page of the owner's job list into the jobs table.
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsJobXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsXmlParserHandlerFactory;

public class UwsJobsPageHandler implements PageResultsHandler {
	private static final int DEFAULT_PAGE_SIZE = 20;

	private final String tapContext;
	private final TablePresenter.View view;
	private final JobFunctions jobFunctions;
	private List<Job> currentJobs = new ArrayList<Job>();
	private int requestCount;

	public UwsJobsPageHandler(String tapContext, TablePresenter.View view, JobFunctions jobFunctions) {
		this.tapContext = tapContext;
		this.view = view;
		this.jobFunctions = jobFunctions;
	}

	@Override
	public boolean fetchData(final int start, int size, String order, String filter, boolean filterBySession) {
		if (size < 0) {
			size = DEFAULT_PAGE_SIZE;
		}
		final int request = ++requestCount;
		String url = UwsURLBuilder.buildJobsListUrl(tapContext, start, size, order, filter, filterBySession);
		RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);
		builder.setHeader("Cache-Control", "no-cache");
		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request req, Response response) {
					if (request != requestCount) {
						return;
					}
					if (response.getStatusCode() != 200) {
						view.showError(UwsErrorMessageParser.parseTapErrorMessage(response.getText()).getMessage());
						return;
					}
					try {
						showJobs(start, response.getText());
					} catch (Exception e) {
						view.showError("Cannot read the job list: " + e.getMessage());
					}
				}

				@Override
				public void onError(Request req, Throwable exception) {
					if (request == requestCount) {
						view.showError("Cannot load the job list: " + exception.getMessage());
					}
				}
			});
		} catch (RequestException e) {
			view.showError("Cannot load the job list: " + e.getMessage());
			return false;
		}
		return true;
	}

	private void showJobs(int start, String xml) {
		Element root = XMLParser.parse(xml).getDocumentElement();
		List<Job> jobs = new ArrayList<Job>();
		for (Element e : UwsJobXmlParserHandler.getChildren(root, "job")) {
			Job job = UwsXmlParserHandlerFactory.createJob(e);
			job.setJobFunctions(jobFunctions);
			jobs.add(job);
		}
		int total = start + jobs.size();
		String totalAttr = root.getAttribute("total");
		if (totalAttr != null && !totalAttr.isEmpty()) {
			total = Integer.parseInt(totalAttr.trim());
		}
		currentJobs = jobs;
		view.setData(start, jobs, total);
	}

	public List<Job> getCurrentJobs() {
		return currentJobs;
	}

	public List<Job> getSelectedJobs() {
		List<Job> selected = new ArrayList<Job>();
		for (Job j : currentJobs) {
			if (j.isSelected()) {
				selected.add(j);
			}
		}
		return selected;
	}
}
