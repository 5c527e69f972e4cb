/*
 * Dialog base whose window covers the whole screen. The one-argument constructor looks up a
 * full-screen style by resource name and passes it to the theme constructor, which sizes the
 * window to match_parent on both axes. The cancel-listener constructor takes the same path and
 * then applies its two settings.
 */
package com.prilelor.gameSdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.prilelor.gameSdk.utils.DcResUtils;

/**
 * Full-screen dialog base. Its window fills the screen; subclasses that need another size or
 * gravity change the window themselves.
 */
public class DcFullScreenDialog extends Dialog {

    public DcFullScreenDialog(Context context) {
        // The style lookup is a static helper because no instance member can be used before the
        // this(...) call completes.
        this(context, getFullScreenStyle(context));
    }

    public DcFullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The decor is installed first, so a floating theme cannot shrink the window back to
        // wrap_content when the content is set later. Subclass constructors and onCreate run after
        // this and may change the size again.
        getWindow().getDecorView();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected DcFullScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Cancelability and the listener are set after the full-screen setup, so they apply to the
        // already sized window.
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * The newer style name is looked up first, then the older one. A miss gives 0, the default
     * dialog theme.
     */
    private static int getFullScreenStyle(Context context) {
        int styleId = DcResUtils.getStyleId(context, "Plugin_FullScreenDialogStyle");
        if (styleId == 0) {
            styleId = DcResUtils.getStyleId(context, "FullScreenDialogStyle");
        }
        return styleId;
    }
}
