/*
 * Tests that the bundled contents zip installs, that its files are served by name, and that
 * install and version comparison behave as expected. Each test starts from a reset manager
 * configured with a version file and a default contents directory. Each install or load is
 * followed by an idle of the main looper, so callbacks posted there have run before the result is
 * read. Loads report through a listener that records every callback, and the helper returns the
 * newest one.
 */
package net.sytador.qlibrary.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The bundled default contents: installed once from the asset zip, then served by path. */
@RunWith(RobolectricTestRunner.class)
public class ContentsManagerTest {
    /**
     * Each entry holds isLast, the load data and the parsed object; the count argument is not
     * kept.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final OnContentsManagerListener listener = new OnContentsManagerListener() {
        @Override
        public <T> void onContentsLoaded(boolean isLast, int count, ContentsLoadData data, T obj) {
            answers.add(new Object[]{isLast, data, obj});
        }
    };
    private ContentsManager manager;

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        ContentsPreferenceManager.newInstance(ctx, "SG");
        manager = ContentsManager.getInstance();
        manager.init(new ContentsManagerConfiguration.Builder(ctx, "", "key", "app", null)
                .contentsVersionFileName("contents_version.json").setDefaultContentsDir("__defaultContentsZip").build(), "ua");
        // After a reset, the next install unpacks the zip again; installsOnceUntilReset relies on
        // this.
        manager.resetContentsBeforeInitDefaultZip("sg", true);
    }

    private boolean install() {
        // A one-element array, so the lambda can write the result.
        boolean[] ok = {false};
        manager.initializeContentsWithDefaultZip("qshop_and_sg.zip", this, s -> ok[0] = s);
        ShadowLooper.idleMainLooper();
        return ok[0];
    }

    private Object[] load(String name, String file) {
        manager.getContentsDeserializeObject(this, name, file, Map.class, listener);
        ShadowLooper.idleMainLooper();
        return answers.get(answers.size() - 1);
    }

    @Test
    public void installsBundledZipAndServesAFile() {
        assertTrue(install());
        assertTrue(manager.isContestsInstalled());
        Object[] answer = load("ContentsAppInfo", "Contents.json");
        assertTrue((Boolean) answer[0]);
        assertTrue(String.valueOf(((Map<?, ?>) answer[2]).get("openApiUrl")).startsWith("http://127.0.0.1"));
    }

    @Test
    public void missingFileGivesNoObject() {
        install();
        Object[] answer = load("ContentsAppInfo", "Nope.json");
        assertNull(answer[2]);
        // A missing file gives an empty contents path as well as a null object.
        assertEquals("", ((ContentsLoadData) answer[1]).getContentsPath());
    }

    @Test
    public void installsOnceUntilReset() throws Exception {
        install();
        File file = new File(((ContentsLoadData) load("ContentsAppInfo", "Contents.json")[1]).getContentsPath());
        try (Writer w = new FileWriter(file)) {
            w.write("{\"openApiUrl\":\"kept\"}");
        }
        // The edit survives this second install, which shows an installed state blocks
        // reinstalling.
        install();
        assertEquals("{\"openApiUrl\":\"kept\"}", ContentsUtils.readContentsFile(null, file.getPath()));
        manager.resetContentsBeforeInitDefaultZip("sg", true);
        install();
        // After the reset, the file holds the zip's copy again.
        assertFalse(ContentsUtils.readContentsFile(null, file.getPath()).contains("kept"));
    }

    @Test
    public void versionsCompareAsNumbers() {
        // As strings "10" sorts before "9", so a positive result shows a numeric comparison.
        assertTrue(ContentsUtils.compareVersion("10", "9") > 0);
        assertEquals(0, ContentsUtils.compareVersion("3", " 3 "));
        // An empty version ranks below "1".
        assertTrue(ContentsUtils.compareVersion("", "1") < 0);
    }
}
