/*
 * Plain holder for one sync group and its list of SyncAsset files, filled through setters.
 */
package sync;

import java.util.List;

/**
 * One entry of the sync payload's data array: a url, its updated_at time and its files. The url is
 * also its id in the sync table.
 */
public class SyncGroup {

    private String url;
    private String fileName;
    private String updatedAt;
    private List<SyncAsset> assets;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<SyncAsset> getAssets() {
        return assets;
    }

    /**
     * Stores the given list itself, not a copy, and getAssets returns that same list.
     */
    public void setAssets(List<SyncAsset> assets) {
        this.assets = assets;
    }

    /**
     * Returns the same value as getUrl, so the id changes whenever setUrl is called.
     */
    public String getId() {
        return url;
    }

    public String getUpdated() {
        return updatedAt;
    }
}
