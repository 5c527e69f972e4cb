/*
 * Dialog that shows a title and a description, with its layout and views looked up by resource
 * name when it is created, so text can only be set once the dialog has been created.
 */
package com.prilelor.gameSdk.permissions;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.prilelor.gameSdk.base.DcBaseDialog;
import com.prilelor.gameSdk.utils.DcResUtils;

public class PluginPermissionTipsDialog extends DcBaseDialog {
    protected TextView tvTitle;
    protected TextView tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DcResUtils.getIdByName("plugin_common_blank_dialog", "layout", getContext()));
        tvTitle = (TextView) findViewById("plugin_desc_tv_title");
        tv_desc = (TextView) findViewById("plugin_desc_tv_desc");
    }

    public PluginPermissionTipsDialog(Context context) {
        super(context);
    }

    public void setDesc(String title, String desc) {
        // Before onCreate runs the views are still null, so both texts are dropped rather than
        // kept for later.
        if (tvTitle != null) {
            tvTitle.setText(title);
            tv_desc.setText(desc);
        }
    }
}
