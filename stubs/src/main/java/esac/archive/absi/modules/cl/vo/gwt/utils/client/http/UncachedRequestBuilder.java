// Stand-in for the maker's utils library: a RequestBuilder whose replies never come from the browser cache.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.http;

import com.google.gwt.http.client.RequestBuilder;

public class UncachedRequestBuilder extends RequestBuilder {

	private static int counter = 0;

	public UncachedRequestBuilder(Method method, String url) {
		super(method, RequestBuilder.GET.toString().equals(method.toString()) ? addNoCacheParameter(url) : url);
		setHeader("Cache-Control", "no-cache, no-store");
		setHeader("Pragma", "no-cache");
	}

	/** Adds a query parameter that differs on every call, so a GET is never answered from the cache. */
	private static String addNoCacheParameter(String url) {
		counter++;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "_nocache=" + System.currentTimeMillis() + "-" + counter;
	}
}
