/*
 * Tests the CMS sync and its local store under Robolectric. Each sync test runs
 * OmniKonnectService's work directly on the test thread. It then checks the database through
 * OmniKonnectDbHelper and looks for the update broadcast. The stub from TestSupport can refuse a
 * path, and those refusals are cleared after every test. Other tests call the helper's upsert,
 * delete and key-value methods directly, and one round-trips a small class through SimpleXmlUtils.
 */
package com.renlalix.cmslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvirio.xmlutils.SimpleXmlUtils;
import com.lanvirio.xmlutils.XmlCalendarConverter;
import com.renlalix.cmslibrary.model.ContentDetails;
import com.renlalix.cmslibrary.model.News;
import com.tallevia.tinytours.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class CmsLibraryTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();
    private final OmniKonnectDbHelper db = new OmniKonnectDbHelper(app);

    @After
    public void clearRefusals() {
        stub.clearRefusals();
    }

    /** Runs one sync as the service's worker thread does; true when it broadcast the update. */
    private boolean sync() {
        // onHandleIntent is called synchronously instead of starting the service, so the sync has
        // finished before the broadcasts are checked.
        Robolectric.buildIntentService(OmniKonnectService.class).create().get().onHandleIntent(new Intent());
        // Every broadcast sent so far in this test is scanned, and any one with the update action
        // counts.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (OmniKonnectService.OMNIKONNECT_DATA_UPDATE.equals(i.getAction())) return true;
        }
        return false;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (News n : db.getNewsContentName()) titles.add(n.getTitle());
        return titles;
    }

    @Test
    public void syncStoresContentAndNewsAndBroadcasts() {
        assertTrue(sync());
        // A full sync stores six details ids in this order and three news items.
        assertEquals(Arrays.asList("1101", "1102", "1201", "2101", "2102", "3101"), db.getAllContentDetailsIds());
        assertEquals(3, db.getNewsContentName().size());
    }

    @Test
    public void storeQueriesAfterSync() {
        sync();
        List<ContentDetails> fort = db.getContentDetailsContentName("Heritage", "Old Harbour Fort");
        // Index 1 is the fort's second stored property, which holds its opening hours.
        assertEquals("Open 9:00 to 17:30, closed on Mondays", fort.get(1).getPropertyValue());
        // The category must match as well as the content name, so the fort is not found under
        // Beaches.
        assertTrue(db.getContentDetailsContentName("Beaches", "Old Harbour Fort").isEmpty());
        // by name, newest update first; a null name takes every row
        List<ContentDetails> beach = db.getContentDetailsContentName("Lighthouse Beach");
        assertEquals("Image", beach.get(0).getPropertyName());
        assertEquals("About", beach.get(1).getPropertyName());
        List<ContentDetails> all = db.getContentDetailsContentName(null);
        // All six rows come back, from the newest update at index 0 to the oldest at index 5.
        assertEquals(6, all.size());
        assertEquals("2024-05-06T09:30:00", all.get(0).getLastDateOfUpdation());
        assertEquals("2024-02-27T11:20:00", all.get(5).getLastDateOfUpdation());
        assertEquals(Arrays.asList("Boat festival this weekend", "Lighthouse open at night",
                "Fort ramparts repaired"), titles());
    }

    @Test
    public void sameDetailsIdReplacesRowAndDeleteByIds() {
        // The second call uses the same details id, 3101, so it replaces this padded-name row. One
        // row named Fish Market Lane with value new remains.
        db.insertOrUpdate("Food", "31", " Fish Market Lane ", "3101", "old", "About", "d", "2024-02-27T11:20:00");
        db.insertOrUpdate("Food", "31", "Fish Market Lane", "3101", "new", "About", "d", "2024-03-01T08:00:00");
        db.insertOrUpdate("Food", "32", "Salt Pans", "3201", "pans", "About", "d", "2024-03-02T08:00:00");
        List<ContentDetails> lane = db.getContentDetailsContentName("Food", "Fish Market Lane");
        assertEquals(1, lane.size());
        assertEquals("new", lane.get(0).getPropertyValue());
        // Deleting 9999, an id that is not stored, has no effect, and 3101 is removed.
        db.deleteByIds(Arrays.asList("3101", "9999"));
        assertEquals(Arrays.asList("3201"), db.getAllContentDetailsIds());
    }

    @Test
    public void othersKeepLatestValuePerKey() {
        // A key never stored reads as null, and a later write to the same key replaces the earlier
        // value.
        assertNull(db.getOthersByKey("lastSync"));
        db.insertOrUpdateOthers("lastSync", "2024-05-01");
        db.insertOrUpdateOthers("lastSync", "2024-05-02");
        assertEquals("2024-05-02", db.getOthersByKey("lastSync"));
    }

    @Test
    public void refusedContentStillSyncsNews() {
        // With content refused, news is still stored and the broadcast still goes out, so the two
        // downloads do not depend on each other.
        stub.refuse("/CMSService/GetContentSync");
        assertTrue(sync());
        assertTrue(db.getAllContentDetailsIds().isEmpty());
        assertEquals(3, db.getNewsContentName().size());
    }

    @Test
    public void refusedNewsKeepsStoredNews() {
        db.insertOrUpdateNews("400", "Winter market", "d", "f", "i", "2024-01-05T10:00:00", "n");
        // With news refused, no broadcast is sent and the news stored beforehand stays. Content
        // still arrives, as the six ids show.
        stub.refuse("/CMSService/GetAllNews");
        assertFalse(sync());
        assertEquals(Arrays.asList("Winter market"), titles());
        assertEquals(6, db.getAllContentDetailsIds().size());
    }

    enum Tide { HIGH, LOW }

    /**
     * A small root class with a calendar and an enum field, used only to check how SimpleXmlUtils
     * writes and reads these types.
     */
    @Root(name = "visit")
    public static class Visit {
        @Element(name = "at")
        XMLGregorianCalendar at;
        @Element(name = "tide")
        Tide tide;
    }

    @Test
    public void xmlRoundTripWithCalendarAndEnumIgnoringCase() {
        Visit visit = new Visit();
        visit.at = XmlCalendarConverter.getXMLCalendar("2024-05-02T10:00:00Z");
        visit.tide = Tide.HIGH;
        String xml = SimpleXmlUtils.persist(visit);
        // The enum is written in lower case; passing xml as the message shows the full text when
        // the check fails.
        assertTrue(xml, xml.contains("<at>2024-05-02T10:00:00Z</at>") && xml.contains("<tide>high</tide>"));
        // Reading LoW back as Tide.LOW shows that enum names are matched without regard to case.
        Visit back = SimpleXmlUtils.read(Visit.class, xml.replace("high", "LoW"));
        // The calendar read back equals the one written, including its Z zone.
        assertEquals(visit.at, back.at);
        assertEquals(Tide.LOW, back.tide);
    }
}
