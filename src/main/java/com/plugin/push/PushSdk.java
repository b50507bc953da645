/*
 * Schedules and clears local notifications through the XG push library for the current Unity
 * activity's application. RegisterNotifacations replaces every scheduled local notification with
 * ones built from a JSON list. Each repeating entry is expanded into up to twenty separate
 * one-shot notifications, each added with its own fixed date, hour and minute.
 */
package com.plugin.push;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSdk {
	private static final int PUSH_REPEAT_COUNTS = 20;
	
	private static final String PUSH_TITLE = "格斗火影";
	
	public static void ClearNotifacations()
	{
        //清除本地通知
        XGPushManager.clearLocalNotifications(UnityPlayer.currentActivity.getApplicationContext());
	}
	
	public static void RegisterNotifacations(String NotifacationJSON)
	{
		//本地通知，取消之前所有本地通知
		XGPushManager.clearLocalNotifications(UnityPlayer.currentActivity.getApplicationContext());

        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");              

		//解析json，填充本地通知
		JSONArray notifaiconjson;
		// Clearing happens before parsing, so input without a valid notifacations array leaves no
		// local notifications scheduled.
		try {
			JSONObject jsonObj = new JSONObject(NotifacationJSON);
			notifaiconjson = jsonObj.getJSONArray("notifacations");
		} catch (Exception e) {
			return;
		}
        
        long curr=System.currentTimeMillis();
        
        for(int i=0;i<notifaiconjson.length();i++)
        {
			try {
				JSONObject one = notifaiconjson.getJSONObject(i);
				long      ticks = one.getLong("ticks");                 //触发时间,不是重复间隔时间
				String content = one.getString("content");
				int repeat_unit = one.getInt("repeat_unit");

		        Date theDate=new Date(ticks);
		        
		        //重复循环注册
		        long RepeatIntv = GetRepeatIntv(repeat_unit);
		        
		        // A repeating entry expands into PUSH_REPEAT_COUNTS dated copies; a unit that maps
		        // to no interval yields a single one.
		        int cnt = PUSH_REPEAT_COUNTS;
		        if(RepeatIntv<=0)
		        {
		        	cnt = 1;
		        }
		        
		        for(int j=0;j<cnt;j++)
		        {
		        	// Occurrences at or before the current time are skipped; e.g. ticks exactly
		        	// two days before curr with a daily unit skips j = 0, 1 and 2 and schedules
		        	// 17.
		        	long targetTime = ticks+j*RepeatIntv;
				    if(targetTime>curr)
				    {
				    	Date theDate2=new Date(targetTime);
				        
				    	XGLocalMessage message=new XGLocalMessage();
				        message.setBuilderId(0);
				        message.setTitle(PUSH_TITLE);
				        message.setContent(content);
				        message.setDate(myFmt.format(theDate2));
				        // %tk gives the hour 0-23 without padding and %tM the two-digit minute,
				        // both in the device's default time zone.
				        message.setHour(String.format("%tk", theDate2));
				        message.setMin(String.format("%tM", theDate2));
				        message.setType(1);
				        
				        XGPushManager.addLocalNotification(UnityPlayer.currentActivity.getApplicationContext(), message);
				    }
		        }
			} catch (JSONException e) {
				// A malformed entry is skipped without affecting the others.
				continue;
			}
        }
	}
	
	//根据单位 计算间隔时间
	private static long GetRepeatIntv(int repeat_unit)
	{
		// Month and year are fixed 30- and 365-day intervals, so repeats drift from calendar
		// dates; units other than the five listed return 0.
		switch (repeat_unit)
		{
        	 case CalendarUnit.Year:
        		 return 1000L * 86400 * 365;
        	 case CalendarUnit.Month:
        		 return 1000L * 86400 * 30;
        	 case CalendarUnit.Week:
        		 return 1000L * 86400 * 7;
        	 case CalendarUnit.Day:
        		 return 1000L * 86400;
        	 case CalendarUnit.Hour:
        		 return 1000L * 3600;
        	 default:
        		 return 0;
		}
	}
	
	//日历单位
	public class CalendarUnit
	{
	    public static final int None = 0;
	    public static final int Era = 2;
	    public static final int Year = 4;
	    public static final int Month = 8; 
	    public static final int Day = 16;
	    public static final int Hour = 32;
	    public static final int Minute = 64;
	    public static final int Second = 128;
	    public static final int Week = 256;
	    public static final int Weekday = 512;
	    public static final int WeekdayOrdinal = 1024;
	    public static final int Quarter = 2048;
	}
}
