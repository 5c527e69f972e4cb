/*
 * Keeps a single shared queue of dialogs so that only one is shown at a time. addShow appends a
 * dialog and shows the head if it is hidden. When a dialog reports its dismissal, onDismiss
 * removes it and shows the first queued one still hidden. clearShow and clearAllShow dismiss and
 * empty the queue.
 */
package com.prilelor.gameSdk.manager;

import com.prilelor.gameSdk.base.DcBaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 弹窗的管理类
 *
 */

public final class DialogManager {
    private static DialogManager Instance;
    private final List<DcBaseDialog> mDialogs ;
    /**
     * Used only to guard the first creation of the instance.
     */
    private static byte[] lock = new byte[0];

    public static DialogManager getInstance() {
        if (Instance == null) {
            synchronized (lock) {
                if (Instance == null) {
                    Instance = new DialogManager();
                }
            }
        }
        return Instance;
    }
    private DialogManager() {
        mDialogs = new ArrayList<>();
    }

    /**
     * 添加弹窗队列
     * @param dialog 自定义的DcBaseDialog
     */
    public void addShow(DcBaseDialog dialog) {
        // A null dialog, or one already on screen, is rejected, so a dialog cannot be queued while
        // it is visible.
        if (dialog == null || dialog.isShowing()) {
            throw new IllegalStateException("are you ok?");
        }
        mDialogs.add(dialog);
        // Only the head is considered, so a newly added dialog waits until the ones before it are
        // dismissed.
        DcBaseDialog temp = mDialogs.get(0);
        if (!temp.isShowing()) {
            temp.show();
        }

    }

    /**
     * 关闭弹窗队列第一个弹窗并清空队列
     */
    public void clearShow() {
        if (mDialogs.isEmpty()) {
            return;
        }

        DcBaseDialog temp = mDialogs.get(0);
        // Only the head is dismissed; the rest are dropped from the queue without being dismissed.
        if (temp.isShowing()) {
            temp.dismiss();
        }
        mDialogs.clear();

    }

    /**
     * 关闭弹窗队列内所有弹窗
     */
    public void clearAllShow() {
        if (mDialogs.isEmpty()) {
            return;
        }
        for (int i = 0;i<mDialogs.size();i++){
            if (mDialogs.get(i).isShowing()) {
                mDialogs.get(i).dismiss();
            }

        }
        mDialogs.clear();

    }

    public void onDismiss(DcBaseDialog dialog) {
        // remove drops the first matching entry; even if the dialog was not queued, the next
        // hidden one is still shown.
        mDialogs.remove(dialog);
        Iterator<DcBaseDialog> it = mDialogs.iterator();
        while (it.hasNext()) {
            DcBaseDialog temp = it.next();
            if (!temp.isShowing()) {
                temp.show();
                break;
            }
        }
    }

}
