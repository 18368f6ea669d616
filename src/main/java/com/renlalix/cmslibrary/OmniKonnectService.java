/*
 * Runs a two-phase sync on the IntentService worker thread each time an intent arrives. The first
 * phase downloads the CMS content for the app id, parses the response stream and rewrites the
 * content_details table. The second downloads the news list and rewrites the news table. Each
 * phase has its own try block, so a failure in content does not stop news.
 */
package com.renlalix.cmslibrary;

import android.app.IntentService;
import android.content.Intent;

import com.renlalix.cmslibrary.lib.CMSApi;
import com.renlalix.cmslibrary.lib.CMSHelper;
import com.renlalix.cmslibrary.model.ArrayOfNews;
import com.renlalix.cmslibrary.model.Content;
import com.renlalix.cmslibrary.model.ContentCategories;
import com.renlalix.cmslibrary.model.ContentDetails;
import com.renlalix.cmslibrary.model.News;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class OmniKonnectService extends IntentService {

    public static final String TAG = "OmniKonnectService";


    /**
     * Sent as the application identifier on both CMS requests.
     */
    public static final String APP_ID ="30042";
    public static final boolean NEWS_ENABLE = true;
    /**
     * Action of the broadcast sent after a successful news refresh; receivers listen for this
     * string.
     */
    public static final String OMNIKONNECT_DATA_UPDATE = "com.renlalix.cmslibrary.OmniKonnectService";
    public static final boolean DEBUG = false;

    public OmniKonnectService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same fixed cutoff is sent with both requests in place of a stored last-sync time.
        final String lastUpdate =   "11/20/2010";
        OmniKonnectDbHelper dbHelper = new OmniKonnectDbHelper(getApplicationContext());
        try {
            CMSApi cmsApi = new CMSApi();
            // Synchronous call that blocks this worker thread until the response arrives.
            Response response = cmsApi.getCMSService().getCMSContentSync(APP_ID, lastUpdate);

            TypedInput body = response.getBody();
            InputStream inputStream = body.in();

            // The raw body stream is parsed by CMSHelper rather than by the REST client's
            // converter.
            List<ContentCategories> contentCategories = CMSHelper.parse(inputStream).getContentCategories();

            // Stored content is fully replaced by the fresh server data
            dbHelper.deleteAllRows();
            List<String> dbContentDetails = dbHelper.getAllContentDetailsIds();
            List<String> newIds = new ArrayList<>();
            Map<String,String> oldMap = new HashMap<>();

            for (ContentCategories cat : contentCategories) {
                List<Content> contents = cat.getContent();
                for (Content content : contents) {

                    List<ContentDetails> contentDetails = content.getContentDetails();
                    // Each detail is saved with its category name, content id and content
                    // description. Since the table was just cleared, a failure mid-loop leaves
                    // only the rows written so far.
                    for (ContentDetails detail : contentDetails) {
                        String contentDetailsID = detail.getContentDetailsID();
                        newIds.add(contentDetailsID);
                        dbHelper.insertOrUpdate(cat.getCategoryName(), content.getContentID(), content.getDescription(), contentDetailsID, detail.getPropertyValue(), detail.getPropertyName(), detail.getPropertyDescription(), detail.getLastDateOfUpdation());
                    }
                }
            }

        } catch (Exception e) {
            // Errors in the content phase are printed and the method moves on to the news phase.
            e.printStackTrace();
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        try {
            CMSApi cmsApi = new CMSApi();
            ArrayOfNews arrayOfNews = cmsApi.getCMSService().getAllNews(APP_ID, lastUpdate);
            // News rows are cleared only after the download succeeds, so a failed request leaves
            // the previous news in place.
            dbHelper.deleteAllNewsRows();
            for (News news : arrayOfNews.getNews()) {
                dbHelper.insertOrUpdateNews(news.getNewsID(), news.getTitle(), news.getDescription(),
                        news.getFullNewsImage(), news.getIConNewsImage(), news.getCreatedOn(), news.getNewsImage());
            }
            // Sent only when the whole news phase finishes without an exception; a content-phase
            // failure does not prevent it.
            sendBroadcast(new Intent(OMNIKONNECT_DATA_UPDATE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
