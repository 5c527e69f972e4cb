/*
 * Immutable pair of a result code and a message; only the code has a getter.
 */
package com.prilelor.gameSdk.result;

/**
 * 结果基类，code见DCResultCode：0成功，-1失败
 */
public class DcBaseResult {

    private int code;
    private String msg;

    public DcBaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
