/*
 * A Gson model for the log-out response, holding only its status string.
 */
package com.gallerex.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogOut {

    @Expose
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

}
