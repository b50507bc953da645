/*
 * Applies the results of the code-request step to the dialog. Only messages with what == 100 are
 * handled, and each carries a SignView: result 0 shows a blue "SMS sent" notice, result 1 shows
 * the library's error text, and results 2, 3, 6 and 7 show fixed red errors, restore the button,
 * zero the shared countdown and call DestorySecCert(null). Other results are ignored. It is
 * created with the no-argument Handler constructor inside the AuthDialog constructor, so it runs
 * on the thread that built the dialog and can safely update its views.
 */
package mm.purchasesdk.phoneauth;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.vo.SignView;

import mm.purchasesdk.core.SdkContext;

final class ResultHandler extends Handler {


    final AuthDialog dialog;

    ResultHandler(AuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {


        if (message.what == 100) {
            SignView signView = (SignView) message.obj;
            int result = signView.getResult();
            // Result 1 leaves 5 seconds on the shared countdown instead of stopping it. It also
            // toggles the soft keyboard.
            if (result == 1) {
                dialog.enableGetCodeButton();
                dialog.showMessage(signView.getErrMsg(), Color.RED);
                CountdownTimer.seconds = 5;
                ((InputMethodManager) SdkContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (result == 2) {
                dialog.showMessage("生成SID失败,请重新申请手机授权码", Color.RED);
                dialog.restoreGetCodeButton();
                CountdownTimer.seconds = 0;
                // These four failure branches differ only in their message text. Each one ends the
                // same way, with the cleanup call.
                MMClientSDK_ForPad.DestorySecCert(null);
            } else if (result == 3) {
                dialog.showMessage("准备PKI密钥对失败,请重新申请手机授权码", Color.RED);
                dialog.restoreGetCodeButton();
                CountdownTimer.seconds = 0;
                MMClientSDK_ForPad.DestorySecCert(null);
            } else if (result == 6) {
                dialog.showMessage("申请参数错误，请核对手机号码是否正确", Color.RED);
                dialog.restoreGetCodeButton();
                CountdownTimer.seconds = 0;
                MMClientSDK_ForPad.DestorySecCert(null);
            }else if(result==7){
                dialog.showMessage("申请参数错误，请核对手机号码是否正确", Color.RED);
                dialog.restoreGetCodeButton();
                CountdownTimer.seconds = 0;
                MMClientSDK_ForPad.DestorySecCert(null);
            } else if (result == 0) {
                dialog.showMessage("短信已经下发，收到短信后后请您输入验证码。", Color.BLUE);
            }

        }
    }
}
