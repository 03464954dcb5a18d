/*
 * Sends a push token to the push service's add or delete endpoint as a JSON POST, using dev URLs
 * and debug logs while devMode is set. Both calls lazily build a shared https scheme, wrap the
 * token in a JSON body, and pass the request to executePost. executePost adds a timeout, headers
 * and a user agent, then runs the request through an HttpRequestTask whose result goes to a
 * GcmRegistrationCallback.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;

import dg.http.HttpRequestTask;

public class GCMRegistration extends SampleProject {

    /**
     * Built once by initHttpsScheme and shared by all instances; it stays null while its creation
     * fails.
     */
    private static Scheme httpsScheme;
    /**
     * Selects the dev endpoints and turns on debug logging in register and unregister.
     */
    static boolean devMode = false;

    /**
     * disables dev mode
     */
    public static void disableDevMode() {
        devMode = false;
    }

    public final String registerPath = "/api/gcm/token/add";
    public final String unregisterPath = "/api/gcm/token/delete";
    /**
     * prefsName and regIdKey name the SharedPreferences file and key where the push service stores
     * the token or its unregistered marker.
     */
    public final String prefsName = "PUSH_REGISTRATION";
    public final String regIdKey = "PUSH_REGID";

    /**
     * Set through setContext by the push service before register or unregister.
     */
    Context context;

    /**
     * Executes a specific task.
     * @param method the method to perform
     * @param sync flag handed to the response callback
     */
    private void executePost(HttpPost method, boolean sync) {

        // The 20000 ms connection timeout, default headers and user agent go into the task's
        // params, and the https scheme into its connection manager, all before execute is called.
        HttpRequestTask requester = new HttpRequestTask(method);

        // add a connection timeout
        HttpConnectionParams.setConnectionTimeout(requester.getParams(), 20000);

        // add authorization
        List<BasicHeader> defaultHeaders = new ArrayList<BasicHeader>();
        if (devMode) {
        }
        defaultHeaders.add(new BasicHeader("Authorization", ""));
        requester.getParams().setParameter("http.default-headers", defaultHeaders);

        // add user agent
        requester.getParams().setParameter("http.useragent", getUserAgent());

        // register the https scheme
        requester.getConnectionManager().getSchemeRegistry().register(httpsScheme);

        // The callback gets this instance and the sync flag, which is true for register and false
        // for unregister.
        requester.execute(new GcmRegistrationCallback(this, sync));
    }

    private static void initHttpsScheme() {
        if (httpsScheme == null) {
            // Any exception leaves httpsScheme null, so a later call tries again.
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with a null stream and password yields an empty key store to seed the
                // HttpsSocketFactory; 443 is the default https port.
                trustStore.load(null, null);

                HttpsSocketFactory sf = new HttpsSocketFactory(trustStore);

                httpsScheme = new Scheme("https", sf, 443);
            } catch (Exception e) {
            }
        }
    }

    final void setContext(Context c) {
    	this.context = c;
    }
    
    public final void register(String reg_id) {
    	if (GCMRegistration.devMode) {
            Log.d("GCM", "reg id : " + reg_id);
            Log.d("GCM", "post locale : " + Locale.getDefault().toString());
            Log.d("GCM", "token : ");
            Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        }
        String url = null;
        if (GCMRegistration.devMode) {
            url = "https://dev.pushhub.example/api/gcm/token/add";
        }
        else {
        	url = "https://pushhub.example/api/gcm/token/add";
        }
        initHttpsScheme();
        HttpPost request = null;
        StringEntity params = null;
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonParams = new JSONArray();
		request = new HttpPost(url);
        jsonArray.put(reg_id);
        // The body nests the token twice, so a token abc is sent as [["abc"]].
        jsonParams.put(jsonArray);
		try {
            params = new StringEntity(jsonParams.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            request.setEntity(params);
		}
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // StringEntity fails only on an unsupported encoding; then params stays null, the error is
        // logged, and the request is still posted without a body.
        if (params == null) {
            Log.e("GCM", "entity is null");
        }
		executePost(request, true);
    }
	
    public final void unregister(String reg_id) {
    	if (GCMRegistration.devMode) {
            Log.d("GCM", "reg id : " + reg_id);
            Log.d("GCM", "post locale : " + Locale.getDefault().toString());
            Log.d("GCM", "token : ");
            Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
        }
        String url = null;
        if (GCMRegistration.devMode) {
        	url = "https://dev.pushhub.example/api/gcm/token/delete";
        }
        else {
        	url = "https://pushhub.example/api/gcm/token/delete";
        }
        initHttpsScheme();
        HttpPost request = null;
        StringEntity params = null;
        JSONArray jsonParams = new JSONArray();
		request = new HttpPost(url);
		// Unlike register, the token is wrapped once, as ["abc"], and the callback gets sync
		// false.
		jsonParams.put(reg_id);
		try {
            params = new StringEntity(jsonParams.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            request.setEntity(params);
		}
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (params == null) {
            Log.e("GCM", "entity is null");
        }
		executePost(request, false);
    }
}
