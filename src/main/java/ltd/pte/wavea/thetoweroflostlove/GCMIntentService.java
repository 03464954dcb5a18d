/*
 * Handles push registration changes and incoming push messages. Registration stores the token, and
 * unregistration stores an "UNREGID" marker, in the preferences named by a GCMRegistration, which
 * then gets the token. A message waits a random delay and is dropped if its id is already in the
 * id list of this or any related installed app. Otherwise the id is recorded and a notification is
 * posted in Japanese or English, which opens the message URL and may play a sound.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Supplies the prefs name and key used below; it is given the service context before each
     * register or unregister call.
     */
    GCMRegistration registration = new GCMRegistration();

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }
    
	@Override
	protected final void onError(Context context, String errorId) {
		Log.e("GCMIntentService", "onError errorId:"+errorId);
	}

	@Override
	protected final void onRegistered(Context context, String regId) {
		SharedPreferences sharedPref = context.getSharedPreferences(registration.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(registration.regIdKey, regId);
		editor.commit();
		
		registration.setContext(context);
		registration.register(regId);
	}

	@Override
	protected final void onUnregistered(Context context, String regId) {
		SharedPreferences sharedPref = context.getSharedPreferences(registration.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(registration.regIdKey, "UNREGID");
		editor.commit();
		
		registration.setContext(context);
		registration.unregister(regId);
		
	}
	
    @Override
    protected final void onMessage(Context context, Intent intent) {
        try {
            Random rnd = new Random();
            // Sleeps a random 0 to 29999 ms on the calling thread before anything else; an
            // interrupt just ends the wait early.
            Thread.sleep(rnd.nextInt(30000));
        } catch (InterruptedException e1) {
        }

        String messageid = intent.getStringExtra("id");
        String url = intent.getStringExtra("url");
        String en = intent.getStringExtra("en");
        String ja = intent.getStringExtra("ja");
        String sound = intent.getStringExtra("sound");

        List<String> packageNameList = new ArrayList<String>();
        List<ApplicationInfo> packageInfoList = getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);
        for (ApplicationInfo applInfo : packageInfoList) {
            // Keeps only non-system apps whose package name starts with one of the two prefixes;
            // this app's own package matches the second one.
            if ((applInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            if (!applInfo.packageName.startsWith("jp.co.idac.") && !applInfo.packageName.startsWith("ltd.pte.wavea."))
                continue;
            packageNameList.add(applInfo.packageName);
        }

        boolean isExist = false;
        SharedPreferences sharedPref;
        JSONArray array = new JSONArray();
        for (String packageName : packageNameList) {
            try {
                // Reads each collected app's MESSAGE_ID_LIST through a package context; apps
                // without a list are skipped, and any failure, such as a missing package or bad
                // JSON, is swallowed.
                Context externalContext = createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE);
                sharedPref = externalContext.getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
                String array_string = sharedPref.getString("MESSAGE_ID_LIST", "NO_MESSAGE");

                if (array_string.equals("NO_MESSAGE")) continue;

                array = new JSONArray(array_string);

                for (int i = 0 ; i < array.length() ; i++ ) {
                    // A match ends only this inner loop; isExist stays true, so the outer loop
                    // keeps reading but the message is dropped afterwards.
                    if (messageid.equals(array.get(i).toString())) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    if (packageName.equals(getPackageName())) {
                    }
                }
            } catch (Exception e) {
            }
        }

        if (isExist) return;

        sharedPref = getApplicationContext().getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
        // array is the list parsed last in the loop, or empty if none was read, so the new id is
        // appended to that list and saved as this app's own list.
        array.put(messageid);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MESSAGE_ID_LIST", array.toString());
        editor.commit();

        String ticker = "";
        String title = "";
        String body = "";

        String default_locale = Locale.getDefault().toString();
        try {
            JSONObject locale;
            // Locale strings such as ja_JP choose the ja extra and all others use en; each must be
            // JSON with ticker, title and text, and a parse failure or missing key leaves the
            // remaining fields empty.
            if (default_locale.startsWith("ja")) {
                locale = new JSONObject(ja);
            } else {
                locale = new JSONObject(en);
            }
            ticker = locale.getString("ticker");
            title = locale.getString("title");
            body = locale.getString("text");
        } catch (Exception e) {
        }

        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Tapping opens the url extra in a view activity; request code 0 with FLAG_UPDATE_CURRENT
        // updates a matching existing pending intent instead of making another.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, browser, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.push);

        NotificationCompat.Builder bld = new NotificationCompat.Builder(getApplicationContext());
        bld.setContentIntent(contentIntent);
        bld.setTicker(ticker);
        bld.setSmallIcon(getApplicationInfo().icon);
        bld.setContentTitle(title);
        bld.setContentText(body);
        bld.setLargeIcon(bmp);
        bld.setWhen(System.currentTimeMillis());

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

        int ringerMode = am.getRingerMode();
        // Sound plays only in normal ringer mode and only when the sound extra is "1" in any case;
        // the player releases itself on completion.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
            case AudioManager.RINGER_MODE_SILENT:
                break;
            default:
                if (sound.equalsIgnoreCase("1")) {
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.push_sound);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    mp.start();
                }
                break;
        }

        bld.setAutoCancel(true);
        Notification nt = bld.getNotification();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the previous one; auto-cancel removes
        // it when tapped.
        nm.notify(1, nt);
    }

}
