/*
 * Handles the HTTP reply to a GCM registration request. Only a 200 status passes success on, by
 * calling SampleProject.onGcmRegistered with the registration's context and the flag given at
 * construction. A null response or any other status is ignored.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

final class GcmRegistrationCallback implements dg.http.HttpRequestTask.ResponseListener
{
    final GCMRegistration registration;
    private final boolean success;

    GcmRegistrationCallback(GCMRegistration registration, boolean success)
    {
        this.registration = registration;
        this.success = success;
    }

    @Override
    public final void onResponse(HttpResponse response)
    {
        if (response != null)
        {
            switch (response.getStatusLine().getStatusCode())
            {
                case 200:
                    Log.d("GCM", "gcm regstration complete");
                    // In dev mode the status and every response header are also logged.
                    if (GCMRegistration.devMode)
                    {
                        Log.d("GCM", "status code: " + response.getStatusLine().getStatusCode());
                        Header[] headers = response.getAllHeaders();

                        for (Header header : headers)
                        {
                            Log.d("GCM", header.getName() + " : " + header.getValue());
                        }
                    }

                    SampleProject.onGcmRegistered(this.registration.context, this.success);
            }
        }
    }
}
