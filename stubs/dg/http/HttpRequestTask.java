// Stand-in for an outside HTTP helper: a real client built on Apache HttpClient that sends one
// request on a background thread and hands the response, or null on an I/O error, to a listener.
package dg.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpRequestTask {

    public interface ResponseListener {
        void onResponse(HttpResponse response);
    }

    private final HttpPost request;
    private final DefaultHttpClient client = new DefaultHttpClient();

    public HttpRequestTask(HttpPost request) {
        this.request = request;
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }

    /** Returns the background thread that sends the request. */
    public Thread execute(final ResponseListener listener) {
        Thread thread = new Thread(() -> {
            HttpResponse response = null;
            try {
                response = client.execute(request);
                EntityUtils.consume(response.getEntity());
            } catch (IOException e) {
                response = null;
            }
            listener.onResponse(response);
        });
        thread.start();
        return thread;
    }
}
