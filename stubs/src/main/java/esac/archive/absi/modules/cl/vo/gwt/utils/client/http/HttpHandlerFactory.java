// Stand-in for the maker's utils library: makes HTTP handlers that never read the browser cache.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.http;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;

public class HttpHandlerFactory {

	private HttpHandlerFactory() {
	}

	public static HttpHandler getHandler(RequestBuilder.Method method, String url) {
		final UncachedRequestBuilder builder = new UncachedRequestBuilder(method, url);
		return new HttpHandler() {
			@Override
			public void setHeader(String name, String value) {
				builder.setHeader(name, value);
			}

			@Override
			public Request sendRequest(String data, RequestCallback callback) throws RequestException {
				return builder.sendRequest(data, callback);
			}
		};
	}
}
