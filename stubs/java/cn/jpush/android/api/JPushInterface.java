/*
 * Stand-in for the JPush push SDK, which can't be had here: no push service is reached. The id,
 * alias and tags live in the app's SharedPreferences file "jpush_stub". Written from the callers
 * (YNUSpaceApplication, LoginFrag, PullTools, YUNUserSpaceActivity).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_stub";

	private static boolean debug;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (debug)
			Log.d(TAG, "init");
	}

	/** One random id per install, kept from the first call on. */
	public static synchronized String getUdid(Context context) {
		SharedPreferences prefs = prefs(context);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	/** Records alias and tags, then answers code 0 on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		prefs(context).edit()
				.putString("alias", alias)
				.putStringSet("tags", tags == null ? null : new HashSet<String>(tags))
				.commit();
		if (debug)
			Log.d(TAG, "setAliasAndTags " + alias + " " + tags);
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
