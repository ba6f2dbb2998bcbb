/*
 * Runs a background service that holds one static polling client and turns queued messages into
 * system notifications. onCreate decodes and shrinks the app icon once, then creates
 * TCPClientReadThread, which starts its own thread. That thread calls back into CheckNetStatus,
 * CheckIfAppRun, ShowMsg, SetSharedPreferencesInt and listdelayPushMsg. The static pushClient,
 * bmIcon, iCount and mapCache outlive any one service instance, so a restarted service reuses them
 * instead of building a second client or icon. Integer preferences are read through mapCache, so
 * writes must go through SetSharedPreferencesInt to keep the cache current.
 */
package com.pelranor.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.GlobalMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PokerPushServiceDoMiNo extends Service {
    public static String TAG = "PokerPushServiceDoMiNo_GW";
    /**
     * Set in onCreate; both onCreate and the receiver test it for null so that only one poller is
     * created per process.
     */
    public static TCPClientReadThread pushClient = null;
    public static Bitmap bmIcon = null;
    /**
     * Process-wide cache of integer preferences keyed by name; a cached entry is returned instead
     * of the stored value.
     */
    private static HashMap<String, Integer> mapCache = new HashMap<String, Integer>();
    /**
     * Next notification id and PendingIntent request code; starts at 1 and every ShowMsg call
     * increases it by one.
     */
    static int iCount = 1;
    Random rand = new Random();
    /**
     * Messages waiting for their show time; the polling thread appends to this list and always
     * takes from the end, so the last entry queued is handled first.
     */
    public List<DelayPushMsg> listdelayPushMsg = new ArrayList<DelayPushMsg>();
    SharedPreferences spPush = null;

    /**
     * Returns 0 when the agent asset value for if_forbid_push is 1, and 1 for any other value, so
     * 1 means push is allowed. The receiver starts the service on a result above 0, and the
     * polling loop stops on 0.
     */
    public static int CheckLobbyInfo(Context con) {
        int iRet = 1;

        iRet = PokerConf.AssetsGetValueInt(con, "if_forbid_push", "agent.txt", "agent_info");
        if (iRet == 1)
            iRet = 0;
        else
            iRet = 1;

        if (iRet == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Reads a string from the application's manifest meta-data. Returns null for a null key, an
     * absent key, a non-string value or a failed package lookup.
     */
    public String getMetaValue(String metaKey) {
        Context context = getApplicationContext();
        String metaValue = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (null != ai) {
                bundle = ai.metaData;
            }
            if (null != bundle) {
                metaValue = bundle.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaValue;
    }

    /**
     * Static form of the lookup above, for callers that hold only a Context.
     */
    public static String getMetaValue(Context context, String metaKey) {
        String metaValue = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (null != ai) {
                bundle = ai.metaData;
            }
            if (null != bundle) {
                metaValue = bundle.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaValue;
    }

    /**
     * Integer form of the meta-data lookup; an absent key and a stored 0 both return 0, so callers
     * cannot tell them apart.
     */
    public int getMetaIntValue(String metaKey) {
        Context context = getApplicationContext();
        int metaValue = 0;
        if (context == null || metaKey == null) {
            return 0;
        }
        try {
            ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (null != ai) {
                bundle = ai.metaData;
            }
            if (null != bundle) {
                metaValue = bundle.getInt(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return metaValue;
    }


    /**
     * Counts the app as foreground only when the top activity of the most recent task belongs to
     * this package. The polling thread uses the result to drop due messages and to skip config
     * scans while the user is in the app.
     */
    boolean CheckIfAppRun() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningProcesses = activityManager.getRunningTasks(1);
        if (runningProcesses.size() > 0) {
            if (runningProcesses.get(0).topActivity.getPackageName().equalsIgnoreCase(getPackageName())) {
                System.out.println("CheckIfAppRun run IMPORTANCE_FOREGROUND");
                return true;
            } else {
                System.out.println("CheckIfAppRun run IMPORTANCE_BACKGROUND " + runningProcesses.get(0).topActivity.getPackageName());
            }
        }
        System.out.println("CheckIfAppRun run IMPORTANCE_BACKGROUND");
        return false;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        System.out.println(" PushService  onBind----");
        return null;
    }

    /**
     * Scales to exactly 96 by 96 unless both sides already fit, and does not keep the aspect
     * ratio. For example, 192 by 144 gets factors 0.5 and about 0.667 and becomes 96 by 96, while
     * 64 by 200 is stretched to 96 wide and shrunk to 96 tall.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int newWidth = 96;
        int newHeight = 96;
        if (newWidth >= width && newHeight >= height) {
            return bitMap;
        } else {
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidApi.GetSDResPath();
        // Decoded once per process into the static bmIcon, so every later notification reuses the
        // same 96-pixel thumbnail.
        if (bmIcon == null) {
            bmIcon = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("icon", "drawable", getPackageName()));
            bmIcon = createBitmapThumbnail(bmIcon);
        }
        System.out.println(TAG + " PushService  onCreate----single lobby");
        if (pushClient == null) {
            // Constructing the client starts its polling thread immediately, so this is what
            // begins the once-a-minute checks.
            pushClient = new TCPClientReadThread("", 0, this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println(" PushService  onStartCommand single lobby----");
        flags = 1;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        System.out.println(" PushService  onDestroy ----");

    }

    /**
     * True only when an active network exists and reports itself both available and connected.
     */
    public boolean CheckNetStatus() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile_info = connectivity.getActiveNetworkInfo();
        if (mobile_info != null) {
            if (mobile_info.isAvailable() && mobile_info.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Turns a decimal versionName into an integer by scaling by 100. For example, "1.25" gives
     * (1.25 + 0.001) * 100 = 125.1, which truncates to 125. The 0.001 lifts values that the float
     * stores just under their decimal form. An empty name or a failed lookup gives 0.
     */
    public int GetVersionNum() {
        PackageManager pm = this.getPackageManager();
        String strVer = "";
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            strVer = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (strVer.length() == 0) {
            return 0;
        } else {
            return (int) ((Float.valueOf(strVer) + 0.001f) * 100);
        }
    }

    /**
     * Returns the cached value when there is one. Otherwise it reads the default shared
     * preferences, treats a missing key as 0 and caches that result too. Any exception yields 0.
     */
    public int GetSharedPreferencesInt(String name) {
        int id = 0;
        Integer itemId = 0;
        try {
            itemId = mapCache.get(name);
            if (itemId != null) {
                id = itemId;
            } else {
                if (spPush == null) {
                    spPush = PreferenceManager.getDefaultSharedPreferences(this);
                }
                id = spPush.getInt(name, 0);
                itemId = id;
                mapCache.put(name, itemId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    /**
     * Commits synchronously to the default preferences, then replaces the cache entry so that
     * GetSharedPreferencesInt returns the new value without rereading.
     */
    public void SetSharedPreferencesInt(String name, int iValue) {
        try {
            SharedPreferences.Editor edit = null;
            if (spPush == null) {
                spPush = PreferenceManager.getDefaultSharedPreferences(this);
            }
            edit = spPush.edit();
            edit.putInt(name, iValue);
            edit.commit();
            Integer itemId = mapCache.get(name);
            if (itemId != null) {
                mapCache.remove(name);
            }
            itemId = iValue;
            mapCache.put(name, itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one auto-cancelling notification whose tap opens the lobby launcher activity.
     * bLightsOnly limits alerts to the light instead of sound, vibration and light. iCount is both
     * the notification id and the request code, so successive calls add notifications rather than
     * replacing the previous one.
     */
    public void ShowMsg(String title, String msg, String url, String ini, boolean bLightsOnly) {
        try {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setAutoCancel(true);

            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            if (bLightsOnly) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            } else {
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
            }
            mBuilder.setLargeIcon(bmIcon);
            mBuilder.setSmallIcon(getResources().getIdentifier("lobby32", "drawable", getPackageName()));
            mBuilder.setTicker(title);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            mBuilder.setStyle(bigTextStyle);

            Intent resultIntent = new Intent();
            resultIntent.setComponent(new ComponentName(getPackageName(), "com.pelranor.lobby.lobby"));
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Extras are attached only when there is a message string, or a URL longer than five
            // characters that begins with http.
            if (ini.length() > 0 || (url.length() > 5 && url.indexOf("http") == 0)) {
                Bundle bound = new Bundle();
                if (ini.length() > 0) {
                    bound.putString("push_Msg", ini);
                }
                if (url.length() > 5 && url.indexOf("http") == 0) {
                    bound.putString("push_IniUrl", url);
                    GlobalMethod.SetSharedPreferencesStr(this, "push_IniUrl" + iCount, url); // the lobby opens only the pages that this service showed
                }
                // push_Count carries the same iCount that suffixes the stored push_IniUrl key.
                bound.putInt("push_Count", iCount);
                resultIntent.putExtras(bound);
            }
            // The request code differs per call within a process. If a code repeats, as when
            // iCount restarts at 1, FLAG_UPDATE_CURRENT replaces the older intent's extras with
            // these.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, iCount, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(iCount, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Incremented outside the try, so a call that fails still uses up its id.
        iCount++;
    }
}
