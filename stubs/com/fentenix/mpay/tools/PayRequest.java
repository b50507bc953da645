// Stand-in for the billing SDK's request signer: the parameters as JSON (transdata), signed with
// the app key as md5(transdata + key).
package com.fentenix.mpay.tools;

import com.renlenor.MD5;

import org.json.JSONObject;

public class PayRequest {
    private final JSONObject params = new JSONObject();

    public void addParam(String name, Object value) {
        try {
            params.put(name, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public String genSignedUrlParamString(String key) {
        return sign(params.toString(), key);
    }

    /** "transdata=...&sign=..." of the data, signed with key. */
    public static String sign(String transdata, String key) {
        return "transdata=" + transdata + "&sign=" + MD5.toMD5(transdata + key);
    }

    /** True when signValue carries a transdata whose sign checks with key. */
    public static boolean isLegalSign(String signValue, String key) {
        int at = signValue == null ? -1 : signValue.lastIndexOf("&sign=");
        return at > 0 && signValue.startsWith("transdata=")
                && MD5.toMD5(signValue.substring("transdata=".length(), at) + key).equals(signValue.substring(at + "&sign=".length()));
    }
}
