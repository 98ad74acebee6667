/*
 * Two static helpers: a connectivity check and a dialog saying there is no connection.
 */
package com.lanvodor.cutegirlsskins.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvodor.cutegirlsskins.R;

public class WebUtils {

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlert(Context context) {
        // The dialog has only an OK button, which just dismisses it, with no callback or retry.
        new AlertDialog.Builder(context)
            .setMessage(R.string.no_connection)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }
}
