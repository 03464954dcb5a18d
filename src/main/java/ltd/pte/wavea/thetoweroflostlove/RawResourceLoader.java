/*
 * Reads a whole resource, found by name and type in the app's own package, into a byte array. Both
 * methods return null when no resource has that name or when reading throws IOException.
 * loadRawResource behaves like loadResourceOfType with the type "raw".
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public final class RawResourceLoader {
	public static byte[] loadRawResource(final Context context, final String resourceName) {

		byte[] buffer = null;
		final Resources res = context.getResources();

		try {
			// getIdentifier returns 0 when nothing matches, and the check below turns that into a
			// null result.
			int resourceId = context.getResources().getIdentifier(resourceName,
					"raw", context.getPackageName());

			if (resourceId != 0) {
				InputStream inputStream = res.openRawResource(resourceId);
				byte[] data = new byte[inputStream.available()];
				inputStream.read(data);
				inputStream.close();
				buffer = data;
			}
		} catch (IOException ex) {
			// The exception is only printed, so callers just receive null.
			ex.printStackTrace();
		}

		return buffer;
	}

	public static byte[] loadResourceOfType(final Context context,
			final String resourceName, final String resourceType) {

		byte[] buffer = null;
		final Resources res = context.getResources();

		try {
			int resourceId = context.getResources().getIdentifier(resourceName,
					resourceType, context.getPackageName());

			if (resourceId != 0) {
				InputStream inputStream = res.openRawResource(resourceId);
				byte[] data = new byte[inputStream.available()];
				inputStream.read(data);
				inputStream.close();
				buffer = data;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return buffer;

	}
}
