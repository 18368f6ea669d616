/*
 * Groups home entries under a title. The list is final and created once, so callers fill it
 * through getList.
 */
package com.tallevia.tinytours.model;

import java.util.ArrayList;
import java.util.List;

public class HomeListData {
    private String title;
    private final List<HomeJsonResponse> list = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomeJsonResponse> getList() {
        return list;
    }
}
