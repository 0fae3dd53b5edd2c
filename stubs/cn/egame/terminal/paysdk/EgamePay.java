package cn.egame.terminal.paysdk;

import android.app.Activity;
import java.util.Map;

/**
 * Stand-in for the Egame pay SDK: nothing is charged, and every payment fails (unpaid) unless a
 * test sets result to SUCCESS or CANCEL.
 */
public class EgamePay {
	public static final int SUCCESS = 1, FAILED = 2, CANCEL = 3;
	public static int result = FAILED;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (result == SUCCESS) {
			listener.paySuccess(params);
		} else if (result == CANCEL) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, result);
		}
	}
}
