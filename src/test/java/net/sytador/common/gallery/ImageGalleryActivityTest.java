/*
 * Starts the image gallery for one goods number and polls until its pager's adapter holds exactly
 * four pages, the count the server's data gives for that goods.
 */
package net.sytador.common.gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import net.sytador.common.R;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product image viewer, given a goods number, pages through the goods' images from the server. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    @Test
    public void showsTheGoodsImagesFromTheServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Called before the activity is built, so the gallery's first request already runs under
        // whatever StubApi.use configures.
        StubApi.use();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(ctx, ImageGalleryActivity.class).putExtra(ImageGalleryActivity.Constants.KEY_PRODUCT_NO, "610000001")).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_view_pager);
        // the goods' picture and one per keyword (dress, floral, summer)
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            // Each round advances the paused main looper by 100 ms of looper time, then sleeps 50
            // ms of real time so answers from other threads can be posted; 100 rounds bound the
            // wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            shown = pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
        }
        assertTrue(shown);
    }
}
