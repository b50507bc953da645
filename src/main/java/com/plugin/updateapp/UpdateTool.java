/*
 * Helpers for the update flow. downloadFile fetches a URL into a local file over HTTP, continuing
 * from whatever is already on disk, and reports progress to an optional dialog; install opens the
 * saved package with the system installer. downloadFile blocks, so it is called from a background
 * thread, and its progress updates are posted back to the main looper.
 */
package com.plugin.updateapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class UpdateTool {

	private static void PostToMainThread(Runnable r)
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(r);
	}
	
	/**
	 * 安装apk
	 * @param file 安装包路径
	 */
	public static void install(String file) 
	{
         // ACTION_VIEW with a file Uri and the APK MIME type hands the package to the system
         // installer.
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(Uri.fromFile(new File(file)),
                 "application/vnd.android.package-archive");
         UnityPlayer.currentActivity.startActivity(intent);
	}
	
	/**
	 * 下载文件，支持断点续传
	 * @param urlStr 下载地址
	 * @param fileName 保存路径
	 * @param progressDialog 进度条，可为null
	 * @return 1 下载成功，0 失败
	 */
	public static int downloadFile(String urlStr, String fileName, final ProgressDialog progressDialog) 
	{
		long curfileLength = 0;
		
		final File temFile = new File(fileName);
		if (temFile.exists() && temFile.length()>0)
		{
			curfileLength = temFile.length();
		}
		
		// Requests data from byte N onward, where N is the current file size; e.g. 3,145,728 bytes
		// on disk sends "bytes=3145728-".
		Header rangeHeader = new BasicHeader("Range", "bytes=" + curfileLength + "-");  
		DefaultHttpClient httpClient = new DefaultHttpClient();  

		final HttpGet request = new HttpGet(urlStr);
		request.setHeader(rangeHeader);
		
		HttpEntity entity;
		RandomAccessFile fos2 = null;
		
		try {
			HttpResponse response = httpClient.execute(request);
			entity = response.getEntity();

			// 服务器不支持断点续传(http 200)时返回完整内容，从头写起
			if (response.getStatusLine().getStatusCode() == 200)
				curfileLength = 0;

			// 长度未知(-1)时照常读到结束
			long totallen = entity.getContentLength();
			
			// An empty body counts as success without touching the file.
			if(totallen==0)
				return 1;
				
			//http 206 完整长度
			
			if (true)
			{
				// A 206 reply's length covers only the remaining bytes, so the bytes already on
				// disk are added; e.g. 3 MB kept plus 7 MB sent gives a 10 MB total.
				totallen += curfileLength;
				
				// 初始化进度
				updateProgress(progressDialog, totallen, curfileLength);
			}
			
            InputStream is = entity.getContent();
            if (is != null) 
            {
               fos2 = new RandomAccessFile(temFile,"rw");
               fos2.seek(curfileLength);
               // setLength truncates anything past the resume point, so after a 200 reply the old
               // file is emptied and rewritten from byte 0.
               fos2.setLength(curfileLength);

               byte[] buf = new byte[1024];
                int ch = -1;
                long count = curfileLength;
                while ((ch = is.read(buf)) != -1) 
                {
                    fos2.write(buf, 0, ch);
                    
                    if (true)
                    {
                    	count += ch;
                    	// Math.max keeps the maximum from falling below the count when more bytes
                    	// arrive than were advertised.
                    	updateProgress(progressDialog, Math.max(totallen, count), count);
                    }
                }

                fos2.close();
                is.close(); 
                
                final File temFile2 = new File(fileName);
                curfileLength = 0;
				if (temFile2.exists() && temFile2.length() > 0)
				{
					curfileLength = temFile2.length();
				}

				if (curfileLength >= totallen)
                    return 1;
                else
				    return 0;
			}
		} 
		catch (ClientProtocolException e)
		{
		} 
		catch (IOException e1) 
		{
		}
		finally
		{
			try { if (fos2 != null) fos2.close(); } catch (IOException e) {}
			// Exceptions are swallowed and reported only as the return value 0; the file and the
			// connection are closed in every case.
			httpClient.getConnectionManager().shutdown();
		}
		
		return 0;
	}
	
	
	private static void updateProgress(ProgressDialog progressDialog, long totalLength, long currLength)
	{
		// Values are truncated to whole megabytes; e.g. 5,767,168 bytes shows as 5.
		final int curr = (int)(currLength / 1024 / 1024);
		final int total = (int)(totalLength / 1024 / 1024);
		
		// 更新进度条
		if (progressDialog!=null)
		{
            // Posted to the main looper because downloadFile runs on a background thread and the
            // dialog is updated on the UI thread.
            PostToMainThread(
					 new Runnable() {
						@Override
						public void run() 
						{
							progressDialog.setMax(total);  
							progressDialog.setProgress(curr);
							progressDialog.setMessage(String.format("已下载 %d M %d M", curr, total));
						}
					}
				);
		}
	}
}
