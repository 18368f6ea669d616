/*
 * Keeps a local SQLite copy of CMS data in three tables: content detail rows keyed by
 * ContentDetailsID, news items keyed by NewsID, and a key/value table stamped with the time of
 * each write. The CREATE statements are built once, as static strings, by the two table-builder
 * helpers and run by onCreate. Each insert method replaces any row with the same primary key, so a
 * repeated id overwrites rather than duplicates. Read methods walk a cursor into model objects and
 * close it. The content and news list readers then sort their results newest first.
 */
package com.renlalix.cmslibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.renlalix.cmslibrary.model.ContentDetails;
import com.renlalix.cmslibrary.model.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OmniKonnectDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "omnikonnect";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * rebuilds tables.
     */
    private static final int DB_VERSION = 4;
    private static final String TBL_NAME = "content_details";
    private static final String TBL_NAME_NEWS = "news";

    /**
     * Yields ContentDetailsID as the INTEGER primary key followed by the seven listed columns; see
     * createTableStringByID for how the types are placed.
     */
    public static final String CREATE_CONTENT_DETAILS = createTableStringByID(TBL_NAME,
            Columns.CONTENT_DETAILS_ID,
            new String[]{
            Columns.CONTENT_ID,
            Columns.CATEGORY_NAME,
            Columns.PROPERTY_VALUE,
            Columns.CONTENT_DESCRIPTION,
            Columns.PROPERTY_DESCRIPTION,
            Columns.PROPERTY_NAME,
            Columns.LAST_UPDATE_OF_UPDATION});

    public static final String CREATE_NEWS_DETAILS = createTableStringByID(TBL_NAME_NEWS,
            NewsColumns.NewsID,
            new String[]{
            NewsColumns.Title,
            NewsColumns.Description,
            NewsColumns.NewsImage,
            NewsColumns.CreatedOn,
            NewsColumns.IConNewsImage,
            NewsColumns.FullNewsImage});

    //others table
    private static final String TBL_OTHERS = "others";
    /**
     * Built by createOthersTable, which reads the Others column names, so it is assembled the same
     * way as the two statements above.
     */
    public static final String CREATE_OTHERS = createOthersTable(TBL_OTHERS);

    public OmniKonnectDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Any SQL failure is only logged, so a table that fails here stays missing until a later
        // open or upgrade creates it.
        try {
            db.execSQL(CREATE_CONTENT_DETAILS);
            db.execSQL(CREATE_NEWS_DETAILS);
            db.execSQL(CREATE_OTHERS);
            Log.d("TAG", "Tables created...!");
        } catch (Exception ex) {
            Log.d("TAG", "Error in OmnikonnectDbHelper.onCreate() : " + ex.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only content_details and others are dropped, so their stored rows are lost; onCreate
            // then re-creates them, while the IF NOT EXISTS clause leaves the news table and its
            // rows untouched.
            db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TBL_OTHERS);
            onCreate(db);
            Log.d("TAG", "Tables dropped...!");
        } catch (Exception ex) {
            Log.d("TAG", "Error in OmnikonnectDbHelper.onUpgrade() : " + ex.getMessage());
        }
    }

    /**
     * TextUtils.join puts " TEXT," only between elements, so for table t, key id and columns {A,
     * B} the result is "CREATE TABLE if not exists t (id INTEGER PRIMARY KEY,A TEXT,B)", where the
     * last column gets no type word.
     */
    public static String createTableStringByID(String tablename, String primarycolumn, String[] restcolumns) {
        String CREATE_TABLE = "CREATE TABLE if not exists " + tablename + " (" + primarycolumn + " INTEGER PRIMARY KEY," ;

        CREATE_TABLE += TextUtils.join(" TEXT,", restcolumns) + ")";
        Log.i("OmnikonnectDbHelper", "createTableStringByID: " + CREATE_TABLE);

        return CREATE_TABLE;
    }

    private static String createOthersTable(String tablename) {
        // Produces "(_key TEXT PRIMARY KEY, _value TEXT,_date INT)", so each key holds at most one
        // row.
        String CREATE_TABLE = "CREATE TABLE if not exists " + tablename + " (" + Others.KEY + " TEXT PRIMARY KEY," ;
        CREATE_TABLE += " " + Others.VALUE + " TEXT," + Others.DATE + " INT)";
        Log.i("OmnikonnectDbHelper", "createOthersTable: " + tablename);

        return CREATE_TABLE;
    }

    /**
     * Writes one content detail row; contentDetailsId is the primary key, and the other arguments
     * map to the column of the same meaning.
     */
    public long insertOrUpdate(String categoryName, String ContentID, String contentName, String contentDetailsId,
                               String ImagePath, String propertyName, String propertyDescription, String lastDateofUpdation) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        cv.put(Columns.CATEGORY_NAME, categoryName);
        cv.put(Columns.CONTENT_ID, ContentID);
        // A null content name is stored as an empty string and others are trimmed, so lookups by
        // description must pass the trimmed text to match.
        cv.put(Columns.CONTENT_DESCRIPTION, contentName == null ? "" : contentName.trim());
        cv.put(Columns.CONTENT_DETAILS_ID, contentDetailsId);
        cv.put(Columns.PROPERTY_VALUE, ImagePath);
        cv.put(Columns.PROPERTY_NAME, propertyName);
        cv.put(Columns.PROPERTY_DESCRIPTION, propertyDescription);
        cv.put(Columns.LAST_UPDATE_OF_UPDATION, lastDateofUpdation);

        // CONFLICT_REPLACE deletes any row with the same ContentDetailsID and inserts this one;
        // the result is the new row id, or -1 if the insert fails.
        return db.insertWithOnConflict(TBL_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns every ContentDetailsID in table order, or an empty list when the table is empty.
     */
    public List<String> getAllContentDetailsIds() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TBL_NAME, new String[]{Columns.CONTENT_DETAILS_ID}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(Columns.CONTENT_DETAILS_ID));

                    list.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    public List<ContentDetails> getContentDetailsContentName(String categoryName, String contentName) {
        List<ContentDetails> detailsList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Both conditions are exact, case-sensitive equality on bound arguments; results come back
        // unsorted, unlike the single-argument overload.
        Cursor cursor = db.query(TBL_NAME, null, Columns.CATEGORY_NAME + "=? and " + Columns.CONTENT_DESCRIPTION + "=?", new String[]{categoryName, contentName}, null, null, null);
        convertCursorToContentDetails(detailsList, cursor);
        return detailsList;
    }

    /**
     * Appends one ContentDetails per cursor row to the caller's list and closes the cursor; a null
     * cursor adds nothing.
     */
    private void convertCursorToContentDetails(List<ContentDetails> detailsList, Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String contentDescription = cursor.getString(cursor.getColumnIndex(Columns.CONTENT_DESCRIPTION));
                    String catName = cursor.getString(cursor.getColumnIndex(Columns.CATEGORY_NAME));
                    String contentDetailsID = cursor.getString(cursor.getColumnIndex(Columns.CONTENT_DETAILS_ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(Columns.PROPERTY_VALUE));
                    String propertyName = cursor.getString(cursor.getColumnIndex(Columns.PROPERTY_NAME));
                    String lastDateOfUpdation = cursor.getString(cursor.getColumnIndex(Columns.LAST_UPDATE_OF_UPDATION));

                    ContentDetails contentDetails = new ContentDetails();
                    contentDetails.setPropertyValue(imagePath);
                    contentDetails.setCategoryName(catName);
                    contentDetails.setContentDescription(contentDescription);
                    contentDetails.setPropertyName(propertyName);
                    contentDetails.setLastDateOfUpdation(lastDateOfUpdation);
                    contentDetails.setPropertyDescription(cursor.getString(cursor.getColumnIndex(Columns.PROPERTY_DESCRIPTION)));

                    detailsList.add(contentDetails);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Returns the rows whose description equals contentName, or every row when it is null, ordered
     * newest first.
     */
    public List<ContentDetails> getContentDetailsContentName(String contentName) {
        List<ContentDetails> detailsList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            if (contentName != null) {
                cursor = db.query(TBL_NAME, null, Columns.CONTENT_DESCRIPTION + "=?", new String[]{contentName}, null, null, null);
            } else {
                cursor = db.query(TBL_NAME, null, null, null, null, null, null);
            }
            convertCursorToContentDetails(detailsList, cursor);

            // Comparing o2 to o1 reverses the natural order of getLastDateOfUpdationDate, so later
            // dates come first; equal dates keep their cursor order because Collections.sort is
            // stable.
            Collections.sort(detailsList, new Comparator<ContentDetails>() {
                @Override
                public int compare(ContentDetails o1, ContentDetails o2) {
                    return o2.getLastDateOfUpdationDate().compareTo(o1.getLastDateOfUpdationDate());
                }
            });

        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        return detailsList;
    }


    /**
     * Issues one DELETE per id without a transaction, so a failure partway leaves the earlier
     * deletions in place; ids not present are ignored.
     */
    public void deleteByIds(List<String> newIds) {
        SQLiteDatabase db = getWritableDatabase();
        for (String id : newIds) {
            db.delete(TBL_NAME, Columns.CONTENT_DETAILS_ID + "=?", new String[]{id});
        }
    }

    public void deleteAllRows() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Stores a value under key and stamps _date with the current epoch milliseconds; an existing
     * key is replaced, refreshing its date.
     */
    public long insertOrUpdateOthers(String key, String value) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        cv.put(Others.KEY, key);
        cv.put(Others.VALUE, value);
        cv.put(Others.DATE, System.currentTimeMillis());

        return db.insertWithOnConflict(TBL_OTHERS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored value for key, or null when no row matches.
     */
    public String getOthersByKey(String key) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TBL_OTHERS, new String[]{Others.VALUE, Others.DATE}, Others.KEY + "=?", new String[]{key}, null, null, null);
        String value = null;
        if (cursor.moveToFirst()) {
            // Column 0 is _value, the first entry in the projection; _date is fetched but not
            // read.
            value = cursor.getString(0);
        }
        cursor.close();

        return value;
    }

    //news table operation

    public long insertOrUpdateNews(String newsId, String title, String desc, String fullImage,
                                   String iconNewsImage, String createdOn, String newsImage) {
        // Same replace-on-conflict rule as insertOrUpdate, keyed by NewsID; all values are stored
        // as given, nulls included.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        cv.put(NewsColumns.NewsID, newsId);
        cv.put(NewsColumns.Title, title);
        cv.put(NewsColumns.Description, desc);
        cv.put(NewsColumns.FullNewsImage, fullImage);
        cv.put(NewsColumns.IConNewsImage, iconNewsImage);
        cv.put(NewsColumns.CreatedOn, createdOn);
        cv.put(NewsColumns.NewsImage, newsImage);

        return db.insertWithOnConflict(TBL_NAME_NEWS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns a live cursor over all news rows in table order; the caller must close it.
     */
    public Cursor getAllNewsDetails() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(TBL_NAME_NEWS, null, null, null, null, null, null);
    }

    /**
     * Maps every news row to a News object, then sorts the list by CreatedOn, newest first.
     */
    public List<News> getNewsContentName() {
        List<News> detailsList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TBL_NAME_NEWS, null,
                null , null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    News news = new News();
                    news.setNewsID(cursor.getString(cursor.getColumnIndex(NewsColumns.NewsID)));
                    news.setTitle(cursor.getString(cursor.getColumnIndex(NewsColumns.Title)));
                    news.setDescription(cursor.getString(cursor.getColumnIndex(NewsColumns.Description)));
                    news.setFullNewsImage(cursor.getString(cursor.getColumnIndex(NewsColumns.FullNewsImage)));
                    news.setIConNewsImage(cursor.getString(cursor.getColumnIndex(NewsColumns.IConNewsImage)));
                    news.setNewsImage(cursor.getString(cursor.getColumnIndex(NewsColumns.NewsImage)));
                    news.setCreatedOn(cursor.getString(cursor.getColumnIndex(NewsColumns.CreatedOn)));
                    detailsList.add(news);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // CreatedOn must look like 2000-01-31T09:30:00; trailing text such as fractional seconds
        // is ignored by parse, but a leading mismatch throws.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Collections.sort(detailsList, new Comparator<News>() {
            @Override
            public int compare(News news1, News news2) {
                // If either value is null or unparsable, the pair compares as equal (0), so those
                // items keep their relative cursor order.
                try {
                    return dateFormat.parse(news2.getCreatedOn()).compareTo(dateFormat.parse(news1.getCreatedOn()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        return detailsList;
    }


    public void deleteAllNewsRows() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TBL_NAME_NEWS, null, null);
    }

    // news tables
    public interface NewsColumns {

        String NewsID = "NewsID";
        String Title = "Title";
        String Description = "Description";
        String NewsImage = "NewsImage";
        String CreatedOn = "CreatedOn";
        String IConNewsImage = "IConNewsImage";
        String FullNewsImage = "FullNewsImage";
    }

    /**
     * Column names for content_details; CONTENT_DESCRIPTION maps to "Description", the same name
     * as the news column but in a different table.
     */
    public interface Columns {


        public static final String CONTENT_ID = "ContentID";
        public static final String CATEGORY_NAME = "CategoryName";
        public static final String CONTENT_DETAILS_ID = "ContentDetailsID";

        public static final String PROPERTY_VALUE = "PropertyValue";
        public static final String LAST_UPDATE_OF_UPDATION = "LastUpdateOfUpdation";
        public static final String CONTENT_DESCRIPTION = "Description";
        public static final String PROPERTY_DESCRIPTION = "PropertyDescription";
        public static final String PROPERTY_NAME = "PropertyName";


    }

    /**
     * Leading underscores are part of the real column names in the others table.
     */
    public interface Others {
        public static final String KEY = "_key";
        public static final String VALUE = "_value";
        public static final String DATE = "_date";
    }
}
