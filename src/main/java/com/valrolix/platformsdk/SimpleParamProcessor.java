/*
 * Form-encodes the map as UTF-8 key=value pairs joined by '&' in the map's iteration order, so
 * {password=secret 01} gives password=secret+01. An empty map gives an empty string.
 */
package com.valrolix.platformsdk;

import java.net.URLEncoder;
import java.util.Map;

public class SimpleParamProcessor implements HttpParamProcessor {

	@Override
	public String process(Map<String, String> rawParam) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : rawParam.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
