/*
 * Top-level directory response as Gson reads it: a status string beside a DirectoryData payload
 * under the data key; either field stays null when its key is missing.
 */
package com.gallerex.android.api.model.directories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Directory {

    @Expose
    @SerializedName("data")
    private DirectoryData data;
    @Expose
    @SerializedName("status")
    private String status;

    public DirectoryData getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DirectoryData data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
