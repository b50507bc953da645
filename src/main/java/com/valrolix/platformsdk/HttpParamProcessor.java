/*
 * Encodes a parameter map into the string that HttpClient sends.
 */
package com.valrolix.platformsdk;

import java.util.Map;

public interface HttpParamProcessor {

	public String process(Map<String, String> rawParam);
}
