/*
 * Loading view that also handles back presses and switches between int-identified pages, passing a
 * Bundle.
 */
package com.prilelor.gameSdk.view.pop;

import android.os.Bundle;

public interface IPageSwitchView extends ILoadView{
    void onBackPressed();
    void onSwitched(int target, int from, Bundle extraCarry);
}
