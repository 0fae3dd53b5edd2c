package com.albemex.jsqj.a4399;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/** Identifiers of this device and of this installation, read through HelloLua.getContext(). */
public class DeviceIdentifier {
	private static final String PREFS = "DeviceIdentifier";
	private static final String KEY_UUID = "uuid";

	/** A UUID made from the device's ANDROID_ID and build fingerprint: the same on every call. */
	public static String getDeviceIdnetifier() {
		String androidId = Settings.Secure.getString(HelloLua.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
	}

	public static String genUUID() {
		return UUID.randomUUID().toString();
	}

	/** A UUID made once by genUUID and kept in the app's preferences, so later calls and launches give it again. */
	public static String getDeviceIdnetifier2() {
		SharedPreferences prefs = HelloLua.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = genUUID();
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/** The running kernel's version, the third word of /proc/version ("Linux version 4.4.0 ..."); "" if unreadable. */
	public static String getKernelVersion() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/version"))) {
			String[] words = reader.readLine().split(" ");
			return words.length > 2 ? words[2] : "";
		} catch (IOException | NullPointerException e) {
			return "";
		}
	}
}
