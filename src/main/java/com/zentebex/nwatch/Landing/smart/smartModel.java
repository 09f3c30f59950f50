/*
 * Carries one camera as smartAdapter uses it: the name shown as the row title, an icon URL loaded
 * as a vector image, the camera IP, and the box IP and camera order that together key the events
 * request. The SMS and email alert flags are strings read with parseBoolean and overwritten by
 * updateSettings after the server accepts a save.
 */
package com.zentebex.nwatch.Landing.smart;

public class smartModel {
    private String CameraName;
    private String CameraOrder, SmsAlert, EmailAlert, CameraIP;
    private String BoxIP;
    private String Img;


    public String getCameraName() {
        return CameraName;
    }
    public void setCameraName(String CameraName) {
        this.CameraName = CameraName;
    }

    public String getCameraOrder() {
        return CameraOrder;
    }
    public void setCameraOrder(String CameraOrder) {
        this.CameraOrder = CameraOrder;
    }

    public String getBoxIP() {
        return BoxIP;
    }
    public void setBoxIP(String BoxIP) {
        this.BoxIP = BoxIP;
    }

    public String getImg() {
        return Img;
    }
    public void setImg(String Img) {
        this.Img = Img;
    }

    public String getSmsAlert() {
        return SmsAlert;
    }

    public void setSmsAlert(String sms_alert) {
        SmsAlert = sms_alert;
    }

    public String getEmailAlert() {
        return EmailAlert;
    }

    public void setEmailAlert(String email_alert) {
        EmailAlert = email_alert;
    }

    public String getCameraIP() {
        return CameraIP;
    }

    public void setCameraIP(String camera_ip) {
        CameraIP = camera_ip;
    }
}
