package com.pelranor.lobby;

import android.content.Intent;
import android.net.Uri;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import com.pelranor.common.ShadowAndroidApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): launches the lobby in Robolectric as Android's launcher does, with the data
 * URI of -Dlobby.data and the extras of -Dlobby.extras ("key=value,key=value"; whole numbers are
 * int extras), and prints what the game's native side received. Not matched by the normal test
 * run's name patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLobby {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String data = System.getProperty("lobby.data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("lobby.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        ActivityController<lobby> controller = Launch.lobby(intent);
        System.out.println("lobby " + controller.get().getComponentName().getClassName() + ": "
                + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get()));
        System.out.println("the game received:");
        for (String call : ShadowAndroidApi.calls) {
            System.out.println("  " + call);
        }
    }
}
