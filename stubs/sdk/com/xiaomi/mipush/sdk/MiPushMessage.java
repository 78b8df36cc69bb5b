/*
 * Stand-in for MiPush's MiPushMessage (library not served): one push message. Member names are the
 * ones the app calls: d(id) = notify id, f(text) = description, g(text) = title.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private int notifyId;
    private String description;
    private String title;

    public void d(int notifyId) {
        this.notifyId = notifyId;
    }

    public void f(String description) {
        this.description = description;
    }

    public void g(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "MiPushMessage{notifyId=" + notifyId + ", title=" + title + ", description=" + description + "}";
    }
}
