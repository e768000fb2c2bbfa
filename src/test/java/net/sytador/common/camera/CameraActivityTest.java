/*
 * Robolectric tests of the media pick screen, configured by a JSON options string in the JSON_DATA
 * extra that names the tabs, the opening tab and a callback for each kind of result. Each test
 * drives one tab, waits with waitFor for the screen to finish itself, and then reads its result
 * Intent: CALL_BACK_KEY holds the callback's function name and JSON_DATA_KEY holds the upload or
 * link result as JSON. Child screens such as the photo preview and the video player are built by
 * hand from the recorded Intent, and their result is handed back with receiveResult. NATIVE
 * graphics mode gives real pixel data, so the sizes reported by the uploads follow from the
 * bitmaps made here.
 */
package net.sytador.common.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.activity.VideoPlayActivity;
import net.sytador.shopping.sg.tools.LaunchApp;
import net.sytador.shopping.sg.tools.StubApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The media pick module: a picture checked in the photo gallery tab or taken in the camera tab, a sent video, or a video link, is uploaded and its result returned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    /**
     * Advances the main looper 100 ms, then checks the condition, sleeping 50 ms of real time
     * between rounds so background uploads can run. It gives up after 150 rounds and returns
     * false, which the calling assertTrue turns into a failure.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A photo of that size in the media store. */
    private static void addPicture(Application app, int width, int height) throws Exception {
        // A single-colour bitmap of the requested size, written as a JPEG at quality 90. The file
        // name is fixed, so a second call in one test overwrites the first file.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers the file with the media store, where the gallery and camera tabs find it.
        LaunchApp.addPicture(app, file.getPath());
    }

    @Test
    public void checkedGalleryPictureIsUploadedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubApi.use();
        // Granted before the screen is set up, so the gallery tab can list the media store at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        addPicture(app, 120, 80);

        // Options open the photo tab with at most three picks, and send pictures to the onImages
        // callback with folder review.
        String options = "{\"tab_list\":[\"P\",\"L\"],\"selected_tab_type\":\"P\",\"max_image_select_cnt\":\"3\","
                + "\"image_callback\":{\"function\":\"onImages\",\"folder\":\"review\",\"basePath\":\"rv\"},\"link_callback\":{\"function\":\"onLink\"}}";
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra(CameraActivity.JSON_DATA, options)).setup().get();
        RecyclerView grid = camera.findViewById(R.id.recyclerView);
        // Exactly one grid cell appears, the picture added above.
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).findViewById(R.id.viewCheckBox).performClick();
        // Tapping the selected-count bar sends the checked pictures for upload.
        camera.findViewById(R.id.selectedCountLayout).performClick();

        assertTrue(waitFor(camera::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("onImages", result.getStringExtra(CameraActivity.CALL_BACK_KEY));
        JSONObject uploads = new JSONObject(result.getStringExtra(CameraActivity.JSON_DATA_KEY));
        // The count comes back as a string, "1" for the single checked picture.
        assertEquals("1", uploads.getString("upload_success_count"));
        JSONObject first = uploads.getJSONArray("upload_result_list").getJSONObject(0);
        // The uploaded path is /review/, eight digits, a slash, then a numeric name ending in
        // .jpg.
        assertTrue(first.getString("path"), first.getString("path").matches("/review/\\d{8}/\\d+\\.jpg"));
        // The converted width matches the 120 px picture, so it was not scaled down.
        assertEquals("120", first.getString("conv_width"));
    }

    @Test
    public void typedVideoLinkIsPreviewedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing "/api" from the API base gives the server root the link is built on.
        String host = StubApi.use().replace("/api", "");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String link = host + "/image/clip.mp4";
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 60, 40));
        // Gives the metadata retriever a frame for this exact link, so a thumbnail can be drawn
        // without a real video.
        ShadowMediaMetadataRetriever.addFrame(link, 1, frame);

        String options = "{\"tab_list\":[\"P\",\"L\"],\"selected_tab_type\":\"L\","
                + "\"image_callback\":{\"function\":\"onImages\",\"folder\":\"review\",\"basePath\":\"rv\"},\"link_callback\":{\"function\":\"onLink\"}}";
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra(CameraActivity.JSON_DATA, options)).setup().get();
        ((EditText) camera.findViewById(R.id.upload_link_edit)).setText(link);
        View upload = camera.findViewById(R.id.link_upload_btn);
        // The upload button only appears once the typed link has been checked, so the test waits
        // for it.
        assertTrue(waitFor(() -> upload.getVisibility() == View.VISIBLE));
        upload.performClick();

        assertTrue(waitFor(camera::isFinishing));
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("onLink", result.getStringExtra(CameraActivity.CALL_BACK_KEY));
        JSONObject linkResult = new JSONObject(result.getStringExtra(CameraActivity.JSON_DATA_KEY));
        assertEquals(link, linkResult.getString("link_url"));
        // The domain is the link's scheme and host, without the port or path.
        assertEquals("http://127.0.0.1", linkResult.getString("link_domain"));
        // The thumbnail is uploaded as a JPEG under the review folder on the same server.
        assertTrue(linkResult.getString("link_thumb"), linkResult.getString("link_thumb").matches(host + "/review/\\d{8}/\\d+\\.jpg"));
    }

    /** Without a device camera (no permission asked), take-photo takes the stand-in's picture, the newest of the media store. */
    @Test
    public void cameraTabTakesAPictureToThePreviewAndUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubApi.use();
        addPicture(app, 160, 90);
        String options = "{\"tab_list\":[\"C\",\"P\"],\"selected_tab_type\":\"C\",\"image_callback\":{\"function\":\"onImages\",\"folder\":\"review\"}}";
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra(CameraActivity.JSON_DATA, options)).setup().get();
        // Taking a photo starts the preview screen for a result, which the test then builds from
        // the recorded Intent.
        camera.findViewById(R.id.takePhotoBtn).performClick();
        assertTrue(waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null));
        IntentForResult preview = shadowOf(camera).getNextStartedActivityForResult();
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class, preview.intent).setup().get();
        // The upload control is found by its "UPLOAD" tag on the preview's window, not by id.
        detail.getWindow().getDecorView().findViewWithTag("UPLOAD").performClick();
        // Hands the preview's result back to the camera screen, which then uploads the picture.
        shadowOf(camera).receiveResult(preview.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertTrue(waitFor(camera::isFinishing));
        JSONObject uploads = new JSONObject(shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.JSON_DATA_KEY));
        // The width is 160, the size of the picture added at the start of this test.
        assertEquals("160", uploads.getJSONArray("upload_result_list").getJSONObject(0).getString("conv_width"));
    }

    /** The video screen's Send returns the video, which is encoded and uploaded under its file size limit. */
    @Test
    public void sentVideoIsEncodedUploadedAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubApi.use();
        File video = new File(app.getCacheDir(), "clip.mp4");
        // A 2048-byte file of zeros under a .mp4 name serves as the video file.
        Files.write(video.toPath(), new byte[2048]);
        // Only the video tab is offered, with a 360p size, a fileSize of 10000 and the onVideo
        // callback.
        String options = "{\"tab_list\":[\"V\"],\"selected_tab_type\":\"V\",\"video_callback\":"
                + "{\"function\":\"onVideo\",\"folder\":\"video\",\"videoSize\":\"360p\",\"fileSize\":\"10000\"}}";
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra(CameraActivity.JSON_DATA, options)).setup().get();
        // as the video tab opens a tapped video
        camera.startActivityForResult(new Intent(camera, VideoPlayActivity.class).putExtra("videoUri", video.getPath()), 80);
        // Takes the player Intent just recorded, so the player is built with the same videoUri
        // extra.
        IntentForResult play = shadowOf(camera).getNextStartedActivityForResult();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play.intent).setup().get();
        player.findViewById(R.id.send_btn).performClick();
        // Delivers the player's Send result to the camera screen, which starts the encode and
        // upload.
        shadowOf(camera).receiveResult(play.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());

        assertTrue(waitFor(camera::isFinishing));
        assertEquals("onVideo", shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.CALL_BACK_KEY));
        JSONObject uploads = new JSONObject(shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.JSON_DATA_KEY));
        // The video path is /video/, eight digits, a slash, then a numeric name ending in .mp4.
        assertTrue(uploads.toString(), uploads.getJSONArray("upload_result_list").getJSONObject(0).getString("path").matches("/video/\\d{8}/\\d+\\.mp4"));
    }

    /** A link that leads nowhere shows the no-link message. */
    @Test
    public void badLinkShowsTheNoLinkMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String host = StubApi.use().replace("/api", "");
        // Only a link callback is given, since this test never uploads a picture.
        String options = "{\"tab_list\":[\"P\",\"L\"],\"selected_tab_type\":\"L\",\"link_callback\":{\"function\":\"onLink\"}}";
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra(CameraActivity.JSON_DATA, options)).setup().get();
        ((EditText) camera.findViewById(R.id.upload_link_edit)).setText(host + "/no-such-page");
        TextView noLink = camera.findViewById(R.id.upload_no_link_text);
        // The message appears only after the typed link has been checked, so the test waits for it
        // to become visible.
        assertTrue(waitFor(() -> noLink.getVisibility() == View.VISIBLE));
        assertEquals(app.getString(R.string.upload_no_link_text), noLink.getText().toString());
    }
}
