/*
 * Sends, registers and unregisters in-process broadcasts through LocalBroadcastManager on the
 * application object. It also defines action names prefixed with the package name. The constants
 * are computed when the class first loads, so MyApp.getApplication() must already return the
 * application at that point.
 */
package com.dorvibex.fakechat.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvibex.fakechat.application.MyApp;

public class LocalBroadcastUtil {


    public static final String packageName = MyApp.getApplication().getPackageName();
	public final static String commentedAction = packageName + ".COMMENTED";
	public final static String deleteVideoAction = packageName + ".DELETE_VIDEO";
	public static final String removeAdAction = packageName + ".ACTION_REMOVE_AD";
	

	public static void sendBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(MyApp.getApplication()).sendBroadcast(intent);
	}

	public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(MyApp.getApplication()).registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(MyApp.getApplication()).unregisterReceiver(receiver);
	}
}
