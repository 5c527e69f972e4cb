/*
 * Base view that forwards showLoading and hideLoading to the ILoginDialog held in loginDialog;
 * both calls do nothing until that field is assigned from outside.
 */
package com.prilelor.gameSdk.view.pop;

import android.content.Context;

public class BaseLoadingView extends BaseView implements ILoadView {

    protected ILoginDialog loginDialog; // 外部设置这个值

    public BaseLoadingView(Context context) {
        super(context);
    }

    @Override
    public void showLoading() {
        if (loginDialog != null) {
            loginDialog.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (loginDialog != null) {
            loginDialog.hideLoading();
        }
    }
}
