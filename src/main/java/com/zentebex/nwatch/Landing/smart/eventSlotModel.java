/*
 * Holds one recorded event: the label shown on its slot, the HLS playlist URL that a tap streams,
 * and a time-slot string, each set through a plain setter.
 */
package com.zentebex.nwatch.Landing.smart;

public class eventSlotModel {
    private String CameraTitle;
    public String getCameraTitle() {
        return CameraTitle;
    }
    public void setCameraTitle(String CameraTitle) {
        this.CameraTitle = CameraTitle;
    }

    private String url;
    public String getStreamURL() {
        return url;
    }
    public void setStreamURL(String url) {
        this.url = url;
    }

    private String timeSlot;
    public String getTimeSlot() {
        return timeSlot;
    }
    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

}
