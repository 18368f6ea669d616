/*
 * Maps one News element of the GetAllNews answer into a bean with a getter and setter per field.
 * NewsID is the only required element, so a News without it fails the whole read. Every other
 * element may be missing and then leaves its field null, and elements not named here are skipped.
 * The setters also allow a News to be built by hand.
 */
package com.renlalix.cmslibrary.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "News", strict = false)
public class News {

    @Element(name = "NewsID")
    private String newsID;

    @Element(name = "Title", required = false)
    private String title;

    @Element(name = "Description", required = false)
    private String description;

    @Element(name = "NewsImage", required = false)
    private String newsImage;

    /**
     * Written as yyyy-MM-dd'T'HH:mm:ss.
     */
    @Element(name = "CreatedOn", required = false)
    private String createdOn;

    /**
     * The element name keeps its mixed case, IConNewsImage. Simple matches element names exactly,
     * so changing the case here would leave the field null on every read.
     */
    @Element(name = "IConNewsImage", required = false)
    private String iConNewsImage;

    @Element(name = "FullNewsImage", required = false)
    private String fullNewsImage;

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getIConNewsImage() {
        return iConNewsImage;
    }

    public void setIConNewsImage(String iConNewsImage) {
        this.iConNewsImage = iConNewsImage;
    }

    public String getFullNewsImage() {
        return fullNewsImage;
    }

    public void setFullNewsImage(String fullNewsImage) {
        this.fullNewsImage = fullNewsImage;
    }
}
