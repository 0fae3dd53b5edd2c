package com.albemex.jsqj.a4399;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the alarm that HelloLua.restartAPP sets (RESTART_ALARM_NAME) and starts HelloLua again. */
public class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startActivity(new Intent(context, HelloLua.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
