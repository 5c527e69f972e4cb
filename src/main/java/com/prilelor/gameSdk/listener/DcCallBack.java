/*
 * Callback interface that receives one result whose type is bounded by DcBaseResult.
 */
package com.prilelor.gameSdk.listener;

import com.prilelor.gameSdk.result.DcBaseResult;

public interface DcCallBack<T extends DcBaseResult> {
	void onCallback(T t);
}
