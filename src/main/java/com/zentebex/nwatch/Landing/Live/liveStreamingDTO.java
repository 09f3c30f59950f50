/*
 * Plain holder for one live camera: its title, an image string and a stream URL. The adapter reads
 * only the title, and getStreamURL/setStreamURL map to the url field.
 */
package com.zentebex.nwatch.Landing.Live;

public class liveStreamingDTO {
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
