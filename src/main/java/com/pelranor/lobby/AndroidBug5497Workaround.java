/*
 * Resizes a dialog's web content as the soft keyboard appears and disappears. assistActivity finds
 * the FrameLayout with id webViewFrameLayout in the dialog and attaches a global-layout listener
 * to its first child. On every layout pass, possiblyResizeChildOfContent compares the visible
 * window height with the last value seen; on a change it rewrites the child's layout height and
 * asks for a new layout. The caller keeps no reference to the instance, but the anonymous listener
 * holds it, so it lives as long as that listener stays registered.
 */
package com.pelranor.lobby;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelranor.common.RTools;

import java.lang.reflect.Method;

public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a nonzero usable height always resizes the child.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Pixels removed both from the usable height and from the height used while the keyboard is
     * hidden.
     */
    private int topHeight;
    private boolean portrait;

    public static void assistActivity(Dialog dialog, int topHeight, boolean portrait) {
        new AndroidBug5497Workaround(dialog, topHeight, portrait);
    }

    private AndroidBug5497Workaround(Dialog dialog, int topHeight, boolean portrait) {
        this.topHeight = topHeight;
        this.portrait = portrait;

        FrameLayout frameLayout = dialog.findViewById(RTools.getID("webViewFrameLayout"));
        mChildOfContent = frameLayout.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast requires the child's params to be FrameLayout.LayoutParams; this same object is
        // changed on every later resize.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Unchanged heights are skipped, so the requestLayout below does not set off an endless
        // run of identical layout passes and listener calls.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // The navigation-bar correction applies only on API 29 (Q) and above in portrait; in
            // every other case it is 0.
            int virtualBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && portrait ?
                    getVirtualBarHeight(mChildOfContent.getContext()) : 0;

            // A shrink of more than a quarter of the root counts as the keyboard being shown. With
            // root 2000 and usable 1100, the difference 900 exceeds 500, so the height becomes
            // 2000 - 900 - bar = 1100 - bar. With usable 1900 the difference is only 100, so the
            // height becomes 2000 - topHeight - bar.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference - virtualBarHeight;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = rootViewHeight - topHeight - virtualBarHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top) - topHeight;
    }

    /**
     * Reads the full display height through Display.getRealMetrics, called by reflection, and
     * subtracts the display height available to the app; the remainder is the system bar space.
     * Any exception leaves the result at 0.
     */
    private int getVirtualBarHeight(Context context) {
        int vh = 0;
        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
        }
        return vh;
    }
}
