/*
 * Empty activity subclass whose behaviour all comes from DcBaseActivity.
 */
package com.prilelor.gameSdk.view.activity;

import com.plugin.standard.DcBaseActivity;

public class testActivity extends DcBaseActivity {
}
