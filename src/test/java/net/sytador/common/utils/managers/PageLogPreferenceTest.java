/*
 * Checks that the page history puts the newest page first, keeps one entry per URI, trims to
 * `MAX_SIZE` and drops checked entries on `replaceData`.
 */
package net.sytador.common.utils.managers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import net.sytador.common.jsonentity.PageLogData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page history's order and limits. */
@RunWith(RobolectricTestRunner.class)
public class PageLogPreferenceTest {

    /**
     * The URI doubles as the title, so entries differ only by their ctg number.
     */
    private static PageLogData page(String uri) {
        PageLogData data = new PageLogData();
        data.uri = uri;
        data.title = uri;
        return data;
    }

    @Test
    public void newestFirstOnePerPageAtMostTwentyAndCheckedOnesDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();
        PageLogPreference log = PageLogPreference.newInstance(ctx);
        // The history is stored in preferences, so it is emptied first to start from a known list.
        log.clearData();
        // This adds 21 pages, ctg 0 to 20, one more than the limit.
        for (int i = 0; i < 21; i++) log.addData(page("qoo10://categorymap?ctg=" + i));
        // Re-adding ctg=5 moves it to the front instead of adding a second copy, so the size stays
        // at `MAX_SIZE`.
        log.addData(page("qoo10://categorymap?ctg=5"));

        ArrayList<PageLogData> list = log.getPageLogList();
        assertEquals(PageLogPreference.MAX_SIZE, list.size());
        assertEquals("qoo10://categorymap?ctg=5", list.get(0).getUri());
        assertEquals("qoo10://categorymap?ctg=20", list.get(1).getUri());
        // After trimming, the oldest remaining page is ctg=1.
        assertEquals("qoo10://categorymap?ctg=1", list.get(list.size() - 1).getUri()); // ctg=0 went first

        list.get(0).changeCheckState(true);
        // The checked entry, ctg=5, is removed when the list is written back, which leaves ctg=20
        // first.
        log.replaceData(list);
        assertEquals(PageLogPreference.MAX_SIZE - 1, log.getPageLogList().size());
        assertEquals("qoo10://categorymap?ctg=20", log.getPageLogList().get(0).getUri());
    }
}
