/*
 * Holds a list of HomeJsonResponse items in one field with plain get and set access.
 */
package com.tallevia.tinytours.model;

import java.util.List;

public class HomeDataPref {
    private List<HomeJsonResponse> data;

    public List<HomeJsonResponse> getData() {
        return data;
    }

    public void setData(List<HomeJsonResponse> data) {
        this.data = data;
    }
}
