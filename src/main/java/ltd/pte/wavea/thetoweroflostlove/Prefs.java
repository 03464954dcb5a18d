/*
 * Settings activity with no extra setup, plus a static check of the music preference in the app's
 * default shared preferences; music counts as on until false is stored.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {
  public static boolean isMusicEnabled(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    return sp.getBoolean("music", true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
