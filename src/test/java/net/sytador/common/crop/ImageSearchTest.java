/*
 * Robolectric tests of image search: a picture fetched from the server set up by StubApi.use() is
 * put in the media store, then picked, cropped, given a category, uploaded and searched. Results
 * are checked on ImageSearchResultActivity. Each step's screen is built by hand from the Intent
 * the previous screen recorded, and results are handed back with receiveResult. One test checks
 * the crop box arithmetic of HighlightView directly, and two more reach the result screen from a
 * page link and from a keyword result list.
 */
package net.sytador.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.PageUri;
import net.sytador.shopping.sg.tools.LaunchApp;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Image search: a picture picked from the media store is cropped, uploaded, and searched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchTest {
    /**
     * The application of the current test.
     */
    private Context ctx;
    /**
     * The API base returned by StubApi.use(), from which the tests build image URLs and the
     * expected upload host.
     */
    private String api;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        api = StubApi.use();
    }

    /**
     * Advances the main looper in 100 ms steps with 50 ms real sleeps between rounds, for at most
     * 150 rounds. It returns whether the condition came true.
     */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A photo of the goods: the stand-in server's own picture of it, put into the media store. */
    private Uri photoOfGoods(String no) throws Exception {
        // Downloads the server's picture of the given goods number into a cache file. It then adds
        // that file to the media store and returns its Uri, which the test hands over as the
        // gallery's pick.
        File file = new File(ctx.getCacheDir(), "photo" + no + ".png");
        try (InputStream in = new URL(api + "/image/goods" + no + ".png").openStream();
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return LaunchApp.addPicture(ctx, file.getPath());
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndItsGoodsShown() throws Exception {
        Uri picture = photoOfGoods("610000001");
        ImageSearchActivity start = Robolectric.buildActivity(ImageSearchActivity.class).setup().get();
        start.findViewById(R.id.image_search_gallery_button).performClick();
        IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        // The pick is delivered by hand as RESULT_OK with the picture's Uri, as the gallery would.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // The crop screen is the next Intent started for a result after the pick.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, shadowOf(start).getNextStartedActivityForResult().intent).setup().get();
        // The crop view is ready only once the picture has loaded in the background.
        assertTrue(waitFor(() -> crop.getMCropView() != null));
        crop.findViewById(R.id.search_btn).performClick();
        // The category screen starts for a result after the search tap, so the test waits for that
        // Intent.
        assertTrue(waitFor(() -> shadowOf(crop).peekNextStartedActivityForResult() != null));
        IntentForResult select = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(SelectCategoryActivity.class.getName(), select.intent.getComponent().getClassName());

        SelectCategoryActivity category = Robolectric.buildActivity(SelectCategoryActivity.class, select.intent).setup().get();
        category.findViewById(R.id.select_category_search_button).performClick();
        // Once the category result is handed back, the crop screen starts the result list with a
        // plain startActivity, read on the next line.
        shadowOf(crop).receiveResult(select.intent, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        Intent results = shadowOf(crop).getNextStartedActivity();
        SearchInfo search = results.getParcelableExtra("searchHistory");
        assertNotNull(search);
        // The uploaded picture's URL is an http URL ending in /image_search_temp/, eight digits, a
        // slash and a numeric name ending in .jpg.
        assertTrue(search.getImageUrl(), search.getImageUrl().matches("http://\\S+/image_search_temp/\\d{8}/\\d+\\.jpg"));
        // The uploaded picture's host follows the test-API setting, as the upload host does.
        assertTrue(search.getImageUrl(), search.getImageUrl().startsWith(api.replace("/api", "/image_search_temp/")));

        ImageSearchResultActivity shown = Robolectric.buildActivity(ImageSearchResultActivity.class, results).setup().get();
        // Results show each goods' picture and price, nearest colour first: the dress (S$24.90) leads.
        assertTrue(waitFor(() -> shown.findViewById(R.id.image_price) != null));
        assertEquals("S$24.90", ((TextView) shown.findViewById(R.id.image_price)).getText().toString());
        // The header shows the uploaded picture back.
        assertTrue(waitFor(() -> ((ImageView) shown.findViewById(R.id.image_search_title_image)).getDrawable() != null));
    }

    /** The first crop box: 70% of the picture, centred; the box reports picture pixels at the bitmap scale. */
    @Test
    public void cropBoxStaysInsideThePictureAtItsScale() throws Exception {
        CropImageView view = new CropImageView(ctx, null);
        HighlightView box = new HighlightView(view);
        // The picture is 200 by 100 and the box 140 by 70, which is 70% on each side. It is
        // centred because (200 - 140) / 2 = 30 and (100 - 70) / 2 = 15.
        box.setup(view.getUnrotatedMatrix(), new Rect(0, 0, 200, 100), new RectF(30, 15, 170, 85), false, 50);
        assertEquals(new Rect(30, 15, 170, 85), box.getCropRect());
        // At scale 2 each coordinate doubles: 30, 15, 170 and 85 become 60, 30, 340 and 170.
        box.setBitmapScale(2f);
        assertEquals(new Rect(60, 30, 340, 170), box.getCropRect());
        box.setBitmapScale(1f);
        // Moving left by 100 and down by 500 is clamped to the picture while the box keeps its 140
        // by 70 size. Left stops at 0, so right is 140, and bottom stops at 100, so top is 30.
        box.moveBy(-100, 500);
        Rect moved = box.getCropRect();
        assertEquals(new Rect(0, 30, 140, 100), moved);
        // Growing the right edge by 500 stops at the picture's edge of 200, and the other edges
        // stay put.
        box.growBy(HighlightView.GROW_RIGHT_EDGE, 500, 0);
        assertEquals(new Rect(0, 30, 200, 100), box.getCropRect());
    }

    /** A goods picture's image search (a search result's picture, a page link) finds goods by that picture. */
    @Test
    public void goodsPictureFindsItsGoods() throws Exception {
        // The link carries the picture URL encoded as imageUrl, and the Intent it starts opens the
        // result screen directly.
        PageUri.startRestoreActivity(ctx, "qoo10://searchimage?imageUrl=" + Uri.encode(api + "/image/goods610000001.png"));
        ImageSearchResultActivity shown = Robolectric.buildActivity(ImageSearchResultActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> shown.findViewById(R.id.image_price) != null));
        // The same goods picture finds the same leading result as the picked photo.
        assertEquals("S$24.90", ((TextView) shown.findViewById(R.id.image_price)).getText().toString());
    }

    /** A keyword's results show the pictures of its goods; a tap on one opens the image search with that picture. */
    @Test
    public void resultListPictureOpensTheImageSearchWithIt() throws Exception {
        SearchTotalActivity list = Robolectric.buildActivity(SearchTotalActivity.class,
                new Intent(ctx, SearchTotalActivity.class).putExtra("keyword", "linen")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Each round scrolls to the last row, because RecyclerView only creates views for the
        // positions it lays out, so the related-picture view exists only once its row is on
        // screen.
        assertTrue(waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return list.findViewById(R.id.related_image_view) != null;
        }));
        list.findViewById(R.id.related_image_view).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(ImageSearchResultActivity.class.getName(), search.getComponent().getClassName());
        // The tap hands over the second goods' picture URL as the image to search.
        assertEquals(api + "/image/goods610000002.png", ((SearchInfo) search.getParcelableExtra("searchHistory")).getImageUrl());
    }
}
