package com.pelranor.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread: the game calls in on its own thread, where a toast can't be made,
 * so the toast is then posted to the main thread.
 */
public class ToastHelp {
    public static void show(final Context context, final String strText, final int iDuration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, strText, iDuration).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, strText, iDuration).show();
            }
        });
    }
}
