// Stand-in for the billing SDK's result callback.
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
