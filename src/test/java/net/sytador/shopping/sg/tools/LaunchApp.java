package net.sytador.shopping.sg.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import net.sytador.stubs.api.StubApiServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the app under Robolectric (its host here), as a person would, and shows what it shows.
 * Steps come from -Dapp.args (see README), in order (a dialog left open is listed after the window's texts):
 *   uri=URI              start from a deep link (ACTION_VIEW, resolved by the manifest's intent filters)
 *   activity=CLASS       start a named Activity (default: the launcher)
 *   extra=KEY=VALUE      a String extra for that start (_ for a space, __ for _); intextra=KEY=N an int extra
 *   type=ID=TEXT         set the text of the view with that id name (use _ for spaces)
 *   click=ID             tap the view with that id name, else the one showing that text (_ for spaces; ID/TEXT: the one
 *                        inside the view with that id); a text field takes the focus, a view that takes no taps hands
 *                        the tap to the view around it (a list's row to its list, as an item click); an Activity it starts becomes
 *                        the shown one (the one before is paused), and one that finishes hands its result back to
 *                        the Activity below it, which resumes; one started with CLEAR_TOP and SINGLE_TOP while one of its
 *                        class is below gets the intent there (onNewIntent), the ones above it cleared
 *   scroll=ID            swipe the view with that id name (a list, a scroll view, a pager) by its own height, as a
 *                        person does, or sideways by its width where it scrolls only sideways; scroll=ID=TARGET swipes
 *                        it until the view with the id name or the text TARGET is on screen (or it can go no further)
 *   wait=MS              let the app run (main looper and network answers) for that long (default 2000 after each step)
 *   png=PATH             where to write the window's picture (default target/screenshots/app.png)
 *   picture=PATH         put a copy of that picture into the device's media store (empty at start); after the
 *                        start it also answers a picture pick (ACTION_PICK) the shown Activity waits for
 *   location=LAT,LNG     the device's location is on (GPS and network) with that last known fix
 *   allow                tap Allow on the system's dialog of the shown Activity's last permission request: the
 *                        Activity pauses under it, gets the permissions and their result, and resumes
 * It first starts the stand-in API server (stubs/) and points the app's test-API setting at it.
 * Not a *Test class, so `mvn test` skips it; it runs through main() (exec execution "run-app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private Activity shown;
    private ActivityController<? extends Activity> shownController;
    private final java.util.Deque<ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();
    private String latLng; // the device's location (location=); each context here has a LocationManager of its own

    @Test
    public void run() throws Exception {
        String[] steps = System.getProperty("app.args", "").trim().split("\\s+");
        Context ctx = RuntimeEnvironment.getApplication();
        decodeFirstPicture();
        // the app's API calls go to the stand-in server, through the app's own test-API setting
        String api = "http://127.0.0.1:" + StubApiServer.start() + "/api";
        // by reflection, so that the start command builds whichever classes the build list holds
        Object prefs = Class.forName("net.sytador.common.utils.database.DefaultDataManager")
                .getMethod("getInstance", Context.class).invoke(null, ctx);
        prefs.getClass().getMethod("setCurrentTestApi", String.class).invoke(prefs, api);
        System.out.println("Stand-in API server: " + api);
        Intent start = null;
        String png = "target/screenshots/app.png";
        int i = 0;
        for (; i < steps.length; i++) {
            String s = steps[i];
            if (s.startsWith("uri=")) {
                start = new Intent(Intent.ACTION_VIEW, Uri.parse(s.substring(4)));
                ResolveInfo ri = ctx.getPackageManager().resolveActivity(start, 0);
                if (ri == null) throw new IllegalArgumentException("no Activity takes " + s.substring(4));
                start.setClassName(ctx, ri.activityInfo.name);
            } else if (s.startsWith("activity=")) {
                start = new Intent().setClassName(ctx, s.substring(9));
            } else if (s.startsWith("extra=") && start != null) {
                String[] kv = s.substring(6).split("=", 2);
                start.putExtra(kv[0], kv[1].replace("__", "\0").replace('_', ' ').replace('\0', '_')); // __ stays _
            } else if (s.startsWith("intextra=") && start != null) {
                String[] kv = s.substring(9).split("=", 2);
                start.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (s.startsWith("png=")) {
                png = s.substring(4);
            } else if (s.startsWith("picture=")) {
                addPicture(ctx, s.substring(8));
            } else if (s.startsWith("location=")) {
                latLng = s.substring(9);
                locate(ctx);
            } else if (!s.isEmpty()) {
                break;
            }
        }
        if (start == null) start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        show(start);
        for (; i < steps.length; i++) {
            String s = steps[i];
            if (s.startsWith("type=")) {
                String[] kv = s.substring(5).split("=", 2);
                ((TextView) view(kv[0])).setText(kv[1].replace('_', ' '));
            } else if (s.startsWith("click=")) {
                View v = view(s.substring(6));
                v.requestFocus(); // as a tap does: a text field takes the focus
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent(); // the view around it takes the tap
                if (!v.isClickable() && v.getParent() instanceof AdapterView) { // a list's row: the list takes it as an item click
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
            } else if (s.startsWith("scroll=")) {
                String[] kv = s.substring(7).split("=", 2);
                scroll(view(kv[0]), kv.length > 1 ? kv[1] : null);
            } else if (s.startsWith("wait=")) {
                runFor(Long.parseLong(s.substring(5)));
                continue;
            } else if (s.startsWith("png=")) {
                png = s.substring(4);
                continue;
            } else if (s.startsWith("picture=")) {
                Uri picture = addPicture(ctx, s.substring(8));
                ShadowActivity.IntentForResult pick = shadowOf(shown).getNextStartedActivityForResult();
                if (pick != null && Intent.ACTION_PICK.equals(pick.intent.getAction())) {
                    shadowOf(shown).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
                }
            } else if (s.startsWith("location=")) {
                latLng = s.substring(9);
                locate(ctx);
                locate(shown);
            } else if (s.equals("allow")) { // the system's dialog covers the screen until Allow is tapped
                ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
                if (asked == null) throw new IllegalArgumentException("no permission request from " + shown.getClass().getName());
                shownController.pause();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length]; // PERMISSION_GRANTED (0) for each
                shown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                shownController.resume();
            }
            runFor(2000);
            follow();
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Shown: " + shown.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        printTexts(root, "  ");
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        File out = new File(png);
        out.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + cls.getName() + (intent.getData() != null ? " with " + intent.getData() : "")
                + (intent.getStringExtra("url") != null ? " url " + intent.getStringExtra("url") : "")); // a web page's WebView draws nothing here
        int clearSingleTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        for (ActivityController<? extends Activity> c : below) {
            if ((intent.getFlags() & clearSingleTop) == clearSingleTop && c.get().getClass() == cls && !c.get().isFinishing()) {
                // as on a device: the ones above it are cleared and it gets the intent (onNewIntent), shown again
                shownController.pause();
                while (below.peek() != c) below.pop();
                shownController = below.pop();
                shown = shownController.get();
                System.out.println("Back to " + cls.getName() + " (new intent)");
                shownController.newIntent(intent).resume();
                runFor(2000);
                follow();
                return;
            }
        }
        if (shownController != null) {
            shownController.pause(); // the shown one goes behind, as on a device
            if (!shown.isFinishing()) below.push(shownController);
        }
        shownController = Robolectric.buildActivity(cls, intent);
        locate(shownController.get());
        shownController.setup();
        shown = shownController.get();
        runFor(2000);
        follow();
    }

    /**
     * An Activity the shown one started (and the ones that one starts) becomes the shown one; a shown one that
     * finished hands its result to the one below it (when that one started it for a result), which is shown again.
     */
    private void follow() throws Exception {
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            show(next);
        } else if (shown.isFinishing()) {
            while (!below.isEmpty() && below.peek().get().isFinishing()) below.pop();
            if (below.isEmpty()) return;
            Activity done = shown;
            shownController = below.pop();
            shown = shownController.get();
            System.out.println("Back to " + shown.getClass().getName());
            try {
                shadowOf(shown).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // it was started without asking for a result
            }
            shownController.resume();
            runFor(2000);
            follow();
        }
    }

    private View view(String idName) {
        int slash = idName.indexOf('/'); // ID/TEXT: the view showing that text inside the view with that id
        Dialog dialog = openDialog(); // a shown dialog is on top and takes the taps
        View top = dialog != null ? dialog.getWindow().getDecorView() : shown.getWindow().getDecorView();
        View within = slash > 0 ? view(idName.substring(0, slash)) : top;
        String name = idName.substring(slash + 1);
        int id = slash > 0 ? 0 : shown.getResources().getIdentifier(name, "id", shown.getPackageName());
        View v = id == 0 ? null : top.findViewById(id);
        if (v == null) v = withText(within, name.replace('_', ' '));
        if (v == null) throw new IllegalArgumentException("no view with id or text " + idName + " in " + shown.getClass().getName());
        return v;
    }

    /** Swipes the view a page at a time, as a person does: once, or until the target is on screen or it ends. */
    private void scroll(View v, String target) throws InterruptedException {
        for (int page = 0; page < 100; page++) {
            if (target != null && onScreen(target)) return;
            boolean vertical = v.canScrollVertically(1) || v.canScrollVertically(-1);
            if (vertical ? !v.canScrollVertically(1) : !v.canScrollHorizontally(1)) break; // at its end
            if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(v.getHeight());
            else if (vertical) v.scrollBy(0, v.getHeight());
            else v.scrollBy(v.getWidth(), 0);
            runFor(300); // the rows it brings on screen are laid out and bound
            if (target == null) return;
        }
        if (target != null && !onScreen(target)) System.out.println("Scrolled to the end: no " + target + " on screen");
    }

    /** Whether a view with that id name or showing that text has a part on the screen. */
    private boolean onScreen(String target) {
        int id = shown.getResources().getIdentifier(target, "id", shown.getPackageName());
        View top = shown.getWindow().getDecorView();
        View found = id == 0 ? null : top.findViewById(id);
        if (found == null) found = withText(top, target.replace('_', ' '));
        return found != null && found.isShown() && found.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The dialog open on top of the shown Activity, or null. */
    private static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The first shown text view that shows exactly that text. */
    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the clock moves with the wait
            if (shown != null) { // a frame of the whole window (a 1x1 canvas clipped out all but the corner's views): a drawer's slide and a picture's cross-fade step on each frame
                View decor = shown.getWindow().getDecorView();
                Picture frame = new Picture();
                decor.draw(frame.beginRecording(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight())));
                frame.endRecording();
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }

    /**
     * Native graphics look up their java.nio classes on the first decode of a file; made on a pool thread (the app's
     * contents images) that look-up can fail and abort the run, so the first one is made here (on the main thread).
     */
    public static void decodeFirstPicture() throws IOException {
        File firstPng = File.createTempFile("first", ".png");
        try (OutputStream out = new FileOutputStream(firstPng)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(firstPng.getPath());
    }

    /** Turns the device's location (when given) on for that context: GPS and network, with the fix as their last known. */
    private void locate(Context ctx) {
        if (latLng == null) return;
        String[] ll = latLng.split(",");
        LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(ll[0]));
            fix.setLongitude(Double.parseDouble(ll[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** Puts a copy of a picture into the media store (Robolectric's), through the app's ContentResolver; returns its uri. */
    public static Uri addPicture(Context ctx, String path) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (path.endsWith(".png") ? "png" : "jpeg"));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        Uri uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = ctx.getContentResolver().openOutputStream(uri)) {
            Files.copy(new File(path).toPath(), out);
        }
        return uri;
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
