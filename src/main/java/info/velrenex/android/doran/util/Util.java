package info.velrenex.android.doran.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import info.velrenex.android.card.clock.R;

import java.util.Random;

public class Util {

	private static final Random RANDOM = new Random();

	/**
	 * A random value from min to max, both included.
	 */
	public static int getRandom(int max, int min) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static float getRandom(float max, float min) {
		return min + RANDOM.nextFloat() * (max - min);
	}

	/**
	 * Opens the ranking page for the score in the browser; false when there is no network
	 * connection. The page's address is the string resource score_url.
	 */
	public static boolean goToScorePage(Context context, long score) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return false;

		Uri uri = Uri.parse(context.getString(R.string.score_url, score));
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
}
