package com.pelranor.common;

import android.os.Message;

/**
 * A caution dialog's texts. ShowCoutionDlg may be called from any thread: the dialog is shown by
 * AndroidApi's handler (SHOW_COUTION_DLG_MSG) on the main thread, with one confirm button.
 */
public class CoutionDlgMsg {
    public String strTitle;
    public String strMsg;
    public String strBtnConfirm;

    public static void ShowCoutionDlg(String strTitle, String strMsg, String strBtnConfirm) {
        CoutionDlgMsg coutionDlgMsg = new CoutionDlgMsg();
        coutionDlgMsg.strTitle = strTitle;
        coutionDlgMsg.strMsg = strMsg;
        coutionDlgMsg.strBtnConfirm = strBtnConfirm;

        Message msg = new Message();
        msg.what = AndroidApi.SHOW_COUTION_DLG_MSG;
        msg.obj = coutionDlgMsg;
        AndroidApi.handlerMsg.sendMessage(msg);
    }
}
