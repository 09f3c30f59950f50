/*
 * One recording camera. The adapter shows the title and sends it as streamname, and loads img as
 * the icon URI; url is exposed through the stream URL accessors.
 */
package com.zentebex.nwatch.Landing.Recordings;

public class latestRecordingModel {
    private String cameraTitle;
    private String img;
    private String url;

    public String getCameraTitle() {
        return cameraTitle;
    }

    public void setCameraTitle(String cameraTitle) {
        this.cameraTitle = cameraTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStreamURL() {
        return url;
    }

    public void setStreamURL(String url) {
        this.url = url;
    }


}
