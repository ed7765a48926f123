/*
 * Gson model of one side-navigation group and its links, filled from the sync payload's JSON. The
 * @SerializedName values are the JSON keys. Only getters are declared, so values change only
 * through Gson. @Expose matters only when the Gson instance is built to require it, and then every
 * field here is included both ways.
 */
package menu;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One group of the side navigation, from the sync payload's navigation_data array, with its links.
 */
public class MenuGroup {

    /**
     * Gson leaves a primitive int at 0 when its key is missing or null; a non-integer number such
     * as 1.5 makes the whole parse fail instead.
     */
    @Expose
    @SerializedName("network_state")
    private int networkState;
    @Expose
    @SerializedName("cache_mode")
    private int cacheMode;
    @Expose
    @SerializedName("source_url")
    private String sourceUrl;
    @Expose
    @SerializedName("security_level")
    private int securityLevel;
    @Expose
    @SerializedName("favicon_url")
    private String faviconUrl;
    @Expose
    @SerializedName("history_item")
    private String historyItem;
    @Expose
    @SerializedName("mime_type")
    private String mimeType;
    /**
     * A missing key leaves this false, so isVisible() returns false for such a group.
     */
    @Expose
    @SerializedName("visible")
    private boolean visible;
    /**
     * Null, not an empty list, when the key is absent.
     */
    @Expose
    @SerializedName("links")
    private List<MenuLink> links;

    public int getNetworkState() {
        return networkState;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public String getHistoryItem() {
        return historyItem;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made through it reach this group.
     */
    public List<MenuLink> getLinks() {
        return links;
    }

    /**
     * One link of a navigation group.
     */
    public static class MenuLink {

        @Expose
        @SerializedName("zoom_level")
        private int zoomLevel;
        @Expose
        @SerializedName("scroll_position")
        private int scrollPosition;
        @Expose
        @SerializedName("label")
        private String label;
        @Expose
        @SerializedName("summary")
        private String summary;
        @Expose
        @SerializedName("detail")
        private String detail;
        @Expose
        @SerializedName("title")
        private String title;
        /**
         * The only boxed number in the link: it stays null when the key is missing or null,
         * whereas the int fields fall back to 0.
         */
        @Expose
        @SerializedName("load_progress")
        private Integer loadProgress;
        @Expose
        @SerializedName("category")
        private String category;
        @Expose
        @SerializedName("render_state")
        private int renderState;
        @Expose
        @SerializedName("download_hint")
        private String downloadHint;
        @Expose
        @SerializedName("page_title")
        private String pageTitle;
        @Expose
        @SerializedName("subtitle")
        private String subtitle;
        @Expose
        @SerializedName("url")
        private String url;

        public int getZoomLevel() {
            return zoomLevel;
        }

        public int getScrollPosition() {
            return scrollPosition;
        }

        public String getLabel() {
            return label;
        }

        public String getSummary() {
            return summary;
        }

        public String getDetail() {
            return detail;
        }

        public String getTitle() {
            return title;
        }

        public Integer getLoadProgress() {
            return loadProgress;
        }

        public String getCategory() {
            return category;
        }

        public int getRenderState() {
            return renderState;
        }

        public String getDownloadHint() {
            return downloadHint;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getUrl() {
            return url;
        }
    }
}
