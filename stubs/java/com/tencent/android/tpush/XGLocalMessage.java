// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), written from the app's callers.
// The push service itself is not rebuilt: no server is reached and no message is pushed.
package com.tencent.android.tpush;

/**
 * A notification the app raises itself. date is yyyyMMdd, hour and min two digits; builderId
 * names the look registered with XGPushManager.setPushNotificationBuilder; ring_raw names a
 * raw sound resource.
 */
public class XGLocalMessage {

    private int type;
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;
    private long builderId;
    private String ring_raw;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public long getBuilderId() {
        return builderId;
    }

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public String getRing_raw() {
        return ring_raw;
    }

    public void setRing_raw(String ring_raw) {
        this.ring_raw = ring_raw;
    }
}
