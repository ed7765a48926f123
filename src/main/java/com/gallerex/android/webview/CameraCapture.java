/*
 * A plain immutable carrier: both fields are set once by the constructor and read directly by bus
 * subscribers.
 */
package com.gallerex.android.webview;

/**
 * Bus event: NewCameraActivity took or picked a file for the page. type is "photo" or "video",
 * fileUrl the file:// address of the file.
 */
public class CameraCapture {
    public final String type;
    public final String fileUrl;

    public CameraCapture(String type, String fileUrl) {
        this.type = type;
        this.fileUrl = fileUrl;
    }
}
