/*
 * Holds the text fields and flags of one web view action. NavigationWebViewClient.handleMenuAction
 * reads its url, label and category to choose what to do. The fields are public and also reached
 * through plain setters and getters, and any field left unset stays null. The on... methods have
 * empty bodies, so calling them does nothing unless a subclass overrides them.
 */
package com.gallerex.android.webview;

public class WebViewAction {
    
    public String sourceUrl;
    public String mimeType;
    public String title;
    public String detail;
    public String summary;
    /**
     * handleMenuAction lowercases this and matches by substring, so "Log Out" selects the logout
     * dialog.
     */
    public String label;
    public String subtitle;
    /**
     * A null or empty url makes handleMenuAction choose by label and category instead.
     */
    public String url;
    /**
     * Matched lowercased; qrreader starts the scanner when there is no url and no label matches.
     */
    public String category;
    public String message;
    
    /**
     * Starts at 0; nothing in this class interprets its bits.
     */
    public int flags;
    
    public WebViewAction() {
        flags = 0;
    }
    
    public void setLabel(String text) {
        label = text;
    }
    
    public void setSubtitle(String text) {
        subtitle = text;
    }
    
    public void setUrl(String text) {
        url = text;
    }
    
    public void setCategory(String text) {
        category = text;
    }
    
    public void setFlags(int value) {
        flags = value;
    }
    
    public void setTitle(String text) {
        title = text;
    }
    
    public void setMimeType(String text) {
        mimeType = text;
    }
    
    public void setSourceUrl(String text) {
        sourceUrl = text;
    }
    
    public void setDetail(String text) {
        detail = text;
    }
    
    public void setSummary(String text) {
        summary = text;
    }
    
    public void setMessage(String text) {
        message = text;
    }
    
    public String getLabel() {
        return label;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getCategory() {
        return category;
    }
    
    public int getFlags() {
        return flags;
    }
    
    public void onLoadProgress(int progress) {
    }
    
    public void onPageTitle(String text) {
    }
    
    public void onScrollChanged(int value) {
    }
    
    public void onSecurityLevel(int value) {
    }
    
    public void onCacheMode(int mode) {
    }
    
    public void onFaviconUrl(String url) {
    }
    
    public void onVisibilityChanged(boolean visible) {
    }
    
    public void onNetworkState(int level) {
    }
    
    public void onHistoryItem(String item) {
    }
    
    public void onDownloadHint(String hint) {
    }
    
    public void onRenderState(int state) {
    }
    
    public void onZoomLevel(int level) {
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getMimeType() {
        return mimeType;
    }
    
    public String getSourceUrl() {
        return sourceUrl;
    }
    
    public String getDetail() {
        return detail;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public String getMessage() {
        return message;
    }
}
