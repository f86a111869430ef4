package com.pridedor.clock.vault.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that uninstall protection turns on: while it is active the app can't be
 * uninstalled.
 */
public class CalcDeviceAdminReceiver extends DeviceAdminReceiver {
}
