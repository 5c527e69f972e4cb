/*
 * Adds empty defaults for the page-switch and back-press callbacks on top of the loading
 * forwarding, so subclasses override only the callbacks they need.
 */
package com.prilelor.gameSdk.view.pop;

import android.content.Context;
import android.os.Bundle;

public class BasePageSwitchView extends BaseLoadingView implements IPageSwitchView {

    public BasePageSwitchView(Context context) {
        super(context);
    }

    @Override
    public void onSwitched(int position, int lastPosition, Bundle bundle) {

    }

    @Override
    public void onBackPressed() {

    }
}
