/*
 * Runs an in-app update: a blocking dialog offers the new version, then the package is downloaded
 * to external storage on a background thread and handed to the system installer. The parameters
 * passed to DoUpateApp are kept on the singleton and read back by later steps, so a second call
 * before the download starts replaces them. Every dialog is shown on the main thread, and
 * declining the update at either prompt ends the process with System.exit.
 */
package com.plugin.updateapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.File;

//负责应用更新
public class UpdateAppSdk {
	public static UpdateAppSdk i = new UpdateAppSdk();
	
	//-----------------
	private String platform;
	private String version;
	private String url;
	private String desc;

	/**
	 * Prefix of the download directory name, to which the platform is appended.
	 */
	private static final String UPDATE_SAVENAME = "gdhy_updatepkg";

	// 更新进度条
	private ProgressDialog progressDialog = null;
	
	
	//-----------------初始化
	
	private UpdateAppSdk()
	{
		
	}

	
	private static void PostToMainThread(Runnable r)
	{
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(r);
	}
	
	//---------
	
	// platform, version, update url
	public static void DoUpateApp(final String platform, final String version, final String url, String desc)
	{
		// Stored on the singleton because the dialog's click handler reads them later, after this
		// call has returned.
		i.platform = platform;
		i.version = version;
		i.url = url;
		i.desc = desc;
		
        // Posted to the main looper so the dialog is created on the UI thread whatever thread
        // called this.
        PostToMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                    	StringBuffer sb = new StringBuffer();
                        sb.append("发现新版本:");
                        sb.append(UpdateAppSdk.i.version);
                        // The description line is added only when desc is non-empty; e.g. version
                        // "1.2" with no desc shows just "发现新版本:1.2".
                        if (UpdateAppSdk.i.desc != null && !UpdateAppSdk.i.desc.isEmpty()) {
                            sb.append("\n更新内容：");
                            sb.append(UpdateAppSdk.i.desc);
                        }
                        Dialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                                .setTitle("软件更新")
                                .setMessage(sb.toString())
                                // 设置内容
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UpdateAppSdk.i.doStartDownload();
                                    }
                                })

                                .setNegativeButton("暂不更新",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Declining ends the whole process, so the update
                                                // cannot be skipped.
                                                System.exit(0);
                                            }
                                        }).create();

                        // The back key and outside taps cannot dismiss the prompt, so one of the
                        // two buttons must be chosen.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
        );

	}
	
	private void doStartDownload()
	{
        //下载部分 开始

        if (progressDialog == null)
        {
        	// The progress dialog is created once and reused, so a later download shows the same
        	// instance.
        	progressDialog = new ProgressDialog(UnityPlayer.currentActivity);

	        // 设置水平进度条
	        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        // 设置标题
	        progressDialog.setTitle("下载");
	        // 设置提示信息
	        progressDialog.setMessage("下载更新文件...");
	        // 设置ProgressDialog 进度条进度
	        progressDialog.setProgress(100);
	        // 设置ProgressDialog 的进度条是否不明确
	        progressDialog.setIndeterminate(false);
	        //是否可以按下退回键取消
	        progressDialog.setCancelable(false);
	        progressDialog.setCanceledOnTouchOutside(false);
        }
        
        // Old files are removed before downloading so that only this version's package stays; its
        // own partial file is kept so the download can resume.
        progressDialog.show();


        // 先删除其他版本
        doRemoveOtherFiles(
        		UpdateAppSdk.i.platform,
        		UpdateAppSdk.i.version,
        		UpdateAppSdk.i.url
        	);
        
        // 下载文件
        doDownFile(
                UpdateAppSdk.i.platform,
        		UpdateAppSdk.i.version,
        		UpdateAppSdk.i.url
        	);
	}

	/*
	 * 删除下载目录中其他版本的文件
	 */
	void doRemoveOtherFiles(String platform, String version, String url)
	{
        // The file for the requested version is kept and everything else is deleted; e.g. version
        // "1.2" keeps 1.2.pkg and removes 1.1.pkg.
        String downDir = GetDir(platform, version);
        String fname = GetFileName(platform, version);
        File dir = new File(downDir);
		if(dir.exists())
		{
		   File[] files = dir.listFiles();
		   for (File f : files)
		   {
			   if(!f.getName().equals(fname))
			   {
				   f.delete();
			   }
		   }
		}
	}
	
	/**
	 * 下载文件
	 */
	void doDownFile(String platform, String version, String url) 
	{
		// Platform "6001" and version "1.2" give <external storage>/gdhy_updatepkg_6001/1.2.pkg.
		final String downDir = GetDir(platform, version);
		final String downloadFile = GetFile(platform, version);
		
		File dir = new File(downDir);
	    // mkdir creates only the last directory, so the external storage root must already exist.
	    if (!dir.exists())
		   dir.mkdir();

	    // The network download runs off the main thread, and results come back through
	    // onDownloadFinish or onDownloadFail.
	    new Thread(){
			@Override
			public void run() 
			{
				// downloadFile returns 1 only on success; any other value, including 0 after an
				// exception, leads to the retry prompt.
				int downret = UpdateTool.downloadFile(url, downloadFile, progressDialog);
				if (downret == 1)
					onDownloadFinish(downloadFile);
				else
					onDownloadFail(platform, version, url);
			}
		}.start();
	}

	
	// 下载完成时
	void onDownloadFinish(String file)
	{
        PostToMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed before the installer starts.
                        progressDialog.cancel();
                        UpdateTool.install(file);
                    }
                }
        );
	}
	
	//下载失败
	private void onDownloadFail(final String platform, final String version, final String url)
	{
        PostToMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                    	StringBuffer sb = new StringBuffer();
                        sb.append("下载失败!");
                        Dialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                                .setTitle("软件更新")
                                .setMessage(sb.toString())
                                // 设置内容
                                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                    // Retrying calls doDownFile directly and skips the cleanup
                                    // step; the partial file left on disk is continued through a
                                    // Range request.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                      //下载部分 重新开始
                                      doDownFile(
                                    		  platform,
                                    		  version,
                                    		  url
                                    		  );
                                    }
                                })

                                .setNegativeButton("暂不更新",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                System.exit(0);
                                            }
                                        }).create();

                        // 让弹出框显示
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        dialog.show();
                    }
                }
        );
	}

	//---------------------
	// dir 和 文件分开
	private String GetDir(String platform, String version)
	{
		String sdcard= Environment.getExternalStorageDirectory().getPath();
		// Only the platform stored on the singleton is used and the parameters are not read, so
		// every version shares one directory.
		return sdcard + "/"+UPDATE_SAVENAME+"_" + UpdateAppSdk.i.platform;
	}
	
	private String GetFile(String platform, String version)
	{
		return GetDir(platform, version) +"/"+GetFileName(platform, version);
	}
	
	private String GetFileName(String platform, String version)
	{
		return version + ".pkg";
	}
}
