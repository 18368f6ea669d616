/*
 * Maps one Content element of a sync document. ContentID is required, so reading fails without it;
 * Description and the ContentDetails children are optional, and unknown elements are ignored.
 */
package com.renlalix.cmslibrary.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "Content", strict = false)
public class Content {

    @Element(name = "ContentID")
    private String contentID;

    @Element(name = "Description", required = false)
    private String description;

    /**
     * Inline means the ContentDetails elements sit directly inside Content with no wrapping list
     * element.
     */
    @ElementList(name = "ContentDetails", entry = "ContentDetails", inline = true, required = false)
    private List<ContentDetails> contentDetails = new ArrayList<>();

    public String getContentID() {
        return contentID;
    }

    public String getDescription() {
        return description;
    }

    public List<ContentDetails> getContentDetails() {
        return contentDetails;
    }
}
