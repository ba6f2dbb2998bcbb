/*
 * Drives local, schedule-based notifications from a loop on its own thread. Every 60 seconds, run
 * checks CheckLobbyInfo and then calls CheckLocalPushInfo. That call either shows the due message
 * at the end of the service's listdelayPushMsg or, when the list is empty, occasionally rereads
 * game_push.conf through CheckLocalFilePushInfo. The rescan queues festival and daily messages
 * whose push time is under ten minutes away. The thread and the service share that list and the
 * preference key int_key_last_push_local_id. When push becomes forbidden, the loop ends, stops the
 * service and closes any socket held here.
 */
package com.pelranor.push;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

class TCPClientReadThread implements Runnable {

    private Selector selector = null;
    private SocketChannel socketChannel = null;
    private PokerPushServiceDoMiNo service = null;
    ByteBuffer m_bufferSend = ByteBuffer.allocateDirect(4096);
    ByteBuffer m_bufferRead = ByteBuffer.allocate(4096);
    byte[] m_byteRead = new byte[4096];
    int m_iByteLen = 0;
    String strIP;
    int iPort;
    Random rand = new Random();
    boolean m_bNeedMoreUserPushMsg = false;
    public boolean m_bRun = true;
    /**
     * Epoch seconds of the last config scan. It is static, so every instance shares it, and its
     * starting value of 0 makes the first empty-queue tick scan at once.
     */
    private static long dtLastCheckLocalPush = 0;
    private static int iUpdatePushTimeGap;

    /**
     * The thread starts inside the constructor, so run can begin before the caller has stored the
     * new object; run relies only on the fields assigned just above.
     */
    public TCPClientReadThread(String strIP, int iPort, PokerPushServiceDoMiNo service) {
        this.strIP = strIP;
        this.iPort = iPort;
        this.service = service;
        Thread t = new Thread(this);
        t.start();
    }

    public PokerPushServiceDoMiNo GetPushService() {
        return service;
    }

    public void run() {
        System.out.println(PokerPushServiceDoMiNo.TAG + " push service run");
        // Clearing m_bRun from another thread ends the loop only after the current check and sleep
        // finish, up to a minute later.
        while (m_bRun) {
            // Rechecked every tick, so changing the forbid flag stops the loop within about a
            // minute.
            if (PokerPushServiceDoMiNo.CheckLobbyInfo(service) == 0) {
                m_bRun = false;
                System.out.println("run m_bRun = false");
                break;
            }
            CheckLocalPushInfo();
            try {
                Thread.sleep(60000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Ending the loop also stops the service, then releases the channel and selector if any
        // were opened.
        service.stopSelf();
        CloseSocket();
    }

    /**
     * Throws IOException when there is no usable network. The channel connects in blocking mode
     * and only then is switched to non-blocking and registered for reads.
     */
    private boolean Connect() throws IOException {
        if (!service.CheckNetStatus()) {
            throw new IOException();
        }
        socketChannel = SocketChannel.open(new InetSocketAddress(strIP, iPort));
        socketChannel.configureBlocking(false);
        selector = Selector.open();
        socketChannel.register(selector, SelectionKey.OP_READ);
        return true;
    }

    /**
     * Both fields end up null even when a close throws.
     */
    private void CloseSocket() {
        try {
            if (socketChannel != null) {
                socketChannel.close();
                socketChannel = null;
            }
            if (selector != null) {
                selector.close();
                selector = null;
            }
        } catch (IOException ie) {
            socketChannel = null;
            selector = null;
        }
    }

    /**
     * Handles at most one queued message per tick, always the last entry. A due message is removed
     * whether or not it is shown: in the foreground it is dropped without a notification,
     * otherwise it is posted and its iPushID is saved as int_key_last_push_local_id. No config
     * scan runs while anything is queued.
     */
    private void CheckLocalPushInfo() {
        boolean bInApp = service.CheckIfAppRun();
        Date dt = new Date();
        int iListCount = service.listdelayPushMsg.size();
        if (iListCount > 0) {
            System.out.println(PokerPushServiceDoMiNo.TAG + " service.delayPushMsg iListCount=" + iListCount);
            DelayPushMsg cache = service.listdelayPushMsg.get(iListCount - 1);
            if (dt.getTime() >= cache.dtShowTime) {
                if (!bInApp) {
                    System.out.println(PokerPushServiceDoMiNo.TAG + " CheckLocalPushInfo:service.delayPushMsg");
                    service.ShowMsg(cache.strTitle, cache.strContent, cache.strUrl, cache.strMsg, false);
                    service.SetSharedPreferencesInt("int_key_last_push_local_id", cache.iPushID);
                }
                service.listdelayPushMsg.remove(iListCount - 1);
                return;
            }
        } else {
            long dtLast = dt.getTime() / 1000;
            // Scans only when more than 300 seconds have passed and the app is in the background.
            // With 60-second ticks, a scan at second 0 is followed by the first tick past 300,
            // near second 360.
            if ((dtLast - dtLastCheckLocalPush) > 300 && !bInApp) {
                dtLastCheckLocalPush = dt.getTime() / 1000;
                CheckLocalFilePushInfo();
            }
        }
    }

    /**
     * Whole days from smdate to bdate, both yyyy-MM-dd, truncated toward zero: three days apart
     * gives 3, and the reverse order gives -3. A parse failure ends the try, leaving that value
     * and any value not yet parsed at 0.
     */
    public static int daysBetween(String smdate,String bdate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        long time1 = 0;
        long time2 = 0;
        try {
            cal.setTime(sdf.parse(smdate));
            time1 = cal.getTimeInMillis();
            cal.setTime(sdf.parse(bdate));
            time2 = cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Rebuilds the queue from game_push.conf in the app's files directory, section new_push_info:
     * first two festival blocks, then the daily push. A festival block is used only when begin,
     * end, time, title and content all meet their minimum lengths. Any festival parse error ends
     * the whole scan, so the daily push is skipped too.
     */
    private void CheckLocalFilePushInfo() {
        SimpleDateFormat sdfSec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = new Date();
        String strNowTime = sdfSec.format(dt);
        boolean bInfestival = false;
        String strFilePath = service.getApplicationContext().getFilesDir().getPath() + "/game_push.conf";

        PokerConf.ClearConfInfo(strFilePath);
        String strFBegin = PokerConf.GetValueStr("festival_begin", strFilePath, "new_push_info");
        String strFEnd = PokerConf.GetValueStr("festival_end", strFilePath, "new_push_info");
        String strFTime = PokerConf.GetValueStr("festival_push_time", strFilePath, "new_push_info");
        String strFTitle = PokerConf.GetValueStr("festival_push_title", strFilePath, "new_push_info");
        String strFContent = PokerConf.GetValueStr("festival_push_content", strFilePath, "new_push_info");
        System.out.println(PokerPushServiceDoMiNo.TAG + " festival_begin=" + strFBegin + " end=" + strFEnd + " time=" + strFTime);
        System.out.println(PokerPushServiceDoMiNo.TAG + " festival_title=" + strFTitle + " content=" + strFContent);
        if (strFBegin.length() >= 5 && strFEnd.length() >= 5 && strFTime.length() >= 5 && strFTitle.length() >= 3 && strFContent.length() >= 5) {
            try {
                Date dtFBegin = sdfDay.parse(strFBegin);
                Date dtFEnd = sdfDay.parse(strFEnd);
                // Active from just after midnight of the begin day until the end of the end day,
                // because end plus 24 hours is exclusive.
                if (dt.after(dtFBegin) && dt.getTime() < (dtFEnd.getTime() + 24 * 3600 * 1000)) {
                    Calendar now = Calendar.getInstance();
                    // Builds today's push moment from the current date and the configured time,
                    // which must read as HH:mm:ss, for example 20:30:00. The parser also accepts
                    // the month and day without zero padding.
                    strFBegin = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " " + strFTime;
                    System.out.println(PokerPushServiceDoMiNo.TAG + " festival nowTime=" + strNowTime + " pushTime=" + strFBegin);
                    Date dtFPush = sdfSec.parse(strFBegin);
                    // Marks a festival day even when the push time is not near; this flag can
                    // later suppress the daily push.
                    bInfestival = true;
                    // Queues only within the ten minutes before the push time. For 20:30:00, a
                    // scan at 20:24 queues it with show time 20:30:00, while scans at 20:19 or
                    // 20:31 do not.
                    if (dt.getTime() > dtFPush.getTime() - 10 * 60 * 1000 && dt.before(dtFPush)) {
                        DelayPushMsg pushMsg = new DelayPushMsg();
                        pushMsg.strMsg = "";
                        pushMsg.strTitle = strFTitle;
                        pushMsg.strContent = strFContent;
                        pushMsg.strUrl = "";
                        pushMsg.dtShowTime = dtFPush.getTime();
                        // ID 0 marks festival pushes; the daily push uses 1.
                        pushMsg.iPushID = 0;

                        service.listdelayPushMsg.add(pushMsg);
                        System.out.println(PokerPushServiceDoMiNo.TAG + " Success Festival Push Time:" + dtFPush + " Title:" + strFTitle + " Content:" + strFContent);
                    }
                }
            } catch (Exception ie) {
                ie.printStackTrace();
                return;
            }
        } else {
            System.out.println(PokerPushServiceDoMiNo.TAG + " error!!! festival config");
        }


        String strFBegin2 = PokerConf.GetValueStr("festival2_begin", strFilePath, "new_push_info");
        String strFEnd2 = PokerConf.GetValueStr("festival2_end", strFilePath, "new_push_info");
        String strFTime2 = PokerConf.GetValueStr("festival2_push_time", strFilePath, "new_push_info");
        String strFTitle2 = PokerConf.GetValueStr("festival2_push_title", strFilePath, "new_push_info");
        String strFContent2 = PokerConf.GetValueStr("festival2_push_content", strFilePath, "new_push_info");
        System.out.println(PokerPushServiceDoMiNo.TAG + " festival2_begin=" + strFBegin2 + " end=" + strFEnd2 + " time=" + strFTime2);
        System.out.println(PokerPushServiceDoMiNo.TAG + " festival2_title=" + strFTitle2 + " content=" + strFContent2);
        // The second festival block follows the same rules and can also set bInfestival.
        if (strFBegin2.length() >= 5 && strFEnd2.length() >= 5 && strFTime2.length() >= 5 && strFTitle2.length() >= 3 && strFContent2.length() >= 5) {
            try {
                Date dtFBegin = sdfDay.parse(strFBegin2);
                Date dtFEnd = sdfDay.parse(strFEnd2);
                if (dt.after(dtFBegin) && dt.getTime() < (dtFEnd.getTime() + 24 * 3600 * 1000)) {
                    Calendar now = Calendar.getInstance();
                    strFBegin2 = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " " + strFTime2;
                    System.out.println(PokerPushServiceDoMiNo.TAG + " festival2 nowTime=" + strNowTime + " pushTime=" + strFBegin2);
                    Date dtFPush = sdfSec.parse(strFBegin2);
                    bInfestival = true;
                    if (dt.getTime() > dtFPush.getTime() - 10 * 60 * 1000 && dt.before(dtFPush)) {
                        DelayPushMsg pushMsg = new DelayPushMsg();
                        pushMsg.strMsg = "";
                        pushMsg.strTitle = strFTitle2;
                        pushMsg.strContent = strFContent2;
                        pushMsg.strUrl = "";
                        pushMsg.dtShowTime = dtFPush.getTime();
                        pushMsg.iPushID = 0;

                        service.listdelayPushMsg.add(pushMsg);
                        System.out.println(PokerPushServiceDoMiNo.TAG + " Success Festival2 Push Time:" + dtFPush + " Title:" + strFTitle2 + " Content:" + strFContent2);
                    }
                }
            } catch (Exception ie) {
                ie.printStackTrace();
                return;
            }
        } else {
            System.out.println(PokerPushServiceDoMiNo.TAG + " error!!! festival2 config");
        }


        // 0 disables the daily push; 1 suppresses it during a festival
        int dayPushEnable = PokerConf.GetValueInt("day_push_enable", strFilePath, "new_push_info", "0");
        // Continues for any value other than 0 or 1, such as 2, even on festival days; a missing
        // key reads as the default "0".
        if (dayPushEnable != 0 && (dayPushEnable != 1 || !bInfestival)) {
        }else{
            System.out.println(PokerPushServiceDoMiNo.TAG + " day push dayOpen=" + dayPushEnable + " bInfestival=" + bInfestival);
            return;
        }

        String strLoginFilePath = service.getApplicationContext().getFilesDir().getPath() + "/login_date.conf";
        PokerConf.ClearConfInfo(strLoginFilePath);
        String strLastLogin = PokerConf.GetValueStr("last_login_date", strLoginFilePath, "login_info");
        // Login checks apply only when login_date.conf holds a last_login_date longer than five
        // characters; otherwise the daily push proceeds.
        if (strLastLogin.length() > 5) {
            try {
                Date dtLastLogin = sdfDay.parse(strLastLogin);
                // Parsing the full timestamp with the day-only format reads just its leading date,
                // which gives today's midnight.
                Date dtToday = sdfDay.parse(strNowTime);
                long daysAway = (dtToday.getTime() - dtLastLogin.getTime()) / (24 * 3600 * 1000);
                System.out.println(PokerPushServiceDoMiNo.TAG + " check last login today=" + strNowTime + " lastLogin=" + strLastLogin + " interval=" + daysAway);
                // Users away two or more days get no daily push; a last login two days before
                // today gives interval 2 and returns.
                if (daysAway >= 2) {
                    return;
                }
                int iTodayGame = PokerConf.GetValueInt("day_login_no_push", strFilePath, "new_push_info");
                System.out.println(PokerPushServiceDoMiNo.TAG + " iTodayGame=" + iTodayGame);
                // When day_login_no_push is 1, a login dated today or later also skips the push.
                if (iTodayGame == 1 && !dtLastLogin.before(dtToday)) {
                    return;
                }
            } catch (Exception ie) {
                ie.printStackTrace();
                return;
            }
        }
        String strDayTitle = PokerConf.GetValueStr("day_push_title", strFilePath, "new_push_info");
        String strDayContent = PokerConf.GetValueStr("day_push_content", strFilePath, "new_push_info");
        String strDayTime = PokerConf.GetValueStr("day_push_time", strFilePath, "new_push_info");
        System.out.println(PokerPushServiceDoMiNo.TAG + " day tile=" + strDayTitle + " content=" + strDayContent + " push_time=" + strDayTime);
        if (strDayTitle.length() > 3 && strDayContent.length() > 3 && strDayTime.length() >= 5) {
            try {
                Calendar now = Calendar.getInstance();
                String strTime = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " " + strDayTime;
                Date dtDayPush = sdfSec.parse(strTime);
                // Same ten-minute window as the festival pushes, for example a scan at 20:24 for a
                // 20:30:00 push time.
                if (dt.before(dtDayPush) && dt.getTime() > dtDayPush.getTime() - 10 * 60 * 1000) {
                    DelayPushMsg pushMsg = new DelayPushMsg();
                    pushMsg.strMsg = "";
                    pushMsg.strTitle = strDayTitle;
                    pushMsg.strContent = strDayContent;
                    pushMsg.strUrl = "";
                    pushMsg.dtShowTime = dtDayPush.getTime();
                    pushMsg.iPushID = 1;

                    service.listdelayPushMsg.add(pushMsg);
                    System.out.println(PokerPushServiceDoMiNo.TAG + " Success Day Push Time:" + dtDayPush + " Title:" + strDayTitle + " Content:" + strDayContent);
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        } else {
            // Title and content here must each exceed three characters; an incomplete daily config
            // logs an error and queues nothing.
            System.out.println(PokerPushServiceDoMiNo.TAG + " error!!! day push config");
            return;
        }
    }

}
