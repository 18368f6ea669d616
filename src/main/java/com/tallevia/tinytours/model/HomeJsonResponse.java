/*
 * Carries one content item, with its status, title, description, category, ids, video and
 * thumbnail values, location name, LatLans string and image list. It implements Parcelable so
 * Android can pass it between components. writeToParcel flattens the twelve fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. getImages returns an
 * empty list in place of a missing one.
 */
package com.tallevia.tinytours.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public  class HomeJsonResponse implements Parcelable {
    private String Status;

    private List<String> images;

    private String Description;

    private String Title;

    private String CategoryName;

    private String id;

    private String video;

    private String VimeoID;

    private String thumbnail;

    private String LocationName;
    private String OK_PosterID;

    private String LatLans;

    public String getStatus ()
    {
        return Status;
    }

    public void setStatus (String Status)
    {
        this.Status = Status;
    }

    public List<String> getImages ()
    {
        // A fresh empty list is returned on each call and is never stored, so adding to it leaves
        // the object unchanged; setImages must be used to keep items.
        if (images == null) {
            return new ArrayList<>();
        }
        return images;
    }

    public void setImages (List<String> images)
    {
        this.images = images;
    }

    public String getDescription ()
    {
        return Description;
    }

    public void setDescription (String Description)
    {
        this.Description = Description;
    }

    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String Title)
    {
        this.Title = Title;
    }

    public String getCategoryName ()
    {
        return CategoryName;
    }

    public void setCategoryName (String CategoryName)
    {
        this.CategoryName = CategoryName;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getVideo ()
    {
        return video;
    }

    public void setVideo (String video)
    {
        this.video = video;
    }

    public String getLocationName ()
    {
        return LocationName;
    }

    public void setLocationName (String LocationName)
    {
        this.LocationName = LocationName;
    }

    public String getLatLans ()
    {
        return LatLans;
    }

    public void setLatLans (String LatLans)
    {
        this.LatLans = LatLans;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Status = "+Status+", images = "+images+", Description = "+Description+", Title = "+Title+", CategoryName = "+CategoryName+", id = "+id+", video = "+video+", LocationName = "+LocationName+", LatLans = "+LatLans+"]";
    }

    public String getVimeoID() {
        return VimeoID;
    }

    public void setVimeoID(String vimeoID) {
        VimeoID = vimeoID;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOK_PosterID() {
        return OK_PosterID;
    }

    public void setOK_PosterID(String OK_PosterID) {
        this.OK_PosterID = OK_PosterID;
    }

    // Parcelling part
    protected HomeJsonResponse(Parcel in){
        // Values are read in exactly the order writeToParcel writes them; a field added or moved
        // on one side only would shift every later value into the wrong field.
        Status = in.readString();
        // A list written as null comes back as null here, and getImages still reports it as empty.
        images = in.createStringArrayList();
        Description = in.readString();
        Title = in.readString();
        CategoryName = in.readString();
        id = in.readString();
        video = in.readString();
        VimeoID = in.readString();
        thumbnail = in.readString();
        LocationName = in.readString();
        OK_PosterID = in.readString();
        LatLans = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used: all twelve values are always written the same way, strings one by one
        // and images as a string list.
        dest.writeString(Status);
        dest.writeStringList(images);
        dest.writeString(Description);
        dest.writeString(Title);
        dest.writeString(CategoryName);
        dest.writeString(id);
        dest.writeString(video);
        dest.writeString(VimeoID);
        dest.writeString(thumbnail);
        dest.writeString(LocationName);
        dest.writeString(OK_PosterID);
        dest.writeString(LatLans);
    }

    /**
     * Android finds this creator through a public static field named CREATOR, so the field's name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<HomeJsonResponse> CREATOR = new Parcelable.Creator<HomeJsonResponse>() {
        //using parcelable constructor
        public HomeJsonResponse createFromParcel(Parcel in) {
            return new HomeJsonResponse(in);
        }

        // Returns an array of nulls of the requested size for the platform to fill.
        public HomeJsonResponse[] newArray(int size) {
            return new HomeJsonResponse[size];
        }
    };


}
