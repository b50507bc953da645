/*
 * A lazily created singleton keeps activities by name, in insertion order, so that all of them can
 * be finished at once. Putting the same name twice replaces the earlier activity, and
 * closeAllActivity then never finishes that earlier one.
 */
package com.renlenor;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * sdk界面管理, 登陆完成后统一关闭
 */
public class Play800ActivityTaskManager {

    private static Play800ActivityTaskManager instance = null;
    private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

    public static synchronized Play800ActivityTaskManager getInstance() {
        if (instance == null) {
            instance = new Play800ActivityTaskManager();
        }
        return instance;
    }

    public synchronized void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    /**
     * 可在工作线程调用, finish在各界面的主线程执行
     */
    public synchronized void closeAllActivity() {
        for (final Activity activity : activities.values()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
        // The finish calls run later on each activity's UI thread, but the map is emptied right
        // away.
        activities.clear();
    }
}
