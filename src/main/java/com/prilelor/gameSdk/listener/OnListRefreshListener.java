package com.prilelor.gameSdk.listener;

/**
 * Adapter 当数据变化时 ，手动实现刷新
 */
public interface OnListRefreshListener {
    /**
     * Takes no arguments; the implementer reloads from its own data.
     */
    void onDataChangeRefresh();
}
