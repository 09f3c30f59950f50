/*
 * One recording time slot built from a server entry. The adapter stores the entry's file as the
 * stream URL, the first word of its title as cameraTitle, and the parent row's position.
 * latestRecordingAdapter leaves timeSlot unset.
 */
package com.zentebex.nwatch.Landing.Recordings;

public class timeSlotModel {
    private int position;
    private String cameraTitle, timeSlot, url;

    public String getCameraTitle() {
        return cameraTitle;
    }

    public void setCameraTitle(String cameraTitle) {
        this.cameraTitle = cameraTitle;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getStreamURL() {
        return url;
    }

    public void setStreamURL(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
