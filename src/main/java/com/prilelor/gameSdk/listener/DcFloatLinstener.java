/*
 * Listener whose single method receives two int codes and an Android Intent.
 */
package com.prilelor.gameSdk.listener;

import android.content.Intent;

public interface DcFloatLinstener {
    void FloatOnClick(int type, int state, Intent intent);
}
