/*
 * Wraps a notifications reply: Gson fills the status string and the list of Notification objects
 * from the "status" and "data" keys.
 */
package com.gallerex.android.api.model.notifications;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsResponse {

@SerializedName("status")
@Expose
private String status;

@SerializedName("data")
@Expose
private List<Notification> data = null;

public List<Notification> getData() {
return data;
}

public String getStatus() {
return status;
}

public void setData(List<Notification> data) {
this.data = data;
}

public void setStatus(String status) {
this.status = status;
}
}
