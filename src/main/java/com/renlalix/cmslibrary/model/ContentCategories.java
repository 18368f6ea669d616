/*
 * Maps one ContentCategories element: a required CategoryName and the Content elements placed
 * directly beneath it. The list stays empty when there are none, and elements not named here are
 * skipped.
 */
package com.renlalix.cmslibrary.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "ContentCategories", strict = false)
public class ContentCategories {

    @Element(name = "CategoryName")
    private String categoryName;

    @ElementList(name = "Content", entry = "Content", inline = true, required = false)
    private List<Content> content = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public List<Content> getContent() {
        return content;
    }
}
