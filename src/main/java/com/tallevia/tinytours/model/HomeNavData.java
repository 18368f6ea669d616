/*
 * Describes one navigation list entry, which is either a HEADER or an ITEM, with a title and a
 * drawable resource id.
 */
package com.tallevia.tinytours.model;

public class HomeNavData {
    public static final int HEADER = 1;
    public static final int ITEM = 2;
    public int type;
    /**
     * Only drawableId is final; type and title may be changed after construction.
     */
    public final int drawableId;
    public String title;

    public HomeNavData(String title, int drawableId) {
        // Omitting the type makes the entry an ITEM.
        this(ITEM, title, drawableId);
    }

    public  HomeNavData(int type, String title, int drawableId) {
        this.type = type;
        this.title = title;
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
