/*
 * Carries one push notification's title, description and extra values. data starts as an empty
 * Bundle, so getData returns non-null until setData is given null.
 */
package com.tallevia.tinytours.fcm;

import android.os.Bundle;

public class NotificationResponse {
    private String title;
    private String desc;
    private Bundle data = new Bundle();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
