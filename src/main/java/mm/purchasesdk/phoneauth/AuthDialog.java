/*
 * Shows a modal form for device authorization: the user enters a phone number, requests an SMS
 * code, types the code in, and the phone number and code are signed together. The constructor
 * builds the listener and handler helpers, each holding this dialog, points SdkContext at the
 * owner activity, and registers an SMS content observer that onStop drops and onStart restores.
 * show() loads any missing background drawables, sets the device name, builds every row from top
 * to bottom inside a ScrollView, and only then calls super.show(). Requesting a code arms the
 * CountdownTimer.seconds counter, which is shared by all instances, and starts a RequestCodeTask
 * thread. signAuthCode either posts a success message to the caller's handler and dismisses the
 * dialog, or shows a red error and re-enables the get-code button.
 */
package mm.purchasesdk.phoneauth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.vo.SignView;

import mm.purchasesdk.AuthRequest;
import mm.purchasesdk.core.SdkContext;
import mm.purchasesdk.sms.SmsObserver;
import mm.purchasesdk.ui.BaseDialog;
import mm.purchasesdk.ui.ResourceLoader;

public final class AuthDialog extends BaseDialog {
    /**
     * Static, so changing it changes the vertical padding of the confirm and cancel buttons in
     * every dialog built after the change.
     */
    public static int buttonPadding = 15;

    /**
     * Sent back unchanged as message.obj when signing succeeds.
     */
    AuthRequest request;
    /**
     * The timer is per dialog, but the seconds it counts are the static CountdownTimer.seconds,
     * which every dialog reads and writes.
     */
    CountdownTimer countdown;
    /**
     * Read again from ResourceLoader.useScroll on each show().
     */
    private Boolean scrollable = false;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * A ResultHandler bound to this dialog. It turns code-request results (what == 100) into UI
     * changes.
     */
    Handler resultHandler;
    private Drawable backgroundDrawable;

    /**
     * These drawables are filled lazily by show() and kept afterwards. A field stays null only if
     * its bitmap failed to load, and the next show() then tries again.
     */
    private Drawable infoBackground = null;
    private Drawable editBackground = null;

    private TextView messageView;
    /**
     * Receives the success message from signAuthCode, with what set to
     * SdkContext.authResultMessage and arg1 set to 0.
     */
    Handler callbackHandler;
    Handler secondaryHandler;
    /**
     * Created once in the constructor and reused each time onStart builds a new observer.
     */
    private Handler smsHandler;
    /**
     * Null only between onStop and the next onStart. onStart uses that null to decide whether to
     * register again.
     */
    private SmsObserver smsObserver;

    private Drawable deviceNameBackground = null;
    /**
     * Used only when Build.DEVICE is null.
     */
    private final String defaultDeviceName = "我的设备";
    /**
     * show() must set this before createDeviceRow runs, because the row copies the value into its
     * text view when it is built.
     */
    String deviceName;
    private TextView deviceNameView;

    private Button confirmButton;
    private Button cancelButton;

    /**
     * Switched between getCodeBackground when clickable and getCodePressedBackground when not, by
     * the enable, disable and restore methods.
     */
    private Button getCodeButton;
    Drawable getCodeBackground = null;
    Drawable getCodePressedBackground = null;

    /**
     * The row builders give their views ids 0 to 5: phone field, auth code field, device name,
     * get-code button, confirm, cancel.
     */
    EditText phoneInput;
    private Drawable authInputBackground = null;
    private Drawable editBackgroundAlt = null;
    EditText authCodeInput;

    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private int inputPadding = 5;
    private int inputTextSize = 20;

    private int tipPaddingTop = 25;
    private int tipPaddingLeft = 15;
    private int tipPaddingBottom = 20;
    private int tipPaddingRight = 15;

    private int layoutPadding = 5;
    private int buttonMargin = 5;
    public static int buttonHeight = 60;
    private int buttonVerticalPadding = 10;
    private int buttonTextSize = 15;
    private int tipHorizontalPadding = 10;
    private int tipVerticalPadding = 5;
    private int tipTextSize = 16;
    private int tipRightMargin = 3;
    private int lineTopMargin = 20;
    private int lineBottomMargin = 10;
    private int messageTextSize = 15;

    /**
     * The context must be an Activity, because it is cast to Activity both for the owner and for
     * the SMS observer.
     */
    public AuthDialog(Context context, AuthRequest authRequest, Handler handler, Handler secondaryHandler) {
        super(context);
        touchListener = new InputTouchListener(this);
        resultHandler = new ResultHandler(this);
        clickListener = new ClickListener(this);
        this.setOwnerActivity((Activity) context);
        // requestFeature must run before any content is set, so it has to stay ahead of show().
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The stored context is replaced only when it is missing or belongs to another activity.
        // The view builders create every widget from SdkContext.getContext(), so this keeps them
        // on this dialog's activity.
        if ((SdkContext.getContext() == null) || ((Activity) SdkContext.getContext() != this.getOwnerActivity())) {
            SdkContext.setContext(context);
        }
        this.request = authRequest;
        this.callbackHandler = handler;
        this.secondaryHandler = secondaryHandler;
        // Created after the handlers are assigned, with a reference back to this dialog.
        this.countdown = new CountdownTimer(this);

        // Registering here means the first onStart finds a non-null observer and does not register
        // a second one.
        smsHandler = new SmsHandler(this);
        smsObserver = new SmsObserver(smsHandler, (Activity) context);
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    /** Showing the dialog again after a dismiss watches the SMS store again. */
    @Override
    protected void onStart() {
        super.onStart();
        // On the first show the constructor's observer is still set, so this only runs after a
        // dismiss.
        if (smsObserver == null) {
            smsObserver = new SmsObserver(smsHandler, getOwnerActivity());
            getContext().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
    }

    /** A dismissed dialog stops watching the SMS store, so the observer no longer holds it. */
    @Override
    protected void onStop() {
        super.onStop();
        getContext().getContentResolver().unregisterContentObserver(smsObserver);
        smsObserver = null;
    }

    /**
     * Builds the grey caption shown to the left of each input row, with fixed padding and a small
     * right margin.
     */
    private TextView createLabel(String labelStr) {
        RelativeLayout.LayoutParams layoutParams;
        TextView textView = new TextView(SdkContext.getContext());
        if (SdkContext.density < 1.0) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        layoutParams.rightMargin = tipRightMargin;
        textView.setPadding(tipHorizontalPadding, tipVerticalPadding, tipHorizontalPadding, tipVerticalPadding);
        textView.setLayoutParams(layoutParams);
        textView.setText(labelStr);
        textView.setTextColor(-8289919);
        textView.setTextSize(tipTextSize);
        return textView;
    }

    /**
     * Passing 0 as the text colour makes the text fully transparent. The call also makes the
     * message view visible.
     */
    void showMessage(String str, int textColor) {

        messageView.setTextColor(textColor);
        messageView.setText(str);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * The view must be a Button, because it is cast for the countdown. The shared counter is set
     * to 45 before the thread starts, so the countdown begins at 45 while the request runs off the
     * UI thread.
     */
    void requestAuthCode(View view) {
        countdown.setButton((Button) view);
        CountdownTimer.seconds = 45;
        new Thread(new RequestCodeTask(this)).start();
    }

    /**
     * Assigns the messageView field. showMessage and validatePhone dereference that field, so they
     * only work after show() has built this row.
     */
    private View createMessageLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

        messageView = new TextView(context);
        messageView.setSingleLine();
        messageView.setTextColor(-11444116);
        messageView.setTextSize(messageTextSize);
        // The row takes no space until showMessage or validatePhone makes it visible.
        messageView.setVisibility(View.GONE);
        linearLayout.addView(messageView);
        return linearLayout;
    }

    /**
     * A full-width bar 2 pixels high, drawn from a bundled line image, with margins above and
     * below.
     */
    private TextView createDivider() {
        TextView textView = new TextView(SdkContext.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, lineTopMargin, 0, lineBottomMargin);
        textView.setLayoutParams(lp);
        textView.setBackgroundDrawable(new BitmapDrawable(ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/line.png")));
        return textView;
    }

    /**
     * The instruction text at the top of the form. Its size comes from
     * ResourceLoader.hintTextSize.
     */
    private TextView createHintText() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(SdkContext.getContext());
        textView.setLayoutParams(layoutParams);
        textView.setText("请输入您的手机号,短信验证码,用以取得设备授权");
        textView.setTextSize(ResourceLoader.hintTextSize);
        textView.setTextColor(-8289919);
        textView.setPadding(tipPaddingLeft, tipPaddingTop, tipPaddingRight, tipPaddingBottom);
        return textView;
    }

    /**
     * Label plus number field. It uses infoBackground, so it relies on show() having loaded that
     * drawable first.
     */
    private View createPhoneRow() {
        LinearLayout linearLayout = new LinearLayout(SdkContext.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceLoader.rowTopMargin;
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        linearLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(this.createLabel("手 机 号 码 :"));
        Drawable background = this.infoBackground;
        EditText input = new EditText(SdkContext.getContext());
        input.setId(0);
        // On low-density screens (density below 1) the field gets a fixed height of 30 pixels.
        // Otherwise it wraps its content.
        if (SdkContext.density < 1.0D) {
            input.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30));
        } else {
            input.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        input.setOnTouchListener(this.touchListener);
        // Only the numeric keypad is offered.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setCursorVisible(true);
        input.setSingleLine();
        input.setFocusableInTouchMode(true);
        input.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
        input.setTextSize(inputTextSize);
        input.setBackgroundDrawable(background);
        phoneInput = input;
        linearLayout.addView(this.phoneInput);
        return linearLayout;
    }

    /**
     * The code is checked first. An empty code shows an error and skips the phone check. A
     * non-empty code shows the "sending" message in green, which validatePhone then
     * hides if the phone number is present.
     */
    Boolean validateInput() {
        String code = authCodeInput.getText().toString();
        code = code.trim();
        Boolean valid;
        // The code is trimmed first, so input made only of spaces counts as empty: "  " becomes ""
        // and takes the error branch.
        if (code.equals("")) {
            showMessage("授权码不能为空，请输入短信授权码，或者重新申请短信授权码", Color.RED);
            authCodeInput.startAnimation(createShakeAnimation());
            valid = false;
        } else {
            showMessage("正在发送授权请求，请稍后.....", Color.GREEN);
            valid = true;
        }
        return valid && validatePhone();
    }

    /**
     * A read-only row. The text view shows deviceName, with the device-name nine-patch behind it.
     */
    private View createDeviceRow() {
        LinearLayout linearLayout = new LinearLayout(SdkContext.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceLoader.rowTopMargin;
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        linearLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(this.createLabel("设 备 名 称 :"));

        deviceNameView = new TextView(SdkContext.getContext());
        deviceNameView.setId(2);
        RelativeLayout.LayoutParams nameParams;
        if (SdkContext.density < 1.0D) {
            nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 30);
        } else {
            nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        deviceNameView.setLayoutParams(nameParams);
        deviceNameView.setText(deviceName);
        deviceNameView.setCursorVisible(true);
        deviceNameView.setSingleLine();
        deviceNameView.setFocusableInTouchMode(true);
        deviceNameView.setTextSize(inputTextSize);
        deviceNameView.setGravity(Gravity.CENTER_VERTICAL);
        deviceNameView.setBackgroundDrawable(deviceNameBackground);
        linearLayout.addView(deviceNameView);
        return linearLayout;
    }

    /**
     * Calls the signing library synchronously with the trimmed phone number and the trimmed code,
     * then branches on the numeric result. Each path sets the shared countdown to 0. Result 0
     * reports success and closes the dialog. Results 4 to 7 show fixed messages. Any other result
     * shows the library's own error text. Every failure path makes the get-code button clickable
     * again.
     */
    void signAuthCode() {
        SignView signView = MMClientSDK_ForPad.sidSign_PAD(SdkContext.getAppContext(), null, getPhoneNumber(),
                authCodeInput.getText().toString().trim());
        int result = signView.getResult();
        if (result == 0) {
            // The message is obtained from callbackHandler, so sendToTarget delivers it there.
            Message message = callbackHandler.obtainMessage();
            message.what = SdkContext.authResultMessage;
            message.arg1 = 0;
            message.obj = request;
            message.sendToTarget();
            CountdownTimer.seconds = 0;
            // The success message is sent before dismissing. Dismissing triggers onStop, which
            // unregisters the SMS observer.
            dismiss();
        } else if (result == 4) {
            showMessage("申请失败，请重新申请", Color.RED);
            restoreGetCodeButton();
            CountdownTimer.seconds = 0;
        } else if (result == 5) {
            showMessage("安全凭证保存失败，请重申安全凭证", Color.RED);
            restoreGetCodeButton();
            CountdownTimer.seconds = 0;
        } else if (result == 6) {
            showMessage("申请参数错误，请核对手机号码是否正确", Color.RED);
            restoreGetCodeButton();
            CountdownTimer.seconds = 0;
        } else if (result == 7) {
            showMessage("申请参数错误，请核对手机号码是否正确", Color.RED);
            restoreGetCodeButton();
            CountdownTimer.seconds = 0;
        } else {
            showMessage(signView.getErrMsg(), Color.RED);
            restoreGetCodeButton();
            CountdownTimer.seconds = 0;
        }
    }

    /**
     * A label, then a nested row that splits the remaining width by weight between the code field
     * and the get-code button.
     */
    private View createAuthRow() {
        LinearLayout linearLayout = new LinearLayout(SdkContext.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceLoader.rowTopMargin;
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        linearLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(this.createLabel("手机授权码:"));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout inputLayout = new LinearLayout(SdkContext.getContext());
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLayout.setLayoutParams(inputLayoutParams);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);

        authCodeInput = new EditText(SdkContext.getContext());
        authCodeInput.setId(1);
        LinearLayout.LayoutParams parms;
        // Worked split: at density 1 or more the weights are 2.5 and 1.5, so the field gets 2.5/4
        // = 62.5% of the inner row. Below density 1 they are 2.0 and 1.5, so the field gets 2/3.5,
        // about 57%, and has a fixed height of 30 pixels.
        if (SdkContext.density < 1.0D) {
            parms = new LinearLayout.LayoutParams(0, 30, 2.0f);
        } else {
            parms = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.5f);
        }
        authCodeInput.setLayoutParams(parms);
        authCodeInput.setOnTouchListener(touchListener);
        authCodeInput.setCursorVisible(true);
        authCodeInput.setSingleLine();
        authCodeInput.setFocusableInTouchMode(true);
        authCodeInput.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
        authCodeInput.setTextSize(inputTextSize);
        authCodeInput.setBackgroundDrawable(authInputBackground);
        authCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputLayout.addView(authCodeInput);

        getCodeButton = new Button(SdkContext.getContext());
        getCodeButton.setId(3);
        getCodeButton.setOnTouchListener(new GetCodeTouchListener(this));

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f);
        buttonParams.setMargins(buttonMargin, 0, 0, 0);
        // The setPadding call further down replaces this one, so the button's final vertical
        // padding is 5.
        getCodeButton.setPadding(0, buttonVerticalPadding, 0, buttonVerticalPadding);
        getCodeButton.setText("获取授权码");
        // The size scales with screen density rather than user font scale.
        getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.setLayoutParams(buttonParams);
        getCodeButton.setBackgroundDrawable(getCodeBackground);
        // The button shares the dialog-wide click listener, which can tell it apart by id 3.
        getCodeButton.setOnClickListener(clickListener);
        getCodeButton.setPadding(0, 5, 0, 5);
        inputLayout.addView(getCodeButton);

        linearLayout.addView(inputLayout);

        return linearLayout;
    }

    /**
     * Confirm and cancel share one LayoutParams with weight 1 each, so they split the row evenly.
     * Their height is 50 pixels below density 1 and buttonHeight otherwise.
     */
    private View createButtonRow() {
        LinearLayout linearLayout = new LinearLayout(SdkContext.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceLoader.rowTopMargin;
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        linearLayout.setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        confirmButton = new Button(SdkContext.getContext());
        confirmButton.setOnTouchListener(new ConfirmTouchListener(this));

        LinearLayout.LayoutParams parms;
        if (SdkContext.density < 1.0D) {
            parms = new LinearLayout.LayoutParams(0, 50, 1.0f);
        } else {
            parms = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
        }

        parms.setMargins(buttonMargin, 0, buttonMargin, 0);
        confirmButton.setPadding(0, buttonPadding, 0, buttonPadding);
        confirmButton.setText("确 认");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceLoader.buttonTextSize);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setLayoutParams(parms);
        confirmButton.setBackgroundDrawable(confirmBackground);
        confirmButton.setId(4);
        confirmButton.setOnClickListener(clickListener);
        linearLayout.addView(confirmButton);

        cancelButton = new Button(SdkContext.getContext());
        cancelButton.setId(5);
        cancelButton.setOnTouchListener(new CancelTouchListener(this));
        cancelButton.setPadding(0, buttonPadding, 0, buttonPadding);
        cancelButton.setText("取 消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceLoader.buttonTextSize);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setLayoutParams(parms);
        cancelButton.setBackgroundDrawable(cancelBackground);
        cancelButton.setOnClickListener(clickListener);
        linearLayout.addView(cancelButton);
        return linearLayout;
    }

    /**
     * CycleInterpolator(5) runs five sine cycles over 500 ms, so the view swings between -10 and
     * +10 pixels horizontally about every 100 ms and ends back at rest.
     */
    static Animation createShakeAnimation() {
        TranslateAnimation translate = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        translate.setDuration(500L);
        translate.setInterpolator(new CycleInterpolator(5.0f));
        return translate;
    }

    /**
     * Makes the button clickable again and restores its normal background. Used after failed
     * requests or sign attempts.
     */
    final void restoreGetCodeButton() {
        getCodeButton.setClickable(true);
        getCodeButton.setBackgroundDrawable(getCodeBackground);
    }

    /**
     * On an empty or blank number it shakes the phone field, shows a red message, re-enables the
     * get-code button and returns false. Otherwise it hides the message row and moves focus to the
     * auth code field.
     */
    protected final Boolean validatePhone() {
        String phoneNum = phoneInput.getText().toString();
        // 503: phone number missing, 504: phone number present
        int reason;
        if (phoneNum == null || phoneNum.trim().length() <= 0) {
            phoneInput.startAnimation(createShakeAnimation());
            messageView.setVisibility(View.VISIBLE);
            messageView.setTextColor(Color.RED);
            messageView.setText("手机号码不能为空，请输入手机号码！");
            // The appended newline follows the single-line message text.
            messageView.append("\n");
            this.enableGetCodeButton();
            reason = 503;
        } else {
            this.messageView.setVisibility(View.GONE);
            phoneInput.setTextColor(-11444116);
            reason = 504;
        }
        if (reason != 504) {
            return false;
        } else {
            // Focus moves to the code field only when the number is present, ready for the next
            // entry.
            this.authCodeInput.requestFocus();
            phoneInput.clearFocus();
            return true;
        }
    }

    public final void enableGetCodeButton() {
        getCodeButton.setClickable(true);
        getCodeButton.setBackgroundDrawable(getCodeBackground);
    }

    /**
     * Uses the pressed drawable as the disabled look. Like the other toggles, it needs show() to
     * have built the button.
     */
    public final void disableGetCodeButton() {
        getCodeButton.setClickable(false);
        getCodeButton.setBackgroundDrawable(getCodePressedBackground);
    }

    /**
     * Trimmed, so surrounding spaces never reach the signing call.
     */
    public final String getPhoneNumber() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public final void show() {
        if (backgroundDrawable == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/bg.png");
            if (bitmap != null) {
                backgroundDrawable = new BitmapDrawable(bitmap);
            }
        }

        if (editBackground == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/editbg.9.png");
            if (bitmap != null) {
                // The nine-patch chunk embedded in the bitmap is passed to NinePatchDrawable with
                // an empty padding rectangle.
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                editBackground = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        if (editBackgroundAlt == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/editbg.9.png");
            if (bitmap != null) {
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                editBackgroundAlt = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        if (infoBackground == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/infobg.9.png");
            if (bitmap != null) {
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                infoBackground = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        if (authInputBackground == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/infobg.9.png");
            if (bitmap != null) {
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                authInputBackground = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        if (deviceNameBackground == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/editbg.9.png");
            if (bitmap != null) {
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                deviceNameBackground = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        if (getCodeBackground == null) {

            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/get_verificationcode.9.png");
            if (bitmap != null) {
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                getCodeBackground = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        if (getCodePressedBackground == null) {
            Bitmap bitmap = ResourceLoader.loadBitmap(SdkContext.getContext(), "mmiap/image/vertical/get_verificationcode_press.9.png");
            if (bitmap != null) {
                byte[] pieces = bitmap.getNinePatchChunk();
                NinePatch.isNinePatchChunk(pieces);
                getCodePressedBackground = new NinePatchDrawable(bitmap, pieces, new Rect(), null);
            }
        }

        // Build.DEVICE is the device's hardware name. The fallback applies only when it is null.
        String deviceNameFromBuild = Build.DEVICE;
        if (deviceNameFromBuild == null) {
            deviceName = defaultDeviceName;
        } else {
            deviceName = deviceNameFromBuild;
        }

        scrollable = ResourceLoader.useScroll;
        LinearLayout.LayoutParams layoutParams;
        if (scrollable) {
            contentLayout = new LinearLayout(SdkContext.getContext());
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(layoutParams);


            // Rows go top to bottom: header, hint, phone, device name, auth code, divider, message
            // line, buttons, bottom row.
            contentLayout.addView(createHeaderRow(SdkContext.getContext()));

            TextView hint = createHintText();
            contentLayout.addView(hint);

            contentLayout.addView(createPhoneRow());
            contentLayout.addView(createDeviceRow());
            contentLayout.addView(createAuthRow());

            TextView divider = createDivider();
            contentLayout.addView(divider);

            contentLayout.addView(createMessageLayout(SdkContext.getContext()));
            contentLayout.addView(createButtonRow());

            contentLayout.addView(this.createBottomRow(SdkContext.getContext()));

            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            scrollView = new ScrollView(SdkContext.getContext());
            scrollView.setLayoutParams(layoutParams);
            // Fill-viewport stretches the content to the full dialog height when it is shorter
            // than the screen.
            scrollView.setFillViewport(true);
            scrollView.setBackgroundDrawable(this.backgroundDrawable);
            scrollView.addView(contentLayout);
            setContentView(scrollView);
        } else {

            contentLayout = new LinearLayout(SdkContext.getContext());
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(layoutParams);

            contentLayout.addView(this.createHeaderRow(SdkContext.getContext()));

            TextView hint = this.createHintText();
            contentLayout.addView(hint);

            contentLayout.addView(this.createPhoneRow());
            contentLayout.addView(this.createDeviceRow());
            contentLayout.addView(this.createAuthRow());

            TextView divider = this.createDivider();
            contentLayout.addView(divider);

            contentLayout.addView(this.createMessageLayout(SdkContext.getContext()));
            contentLayout.addView(this.createButtonRow());

            contentLayout.addView(this.createBottomRow(SdkContext.getContext()));

            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            scrollView = new ScrollView(SdkContext.getContext());
            scrollView.setLayoutParams(layoutParams);
            scrollView.setFillViewport(true);
            scrollView.setBackgroundDrawable(backgroundDrawable);
            scrollView.addView(contentLayout);
            setContentView(scrollView);
        }

        // The back key cannot close the dialog. It closes only through code such as the dismiss in
        // signAuthCode.
        setCancelable(false);
        super.show();
    }
}
