/*
 * Maps the root of a content sync document into a list of categories, one per ContentCategories
 * child; the list stays empty when none appear.
 */
package com.renlalix.cmslibrary.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "ContentSync", strict = false)
public class ContentSync {

    @ElementList(name = "ContentCategories", entry = "ContentCategories", inline = true, required = false)
    private List<ContentCategories> contentCategories = new ArrayList<>();

    public List<ContentCategories> getContentCategories() {
        return contentCategories;
    }
}
