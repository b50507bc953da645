// Stand-in for the SMS-code service's answer: a result code (0 is success) and its message.
package com.ccit.mmwlan.vo;

public class SignView {
    private final int result;
    private final String errMsg;

    public SignView(int result, String errMsg) {
        this.result = result;
        this.errMsg = errMsg;
    }

    public int getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
