package com.pelranor.push;

/**
 * A local push queued in PokerPushServiceDoMiNo.listdelayPushMsg; the poll thread shows it once
 * dtShowTime (ms) has passed. iPushID is 1 for the daily push and 0 for a festival push.
 */
public class DelayPushMsg {
    public String strMsg = "";
    public String strTitle = "";
    public String strContent = "";
    public String strUrl = "";
    public long dtShowTime = 0;
    public int iPushID = 0;
}
