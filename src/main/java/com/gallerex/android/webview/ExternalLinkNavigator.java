/*
 * Declares the callbacks NavigationWebViewClient raises when a link, menu entry or dialog choice
 * needs the host to act. These range from opening other apps, media and files to profile, event,
 * settings and logout actions. The client checks most calls against a null listener first.
 */
package com.gallerex.android.webview;

/**
 * Callbacks for navigation actions raised by the web view client
 *
 */
public interface ExternalLinkNavigator {
    void openExternalUrl(String url);

    void composeEmail(String url);

    void openInSafari(String url);

    void shareSocial(String url);

    void refresh();

    void navigate(String url);

    void openProfile();

    void onNavigated();

    /**
     * Directory comes first here, but the client reads the attendee from the first url segment and
     * the directory from the last.
     */
    void openUserProfile(int directoryId, int attendeeId);

    void saveToPhotoRoll(String url);

    void openImage(String url);

    void sendSms(String url);

    void downloadFile(String url);

    void playMedia(String url);

    void goHome();

    void openDirectory(String url);

    void openPhotoStream(String url);

    void openPdf(String url);

    void switchEvent();

    void scanQrCode(String url);

    void openCurrentEvent();

    void resetSettings();

    void logout();

    void openNotifications();

    void showSchedule();

    void takeVideo(String url);

    void takePhoto(String url);

    /**
     * actionType is 0 from a camera link, 2 when that link allows video, and 1 from a video link.
     */
    void pickFromGallery(String url, int actionType);

    void dialPhone(String url);
}
