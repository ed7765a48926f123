/*
 * Plain holder for one downloadable file, filled through setters.
 */
package sync;

/**
 * One file of a sync group: its name, download url and its group's updated_at, the date that it is
 * compared with. The url is also its id in the sync table.
 */
public class SyncAsset {

    private String fileName;
    private String url;
    private String updatedAt;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the same field as getUrl, so setUrl also changes this file's sync-table id.
     */
    public String getId() {
        return url;
    }

    /**
     * The getter is named getUpdated while its setter is setUpdatedAt; both use the updatedAt
     * field.
     */
    public String getUpdated() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
