// Stand-in for the push SDK's local notification: its title, content and the date (yyyyMMdd),
// hour and minute at which it shows.
package com.tencent.android.tpush;

public class XGLocalMessage {
    int builderId;
    int type;
    String title;
    String content;
    String date;
    String hour;
    String min;

    public void setBuilderId(int builderId) { this.builderId = builderId; }

    public void setType(int type) { this.type = type; }

    public void setTitle(String title) { this.title = title; }

    public void setContent(String content) { this.content = content; }

    public void setDate(String date) { this.date = date; }

    public void setHour(String hour) { this.hour = hour; }

    public void setMin(String min) { this.min = min; }
}
