/*
 * Holds the channel login session and the current purchase in one process-wide instance, and loads
 * the channel app id from the application manifest when that instance is built. Play800SdkImpl
 * reads and resets this state: init and clearLogin drop the session, GenerateOrder stores an
 * order, and Charge stores a payment and matches it against that order. The Unity activity must
 * already exist when the class is first used, because building the instance reads the package name
 * through it.
 */
package com.plugin.play800;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrolix.platformsdk.IapOrder;
import com.valrolix.platformsdk.IapPay;
import com.unity3d.player.UnityPlayer;

//负责持有渠道上下文
public class Play800Context {
	/**
	 * Manifest meta-data key whose value must start with "ad_"; that value replaces AppId and
	 * Play800_Channel.
	 */
	private static final String KEY_ADS_ID = "channel_app_id";
	
	//渠道名
    public static String Play800_Channel = "901450225074";    
    //渠道号
    public static int ChannelId = 6001;	
    //AppId
    public static String AppId = "901450225074";

	// 须在上面的静态字段之后创建，构造函数会改写AppId和Play800_Channel
	public static Play800Context i = new Play800Context();
	
	//-----------------
	
	//登录态标识
	private boolean logined;
	
	//渠道端用的authToken
	private String authToken;
	
	//渠道端用户id
	private String paltUserId;
	
	//渠道端用的用户名
	private String userName;
	
	//渠道端用的昵称
	private String nickName;
	
	//订单
	private IapOrder order;
	
	//支付事件信息
	private IapPay pay;
	
	//-----------------初始化
	
	private Play800Context()
	{
        String pkgName = getContext().getPackageName();
        
		// Any exception here is thrown while the static instance is created, so the first use of
		// the class fails with an ExceptionInInitializerError instead of running with the default
		// ids.
		try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaBubdle = ai.metaData;
            
            if (metaBubdle == null || !metaBubdle.containsKey(KEY_ADS_ID)) {
                throw new RuntimeException("can't find meta-data: " + KEY_ADS_ID);
            } else {
	            String channel_app_id = metaBubdle.getString(KEY_ADS_ID);
				if (!channel_app_id.startsWith("ad_")) {
	                throw new RuntimeException(KEY_ADS_ID + " format invalid: " + channel_app_id);
	            }
	            
	            SdkLog.info("load %s from menifest : %s", KEY_ADS_ID, channel_app_id);
	            AppId = channel_app_id;
	            Play800_Channel = AppId;
            }
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("can't find application meta-data", e);
		}
	}

	//---------
	
	//初始化，清除登录态和支付信息
	public void init()
	{
		clearLogin();
		clearIap();
	}
	
	/**
	 * Only the login fields are reset; a pending order or payment stays until clearIap runs.
	 */
	public void clearLogin()
	{
		logined = false;
		paltUserId = null;
		userName = null;
		nickName = null;
		authToken = null;
	}
	
	/**
	 * GenerateOrder calls this before storing a new order, so a payment can only be matched
	 * against the latest order.
	 */
	public void clearIap()
	{
		order = null;
		pay = null;
	}
	

	//--------------------
	
	public Activity getContext() {
		return UnityPlayer.currentActivity;
	}
	
	
	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	
	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getPaltUserId() {
		return paltUserId;
	}

	public void setPaltUserId(String paltUserId) {
		this.paltUserId = paltUserId;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		this.userName = name;
	}
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	
	public IapOrder getOrder() {
		return order;
	}

	public void setOrder(IapOrder order) {
		this.order = order;
	}

	public IapPay getPay() {
		return pay;
	}

	public void setPay(IapPay pay) {
		this.pay = pay;
	}
}
