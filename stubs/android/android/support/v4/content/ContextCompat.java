// Stand-in for the Android support library's ContextCompat (no registry reachable here serves it):
// hands on to the framework's own Context method.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		// This needs API 23, unlike the support library, which works on older levels too.
		return context.checkSelfPermission(permission);
	}
}
