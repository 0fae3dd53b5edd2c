package cn.cmgame.billing.api;

import android.app.Activity;

/**
 * Stand-in for China Mobile's game billing SDK: nothing is charged, and every billing answers
 * unpaid (2, failed) unless a test sets result.
 */
public class GameInterface {
	public interface IPayCallback {
		void onResult(int result, String paycode, Object cash);
	}

	public static int result = 2;

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String paycode, Object cash, IPayCallback callback) {
		callback.onResult(result, paycode, cash);
	}
}
