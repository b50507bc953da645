/*
 * Connects the Unity native activity to the Play800 SDK and turns SDK events into game-side state
 * and callbacks. onCreate initialises the SDK singleton with the context held by Play800Context.i,
 * then sets the screen orientation and registers callListener, so the listener is attached only
 * after init. Each listener method either logs through SdkLog or first updates the shared
 * Play800Context.i state (login flag, user identity, current payment) and then forwards the result
 * to GameSdkCallback.
 */
package com.jalralio.activity;

import android.os.Bundle;

import com.valrolix.platformsdk.GameSdkCallback;
import com.valrolix.platformsdk.IapPay;
import com.valrolix.platformsdk.UnityPlayerNativeActivity;
import com.renlenor.CallbackListener;
import com.renlenor.Play800;
import com.renlenor.Play800Error;
import com.plugin.play800.Play800Context;
import com.plugin.play800.SdkLog;

public class Play800Activity extends UnityPlayerNativeActivity {
    /**
     * Only the three login and payment callbacks change Play800Context.i. The other callbacks only
     * log the error or the temp-account status.
     */
    private CallbackListener callListener = new CallbackListener() {
        @Override
        public void onError(Play800Error error) {
            String msg = "onError:error:"+error.getMErrorMessage()+"Code"+error.getMErrorCode();
            SdkLog.error(error,msg);
        }

        @Override
        public void onLoginError(Play800Error error) {
            // Clears the logged-in flag so that a failed login does not leave an earlier session
            // marked as active.
            Play800Context.i.setLogined(false);
            String msg = "onLoginError:error:"+error.getMErrorMessage()+"Code"+error.getMErrorCode();
            SdkLog.error(error,msg);
        }

        @Override
        public void onLoginSuccess(Bundle bundle) {
            // The keys match the Bundle that Common's login, register, temp-account and sync paths
            // build. istemp is only logged and is not stored.
            String istemp = bundle.getString("istemp");
            String account = bundle.getString("account");
            String uid = bundle.getString("uid");
            String session = bundle.getString("sessionid");
            // The account string is used both as user name and as nick name. The session id
            // becomes the auth token.
            Play800Context.i.setUserName(account);
            Play800Context.i.setNickName(account);
            Play800Context.i.setAuthToken(session);
            Play800Context.i.setPaltUserId(uid);
            // All identity state is stored before Callback_Login runs, so the context is already
            // filled in when the game is notified.
            Play800Context.i.setLogined(true);
            GameSdkCallback.Callback_Login(uid, session, account);
            String msg = "onLoginSuccess:account:"+account+" UID:"+uid+" istemp:"+istemp;
            SdkLog.info(msg);
        }

        @Override
        public void onPaymentError(Play800Error error) {
            String msg = "onPaymentError:error:"+error;
            SdkLog.error(error,msg);
        }

        @Override
        public void onPaymentSuccess(String order) {
            // The pending purchase is read from Play800Context.i. When it exists, the platform
            // order id is written into it and both the local and the platform order ids are
            // reported. When it is null, nothing is reported to the game and only a log line is
            // written.
            IapPay _pay = Play800Context.i.getPay();
            if (_pay != null) {
                _pay.platform_order = order;
                GameSdkCallback.Callback_Pay(_pay.local_order, order);
                SdkLog.info("onPaymentSuccess, local_order={}, order={}", _pay.local_order, order);
            }
            else {
                SdkLog.info("onPaymentSuccess, bug curr pay info is null");
            }
        }

        @Override
        public void onIsTempSuccess(Bundle bundle) {
            String account = bundle.getString("account");
            String istemp = bundle.getString("istemp");
            String msg = "onIsTempSuccess:account:"+account+" istemp:"+istemp;
            SdkLog.info(msg);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Play800.getInstance().init(Play800Context.i.getContext());
        Play800.getInstance().setScreenOrientation(0);
        Play800.getInstance().setCallbackListener(callListener);
    }
}
