package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for China Unicom's pay SDK: nothing is charged, and every payment answers unpaid
 * (2, failed) unless a test sets result.
 */
public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int result, int cash, String error);
	}

	private static final Utils INSTANCE = new Utils();
	public static int result = 2;

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		listener.PayResult(paycode, result, 0, result == 1 ? null : "not paid");
	}
}
