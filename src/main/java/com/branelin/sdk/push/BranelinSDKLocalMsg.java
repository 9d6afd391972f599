package com.branelin.sdk.push;

import com.IPublic;

/**
 * A local notification the game asks for: title, text, when, and the game's key and extra data
 * that come back with it. The trigger time is local time "yyyy-MM-dd HH:mm" (for example
 * "2027-01-31 20:05"); it is kept split into date, hour and minute, each left empty when the
 * text does not have that part.
 */
public class BranelinSDKLocalMsg implements IPublic {
    private final String title;
    private final String content;
    private final String pkey;
    private final String extra;
    private String date = "";
    private String hour = "";
    private String min = "";

    public BranelinSDKLocalMsg(String title, String content, String triggerTime, String pkey, String extra) {
        this.title = title;
        this.content = content;
        this.pkey = pkey;
        this.extra = extra;
        if (triggerTime != null) {
            String[] dateAndTime = triggerTime.trim().split("\\s+");
            date = dateAndTime[0];
            if (dateAndTime.length > 1) {
                String[] hourAndMin = dateAndTime[1].split(":");
                hour = hourAndMin[0];
                if (hourAndMin.length > 1) {
                    min = hourAndMin[1];
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPkey() {
        return pkey;
    }

    public String getExtra() {
        return extra;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
