/*
 * Blocking HTTP client over HttpURLConnection for POST and GET with a string map of parameters.
 * Both methods encode the map with the HttpParamProcessor chosen at construction, using it as the
 * POST body or the GET query string. They then read the whole response into memory and return it
 * as a String. Connection and read errors propagate to the caller as exceptions.
 */
package com.valrolix.platformsdk;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {
	/**
	 * This is a connect timeout in milliseconds; reads get no timeout here.
	 */
	private static int DEFAULT_TIMEOUT = 3000;
	private static HttpParamProcessor DEFAULT_PROCESSOR = new SimpleParamProcessor();
	
	private int timeout;
	private HttpParamProcessor processor;
	public HttpClient() {
		this(DEFAULT_TIMEOUT, DEFAULT_PROCESSOR);
	}
	
	public HttpClient(int timeout, HttpParamProcessor processor) {
		this.timeout = timeout;
		this.processor = processor;
	}
	
	public String post(String url, Map<String, String> param) throws Exception {		
		HttpURLConnection http = (HttpURLConnection)((new URL(url)).openConnection());
		http.setConnectTimeout(timeout);
		http.setRequestMethod("POST");
		http.setDoInput(true);
		http.setDoOutput(true);
		
		// The PrintWriter encodes with the platform default charset. flush pushes the body out
		// before getInputStream waits for the reply.
		PrintWriter out = new PrintWriter(http.getOutputStream());
		out.print(processor.process(param));
		out.flush();
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
		BufferedInputStream bufIn = new BufferedInputStream(http.getInputStream());
		
		int c;
		// Copies the reply byte by byte until end of stream; toString then decodes it with the
		// platform default charset.
		while((c = bufIn.read()) != -1) {
			buffer.write(c);
		}
		return buffer.toString();
	}
	
	public String get(String url, Map<String, String> param) throws Exception
	{
		// Joins with & when the URL already has a query and with ? otherwise; for example, /p?a=1
		// becomes /p?a=1&b=2 when process returns b=2.
		String s = url.contains("?") ? url + "&" + processor.process(param) : url + "?" + processor.process(param);
		HttpURLConnection http = (HttpURLConnection)((new URL(s)).openConnection());
		http.setConnectTimeout(timeout);
		http.setRequestMethod("GET");
		http.setDoInput(true);
		http.setDoOutput(true);
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
		BufferedInputStream bufIn = new BufferedInputStream(http.getInputStream());
		
		int c;
		while ((c = bufIn.read()) != -1)
			buffer.write(c);
		return buffer.toString();
	}
}
