// Stand-in for the Facebook SDK's ShareDialog: not the real SDK. Any content can be shown; showing
// it ends as cancelled through the registered callback (see com.facebook.internal.CallbackManagerImpl).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(CallbackManagerImpl.SHARE_REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }
}
