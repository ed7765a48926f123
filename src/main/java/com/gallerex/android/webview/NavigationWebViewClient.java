/*
 * Intercepts every link the WebView tries to open and tests it against custom schemes, module
 * names and file types in a fixed first-match order. A matched link is handled in place, opens a
 * dialog, or goes to the ExternalLinkNavigator given to setListener. Query parameters of an
 * intercepted link wait in urlParams until the next page finishes, when scripts push them into
 * that page. handleMenuAction sends menu urls through the same dispatch after rewriting them with
 * toLocalUrl. The settings, reset, switch event and logout dialogs call the listener once
 * confirmed.
 */
package com.gallerex.android.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallerex.android.EventRepository;
import com.gallerex.android.R;
import com.gallerex.android.schedule.ScheduleActivity;

import app.common.AppFlags;
import app.common.CacheCleaner;
import app.common.DialogHelper;
import app.common.FileUtils;
import app.common.PreferenceStore;

import logging.AppLogger;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Navigation WebViewClient class to overide basic webViewClient properties
 *
 */
public class NavigationWebViewClient extends WebViewClient {

    /**
     * Request headers for loads made here. It only holds Authorization, which loadUrlWithHeaders
     * fills while the map is empty and the non-web branch of shouldOverrideUrlLoading overwrites
     * on every load.
     */
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Query parameters of the last intercepted link. parseUrlParams fills it, tagUsers removes one
     * key, and onPageFinished sends the rest to the page and clears it.
     */
    Map<String, String> urlParams = new HashMap();

    /**
     * Receives navigation callbacks; most calls are skipped while it is null.
     */
    ExternalLinkNavigator listener;

    /**
     * Static, so the count is shared by all instances and only ever grows.
     */
    private static int errorCount = 0;

    /**
     * Takes the text after the first "?" and splits it on "&", then each pair on "=", keeping
     * index 0 to index 1. A pair without a value is skipped, a repeated key keeps its last value,
     * and api_auth_token is never stored. Example: "p?a=1&api_auth_token=T&b&c=" stores only a=1,
     * since "b" and "c=" each split to one part.
     */
    private void parseUrlParams(String url) {
        String[] queryStrings;
        String[] params = url.split(Pattern.quote("?"));
        if (params.length > 1) {
            queryStrings = params[1].split(Pattern.quote("&"));
            if (queryStrings.length > 0) {
                for (int i = 0; i < queryStrings.length; i++) {
                    String[] paramKeyValue = queryStrings[i].split(Pattern.quote("="));
                    if (paramKeyValue.length > 1) {
                        if (!paramKeyValue[0].equalsIgnoreCase("api_auth_token")) {
                            urlParams.put(paramKeyValue[0], paramKeyValue[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows actionList as an untitled list dialog. The chosen index is looked up in the same list,
     * so dialog rows and action labels stay paired.
     */
    private void showMediaChooser(WebView view, String url, List<String> actionList, int actionType) {
        //Add file input options eg. Take photo or photo library
        String[] actions = actionList.toArray(new String[actionList.size()]);

        DialogHelper.showListDialog(
            view.getContext(), "", actions, (dialogInter, i) -> onMediaOptionSelected(actionList, url, actionType, dialogInter, i));
    }

    /**
     * Asks for confirmation with the app name formatted into the prompt; the handler passed with
     * the yes label reaches logout on the listener through onLogoutConfirmed.
     */
    @SuppressLint("StringFormatInvalid")
    private void showLogoutDialog(WebView webView) {
        String appName = webView.getContext().getResources().getString(R.string.app_name);
        String message = String.format(webView.getContext().getResources().getString(R.string.logout_alert_prompt), appName);
        String title = webView.getContext().getResources().getString(R.string.logout_alert_title);

        DialogHelper.showChoiceDialog(
                webView.getContext(),
                title,
                message,
                webView.getContext().getResources().getString(R.string.dialog_positive_yes),
                (dialog, i) -> onLogoutConfirmed(dialog, i),
                webView.getContext().getResources().getString(R.string.dialog_negative_no));
    }

    /**
     * Same confirmation pattern as the logout dialog, ending in resetSettings on the listener.
     */
    private void showResetDialog(WebView webView) {
        String appName = webView.getContext().getResources().getString(R.string.app_name);
        String message = String.format(webView.getContext().getResources().getString(R.string.alert_settings_reset_prompt), appName);
        String title = webView.getContext().getResources().getString(R.string.alert_settings_reset_title);
        DialogHelper.showChoiceDialog(
                webView.getContext(),
                title,
                message,
                webView.getContext().getResources().getString(R.string.dialog_positive_yes),
                (dialog, i) -> onResetConfirmed(dialog, i),
                webView.getContext().getResources().getString(R.string.dialog_negative_no));
    }

    /**
     * Lists switch event, reset and logout as entries 0, 1 and 2. onSettingsOptionSelected relies
     * on this order, so reordering the array needs the same change there.
     */
    private void showSettingsDialog(WebView webView) {
        String title = webView.getContext().getResources().getString(R.string.alert_settings_title);

        DialogHelper.showListDialog(
                webView.getContext(),
                title,
                new String[] {
                        webView.getContext().getResources().getString(R.string.alert_settings_switch_event_title),
                        webView.getContext().getResources().getString(R.string.alert_settings_reset),
                        webView.getContext().getResources().getString(R.string.alert_settings_logout)
                },
                (dialog, i) -> onSettingsOptionSelected(webView, dialog, i));
    }

    /**
     * Confirmation that ends in switchEvent on the listener, with the app name in the prompt.
     */
    private void showSwitchEventDialog(WebView webView) {
        String appName = webView.getContext().getResources().getString(R.string.app_name);
        String message = String.format(webView.getContext().getResources().getString(R.string.alert_settings_switch_event_prompt), appName);
        String title = webView.getContext().getResources().getString(R.string.alert_settings_switch_event_title);
        DialogHelper.showChoiceDialog(
                webView.getContext(),
                title,
                message,
                webView.getContext().getResources().getString(R.string.dialog_positive_yes),
                (dialog, i) -> onSwitchEventConfirmed(dialog, i),
                webView.getContext().getResources().getString(R.string.dialog_negative_no));
    }

    /**
     * Dispatches on the label text rather than the row position, so these strings must match the
     * labels built in shouldOverrideUrlLoading exactly; a label with no case does nothing.
     */
    private void onMediaOptionSelected(List<String> actionList, String url, int actionType, DialogInterface modal, int choice) {
        //show relevant file picker
        switch (actionList.get(choice)) {
            case "Take Photo":
                if (this.listener != null) {
                    this.listener.takePhoto(url);
                }
                break;
            case "Use Gallery":
                if (this.listener != null) {
                    this.listener.pickFromGallery(url, actionType);
                }
                break;
            case "Take Video":
                if (this.listener != null) {
                    this.listener.takeVideo(url);
                }
                break;
        }
    }

    private void onLogoutConfirmed(DialogInterface dialog, int i) {
        if (this.listener != null) {
            this.listener.logout();
        }
    }

    private void onResetConfirmed(DialogInterface modal, int choice) {
        if (this.listener != null) {
            this.listener.resetSettings();
        }
    }

    /**
     * Index follows the entry order in showSettingsDialog; any other index is ignored.
     */
    private void onSettingsOptionSelected(WebView webView, DialogInterface dialog, int i) {
        if (i == 0) {
            showSwitchEventDialog(webView);
        } else if (i == 1) {
            showResetDialog(webView);
        } else if (i == 2) {
            showLogoutDialog(webView);
        }
    }

    private void onSwitchEventConfirmed(DialogInterface dialog, int i) {
        if (this.listener != null) {
            this.listener.switchEvent();
        }
    }

    /**
     * Parses an intent: url, adds the browsable category and clears component and selector. This
     * way the intent resolves only through filters open to browsable links, not to a component
     * named in the url. Malformed input throws URISyntaxException.
     */
    private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Used for delayed script loads; a null view is skipped.
     */
    private static void loadUrlSafely(WebView view, String url) {
        if (view != null) {
            view.loadUrl(url);
        }
    }

    private void loadUrlWithHeaders(WebView view, String url) {
        String[] params = url.split(Pattern.quote("?"));
        // Filled only while empty, so a token stored later is not picked up by this method.
        if (headers.isEmpty()) {
            String visitorToken = PreferenceStore.getBearerToken(view.getContext());
            if (visitorToken != null) {
                headers.put("Authorization", "Bearer " + visitorToken);
            }
        }
        if (url.startsWith("file://") && !url.endsWith(".html")) {
            view.loadUrl(params[0] + ".html");
        } else {
            view.loadUrl(params[0], headers);
        }

        if (this.listener != null) {
            this.listener.onNavigated();
        }
    }

    /**
     * Rewrites known remote asset urls to point at the app's files directory
     */
    public static String toLocalUrl(String url, Context context) {
        // Maps known hosts to the files directory path, which ends in the separator.
        String localUrl = FileUtils.replaceHosts(url, "file://" + context.getFilesDir().getAbsolutePath() + File.separator);

        if (localUrl.startsWith("file://") && !localUrl.endsWith(".html")) {
            if (localUrl.contains("?api_auth_token")) {
                String[] params = localUrl.split(Pattern.quote("?"));
                localUrl = params[0];
            }
            // Tested on the incoming url, not the rewritten one.
            if (!FileUtils.isImageUrl(url) && !FileUtils.isVideoUrl(url) && !url.endsWith("pdf")) {
                localUrl = localUrl + ".html";
            }
        }

        if(localUrl.contains("/./")) {
            return localUrl.replace("/./", "/");
        }

        return localUrl;
    }

    /**
     * Runs once per loaded resource, so while the dark theme flag is on each call appends another
     * style element hiding .top-nav.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (view != null) {
            String script = "javascript:var style = document.createElement('style'); style.innerHTML = '.top-nav { visibility: hidden;}'; document.head.appendChild(style);";
            if (AppFlags.darkThemeEnabled) {
                view.loadUrl(script);
            }
        }
    }

    /**
     * Applies the .top-nav style again. Each saved url parameter then goes to the page's
     * processURLParamsForNative function after a 500 ms delay, and the map is cleared for the next
     * link.
     */
    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);

        if (view != null) {
            String script = "javascript:var style = document.createElement('style'); style.innerHTML = '.top-nav { visibility: hidden;}'; document.head.appendChild(style);";
            if (AppFlags.darkThemeEnabled) {
                view.loadUrl(script);
            }
        }

        if (urlParams.size() > 0) {
            for (Map.Entry<String, String> mapElement : urlParams.entrySet()) {
                // Escape characters that would end or interpolate the JavaScript template literal
                String key = mapElement.getKey().toLowerCase().replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
                // Values get the same escaping as keys, with backslashes doubled first so the
                // backslashes added before ` and $ are not doubled again; a$`b becomes a\$\`b.
                String param = mapElement.getValue().replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
                // With key foo and value 1 this is
                // javascript:processURLParamsForNative(`foo`,`1`);.
                String script = "javascript:processURLParamsForNative(`" + key + "`," + "`" + param + "`);";
                // Each posted lambda keeps its own script string, so clearing urlParams right
                // after does not affect it; all parameters share the same 500 ms delay.
                new Handler().postDelayed(() -> loadUrlSafely(view, script), 500);
            }
        }
        // Runs even when nothing was sent, so parameters never carry over past one finished page.
        urlParams.clear();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (url != null && !url.isEmpty()) {
            // Same prefix toLocalUrl writes for local pages.
            String basePath = "file://" + view.getContext().getFilesDir().getAbsolutePath() + "/";

            // Local pages are passed on by their path relative to the files directory
            if (url.startsWith(basePath)) {
                CacheCleaner.clean(url.replace(basePath, ""));
            }
        }
    }

    /**
     * Adds one to the shared static count for every reported error, after the default handling.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        errorCount += 1;
    }

    /**
     * Tests each link with substring checks in a fixed order, and the first match wins. The order
     * runs: intent links, native schedule, settings, notifications, refresh, current event, home,
     * module types, social, asset hosts, custom schemes, file types, non-web urls, then external
     * web urls. Every path returns true, so the WebView never loads an intercepted url itself;
     * loads happen only through explicit loadUrl calls here. Because contains is used, order
     * settles overlaps: a url holding a module name never reaches the image or pdf checks.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Masks the token value in the log: "?api_auth_token=abc&x=1" is logged as
        // "?api_auth_token=***&x=1".
        AppLogger.d("[shouldOverrideUrlLoading] %s", url.replaceAll("(api_auth_token=)[^&#]*", "$1***"));

        // The view's context must be an EventsWebViewActivity, or this cast throws.
        EventsWebViewActivity activity = (EventsWebViewActivity)view.getContext();

        // Intent links are decoded before parsing and never loaded in the page. If no app takes
        // one, its browser_fallback_url extra is loaded when present, and a malformed link is
        // dropped.
        if (url.startsWith("intent")) {
            try {
                Intent intent = parseBrowsableIntent(Uri.decode(url));

                try {
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Not Installed
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (fallbackUrl != null) {
                        view.loadUrl(fallbackUrl);
                    }
                }
            } catch (URISyntaxException e) {
                // Malformed intent urls are ignored
            }
            return true;
        } else if (url.contains("schedule-items") && EventRepository.INSTANCE.isNativeAgendaScreen()) {
            // With no activity, the link falls through to the checks below.
            if (activity != null) {
                Intent intent = new Intent(activity, ScheduleActivity.class);
                activity.startActivity(intent);
                return true;
            }
        }

        // Runs after the intent and schedule branches, so links they take never reach the page's
        // parameter script.
        parseUrlParams(url);

        if (url.contains("events://settings")) {
            showSettingsDialog(view);
            return true;
        }

        if (url.contains("paperlessevents://notifications")) {
            if (this.listener != null) {
                this.listener.openNotifications();
            }
            return true;
        }

        if (url.contains("paperlessevents://refresh") || url.contains("##sendToApp##refresh")) {
            if (this.listener != null) {
                this.listener.refresh();
            }
            return true;
        }

        if (view.getContext() instanceof EventsWebViewActivity) {
            //check if navigation in event
            EventsWebViewActivity eventActivity = (EventsWebViewActivity)view.getContext();
            if (eventActivity != null) {
                if (eventActivity.getCurrentEvent() != null) {
                    // Builds "events/<id>?api_auth_token=<token>", e.g.
                    // "events/42?api_auth_token=T" for event 42, so only a link to the current
                    // event carrying the stored token matches.
                    String path = "events" + File.separator + eventActivity.getCurrentEvent().getEventId() + "?api_auth_token=" + PreferenceStore.getToken(view.getContext());
                    if (url.contains(path)) {
                        if (this.listener != null) {
                            this.listener.openCurrentEvent();
                        }

                        return true;
                    }
                }
            }
        }

        if (url.contains("paperlessevents://home")) {
            if (this.listener != null) {
                this.listener.goHome();
            }

            return true;
        }

        //open on dynamic modules in app otherwise code is not reachable in other flows eg. advance page click
        for (String module : AppFlags.moduleTypes) {
            // The first module name found in the url wins. A directories link goes to the
            // listener; any other module is loaded here with the auth header and without its query
            // string.
            if (url.contains(module)) {
                if (module.equals("directories")) {
                    if (this.listener != null) {
                        this.listener.openDirectory(url);
                    }
                } else {
                    loadUrlWithHeaders(view, url);
                }
                return true;
            }
        }

        if (url.contains("social")) {
            if (this.listener != null) {
                this.listener.shareSocial(url);
            }
            return true;
        }

        if (FileUtils.isAssetHost(url)) {
            // Asset storage urls are handed to the listener for navigation
            if (this.listener != null) {
                this.listener.navigate(url);
            }
            return true;
        } else {
            if (url.contains("paperlessevents://goto/")) {

                if (this.listener != null) {
                    this.listener.navigate(url);
                }

                return true;
            } else if (url.contains("paperlessevents://userProfile/")){
                // Expects "<attendeeId>/.../<directoryId>": text before the first "/" is the
                // attendee and text after the last "/" is the directory. Example: "15/7" gives
                // openUserProfile(7, 15). A missing "/" or a non-number throws, is caught, and the
                // link is still consumed.
                String pipedObj = url.replace("paperlessevents://userProfile/", "");
                try {
                    int attendeeId = Integer.parseInt(pipedObj.substring(0, pipedObj.indexOf("/")));
                    int directoryId = Integer.parseInt(pipedObj.substring(pipedObj.lastIndexOf("/") + 1));
                    if (this.listener != null) {
                        this.listener.openUserProfile(directoryId, attendeeId);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            } else if (url.contains("mailto")) {
                if (this.listener != null) {
                    this.listener.composeEmail(url);
                }
                return true;
            } else if (url.contains("paperlessevents://tagUsers")) {
                // the picker gets the link's tagged attendees; its answer reaches the page when it reloads on return
                activity.startActivityForResult(new Intent(activity, AttendeeSearchActivity.class)
                        .putExtra("list_tagged_users", Uri.decode(urlParams.remove("list_tagged_users"))), 2);
                // Removing list_tagged_users keeps it out of the parameters onPageFinished sends
                // to the page; request code 2 marks this picker's result.
                return true;
            } else if (url.contains("paperlessevents://camera")) {
                List<String> actionList = new ArrayList<String>();

                // Passed on as the gallery actionType: 0 for photo only, 2 when video is allowed.
                int videoAction = 0;

                actionList.add("Take Photo");
                if (url.contains("allowVideo=yes")) {
                	videoAction = 2; 
                    //only offered if allowVideo=yes
                    actionList.add("Take Video");
                }

                //Always show option to photo library
                actionList.add("Use Gallery");

                // These labels must match the cases in onMediaOptionSelected.
                showMediaChooser(view, url, actionList, videoAction);

                return true;
            } else if (url.contains("paperlessevents://video")) {
                List<String> actionList = new ArrayList<String>();

                //add options only for video
                actionList.add("Take Video");
                actionList.add("Use Gallery");

                // actionType 1 marks the video-only chooser.
                showMediaChooser(view, url, actionList, 1);

                return true;
            } else if (url.contains("openinsafariauth://") || url.contains("openinsafarisslauth://") || url.contains("openinsafari://") || url.contains("openinsafarissl://")) {
                if (this.listener != null) {
                    this.listener.openInSafari(url);
                }
                return true;
            } else if (url.contains("tel:")) {
                if (this.listener != null) {
                    this.listener.dialPhone(url);
                }
                return true;
            } else if (url.contains("sms:")) {
                if (this.listener != null) {
                    this.listener.sendSms(url);
                }
                return true;
            } else if (url.contains("paperlessevents://downloadfile")) {
                if (this.listener != null) {
                    this.listener.downloadFile(url);
                }
                return true;
            } else if (url.contains("photo-streams")) {
                if (this.listener != null) {
                    this.listener.openPhotoStream(url);
                }
                return true;
            } else if (url.contains("savetophotoroll://") || url.contains("savetophotorollssl://")) {
                if (this.listener != null) {
                    this.listener.saveToPhotoRoll(url);
                }
                return true;
            } else if (url.contains("events://scan")) {
                if (this.listener != null) {
                    this.listener.scanQrCode(url);
                }
                return true;
            } else if ((url.contains("png") || url.contains("jpg") || url.contains("jpeg") || url.contains("gif")) && (!url.contains("downloadfile"))) {
                // Extensions match anywhere in the url, so "x?type=gif" also counts as an image;
                // urls mentioning downloadfile go on to the later checks.
                if (this.listener != null) {
                    this.listener.openImage(url);
                }
                return true;
            } else if (url.contains("mp4") || url.contains("mov") || (url.contains(".mp3") && !url.contains("downloadfile"))) {
                if (this.listener != null) {
                    this.listener.playMedia(url);
                }
                return true;
            } else if (url.contains("pdf") || url.contains("PDF")) {
                // A signed link loses its query from the first "?" and is mapped to the local copy
                // through toLocalUrl, where a path ending in pdf gets no ".html".
                if (FileUtils.isAmazonSignedUrl(url)) {
                    url = toLocalUrl(url.substring(0, url.indexOf("?")), view.getContext());
                }

                if (this.listener != null) {
                    this.listener.openPdf(url);
                }

                return true;
            } else if (!url.contains("http") && !url.contains("https")) {
                //non-web url eg. starts with twitter etc
                if (url.startsWith("twitter://") || url.startsWith("linkedin://") || url.startsWith("fb://") || url.startsWith("market://") || url.startsWith("com.google.android")) {
                    // If launch app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starts the app only if one resolves; otherwise the page stops loading and an
                    // info dialog is shown.
                    if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                        view.getContext().startActivity(intent);

                        return true;
                    } else {
                        view.stopLoading();
                        DialogHelper.showInfoDialog(
                            view.getContext(),
                            view.getContext().getString(R.string.error_dialog_title),
                            view.getContext().getString(R.string.alert_no_app));
                        return true;
                    }
                } else if (url.startsWith("intent")) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                            view.getContext().startActivity(intent);
                            return true;
                        } else {
                            // With no handling app, the fallback url is loaded when present;
                            // otherwise the url itself is loaded below.
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (fallbackUrl != null) {
                                view.loadUrl(fallbackUrl);
                                return true;
                            }
                        }
                    } catch (URISyntaxException e) {
                        // Fall through and load the url in the web view
                    }
                }

                String visitorToken = PreferenceStore.getBearerToken(activity);
                if (visitorToken != null) {
                    headers.put("Authorization", "Bearer " + visitorToken);
                }
                String[] params = url.split(Pattern.quote("?"));
                if (url.contains("?api_auth_token")) {
                    url = params[0];
                }
                if (url.startsWith("file://") && !url.endsWith(".html")) {
                    url = url + ".html";
                }

                view.loadUrl(url, headers);
                return true;
            } else {
                if (this.listener != null) {
                    // Only urls containing http reach here, after every custom check has failed.
                    this.listener.openExternalUrl(url);
                }
                return true;
            }
        }
    }

    /**
     * Handles a menu action for the web module
     */
    public void handleMenuAction(WebView view, WebViewAction action) {
        String url = action.getUrl();
        // Label and category are lowercased and null becomes "", so the checks below never see
        // null.
        String label = action.getLabel() == null ? "" : action.getLabel().toLowerCase();
        String category = action.getCategory() == null ? "" : action.getCategory().toLowerCase();

        // Without a url the label decides, tested in this order so the first match wins; "Reset
        // Home" opens the reset dialog. The qrreader category counts only when no label matches.
        if (url == null || (url != null && TextUtils.isEmpty(url))) {
            //No url: handle the action by its label or category
            if (label.toLowerCase().contains("refresh")) {
                if (this.listener != null) {
                    this.listener.refresh();
                }
            } else if (label.toLowerCase().contains("reset")) {
                showResetDialog(view);
            } else if (label.toLowerCase().contains("change event")) {
                showSwitchEventDialog(view);
            } else if (label.toLowerCase().contains("home")) {
                if (this.listener != null) {
                    this.listener.openCurrentEvent();
                }
            } else if (label.toLowerCase().contains("log out")) {
                showLogoutDialog(view);
            } else if (label.toLowerCase().contains("profile")) {
                if (this.listener != null) {
                    this.listener.openProfile();
                }
            } else if (label.toLowerCase().contains("notification")) {
                if (this.listener != null) {
                    this.listener.openNotifications();
                }
            } else if (category.contains("qrreader")) {
                if (this.listener != null) {
                    this.listener.scanQrCode("events://scan");
                }
            }
        } else {
            // Schedule or agenda entries open the native screen only when the repository enables
            // it; otherwise their url goes through the normal dispatch.
            if ((label.contains("schedule") || label.contains("agenda")) && EventRepository.INSTANCE.isNativeAgendaScreen()) {
                listener.showSchedule();
            } else {
                // The url is first rewritten to its local copy, then dispatched like a tapped
                // link; the returned true is not needed, since no WebView load is pending.
                String localUrl = toLocalUrl(url, view.getContext());
                shouldOverrideUrlLoading(view, localUrl);
            }
        }
    }

    /**
     * Drops the current listener; afterwards the null-checked callbacks do nothing.
     */
    public void clearListener(ExternalLinkNavigator listener) {
        this.listener = null;
    }

    /**
     * Sets the Listener
     *
     * @param listener the listener that receives navigation callbacks
     */
    public void setListener(ExternalLinkNavigator listener) {
        this.listener = listener;
    }
}
