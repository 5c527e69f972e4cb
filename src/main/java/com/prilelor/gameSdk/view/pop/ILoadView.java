/*
 * Contract for any view that can show and hide a loading indicator.
 */
package com.prilelor.gameSdk.view.pop;

public interface ILoadView {
    void showLoading();
    void hideLoading();
}
