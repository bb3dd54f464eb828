// Stand-in for the maker's utils library: a plain HTTP request to the service.
package esac.archive.absi.modules.cl.vo.gwt.utils.client.http;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;

public interface HttpHandler {
	void setHeader(String name, String value);

	Request sendRequest(String data, RequestCallback callback) throws RequestException;
}
