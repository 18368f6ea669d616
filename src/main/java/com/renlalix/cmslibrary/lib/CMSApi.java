/*
 * Builds a Retrofit 1 client for the CMS's XML service and hands it out through getCMSService. The
 * constructor sets the endpoint and a Simple XML converter, so getAllNews is decoded straight into
 * ArrayOfNews. getCMSContentSync instead returns the raw Response and leaves reading its body to
 * the caller.
 */
package com.renlalix.cmslibrary.lib;

import com.lanvirio.xmlutils.SimpleXmlUtils;
import com.renlalix.cmslibrary.model.ArrayOfNews;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.SimpleXMLConverter;
import retrofit.http.GET;
import retrofit.http.Query;

public class CMSApi {

    public static final String ENDPOINT = "http://cms.example";

    private final CMSService cmsService;

    public CMSApi() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setConverter(new SimpleXMLConverter(SimpleXmlUtils.getPersister()))
                .build();
        // Each CMSApi builds its own adapter and service proxy; nothing is shared between
        // instances.
        cmsService = restAdapter.create(CMSService.class);
    }

    public CMSService getCMSService() {
        return cmsService;
    }

    /**
     * Blocking calls; a failed request throws a RetrofitError.
     */
    public interface CMSService {

        @GET("/CMSService/GetContentSync")
        Response getCMSContentSync(@Query("AppID") String appId, @Query("LastUpdate") String lastUpdate);

        @GET("/CMSService/GetAllNews")
        ArrayOfNews getAllNews(@Query("AppID") String appId, @Query("LastUpdate") String lastUpdate);
    }
}
