/*
 * Holds one property of a content item. The fields annotated with @Element are read from a
 * ContentDetails element, and only ContentDetailsID is required; a missing optional element leaves
 * its field null. Two more fields, category name and content description, are not read from the
 * XML and can only be set through setters. getLastDateOfUpdationDate turns the stored update text
 * into a Date.
 */
package com.renlalix.cmslibrary.model;

import com.lanvirio.xmlutils.XmlCalendarConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Date;

/**
 * strict = false lets the reader skip any element of ContentDetails that has no field here, so
 * extra server fields do not break parsing.
 */
@Root(name = "ContentDetails", strict = false)
public class ContentDetails {

    @Element(name = "ContentDetailsID")
    private String contentDetailsID;

    @Element(name = "PropertyName", required = false)
    private String propertyName;

    @Element(name = "PropertyValue", required = false)
    private String propertyValue;

    @Element(name = "PropertyDescription", required = false)
    private String propertyDescription;

    /**
     * xsd dateTime text, for example 2024-05-02T10:00:00.
     */
    @Element(name = "LastDateOfUpdation", required = false)
    private String lastDateOfUpdation;

    // Filled from the database rows, not from the XML.
    private String categoryName;
    private String contentDescription;

    public String getContentDetailsID() {
        return contentDetailsID;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }

    public void setPropertyDescription(String propertyDescription) {
        this.propertyDescription = propertyDescription;
    }

    public String getLastDateOfUpdation() {
        return lastDateOfUpdation;
    }

    public void setLastDateOfUpdation(String lastDateOfUpdation) {
        this.lastDateOfUpdation = lastDateOfUpdation;
    }

    /**
     * The update time parsed as an xsd dateTime; a text without a zone is read in the default
     * time zone.
     */
    public Date getLastDateOfUpdationDate() {
        // The text is parsed again on every call and nothing is cached, so after
        // setLastDateOfUpdation the next call reflects the new value. A text ending in Z, such as
        // 2024-05-02T10:00:00Z, names its own zone; one without a zone follows the rule in the
        // comment above.
        return new Date(XmlCalendarConverter.getTimestamp(XmlCalendarConverter.getXMLCalendar(lastDateOfUpdation)));
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }
}
