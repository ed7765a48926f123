package sync;

/**
 * One file of a sync group: its name and download url. The url is also its id in the sync table.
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

    public String getId() {
        return url;
    }

    public String getUpdated() {
        return updatedAt;
    }
}
