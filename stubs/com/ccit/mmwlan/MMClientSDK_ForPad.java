// Stand-in for the SMS-code service: it issues a random six-digit code for a well-formed phone
// number (11 digits starting with 1) and delivers it as an incoming SMS in the device's SMS
// store; sidSign_PAD accepts only that code for that number; DestorySecCert forgets it.
package com.ccit.mmwlan;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ccit.mmwlan.vo.SignView;

import java.security.SecureRandom;

public class MMClientSDK_ForPad {
    private static String phone;
    private static String code;

    public static synchronized SignView requestAuthCode(Context context, String phoneNumber) {
        if (phoneNumber == null || !phoneNumber.matches("1\\d{10}")) {
            return new SignView(6, "bad phone number");
        }
        phone = phoneNumber;
        code = String.format("%06d", new SecureRandom().nextInt(1000000));
        ContentValues sms = new ContentValues();
        sms.put("address", "10658000");
        sms.put("body", "Your authorization code is " + code);
        sms.put("date", System.currentTimeMillis());
        sms.put("type", 1);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        return new SignView(0, null);
    }

    public static synchronized SignView sidSign_PAD(Context context, String appId, String phoneNumber, String authCode) {
        if (code == null || !code.equals(authCode) || !phone.equals(phoneNumber)) {
            return new SignView(4, "wrong authorization code");
        }
        DestorySecCert(context);
        return new SignView(0, null);
    }

    public static synchronized void DestorySecCert(Context context) {
        phone = null;
        code = null;
    }
}
