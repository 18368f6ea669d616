/*
 * Maps the root of a GetAllNews answer, with each News child in the list; the list stays empty
 * when there are none, and unknown elements are skipped.
 */
package com.renlalix.cmslibrary.model;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

@Root(name = "ArrayOfNews", strict = false)
public class ArrayOfNews {

    @ElementList(name = "News", entry = "News", inline = true, required = false)
    private List<News> news = new ArrayList<>();

    public List<News> getNews() {
        return news;
    }
}
