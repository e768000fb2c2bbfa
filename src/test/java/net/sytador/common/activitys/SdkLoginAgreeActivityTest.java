/*
 * Robolectric tests of the consent screen that a partner app opens to sign in with the member's
 * account. setUp signs a member in through PreferenceLoginManager and installs a partner package
 * whose certificate matches PARTNER_SIGNATURE. start() then opens the screen with the partner's
 * request extras, and the tests check the app info loaded from the server, the result broadcast on
 * agree, and the refusal on a signature mismatch. Two sign-in paths are also covered, where a
 * consent link passes through IntroBannerActivity while signed out. idleUntil lets the background
 * loads finish, and next() picks the wanted Intent out of those the app started.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.newweb.RelatedLoginActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.web.QooJsBridge;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The consent screen of a partner app signing in with the shop account (app info from the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginAgreeActivityTest {
    /** The SHA-1 of the partner's certificate ("partner-release" here), as stub-data.json registers it. */
    private static final String PARTNER_SIGNATURE = "2C:2F:9F:97:B8:83:1E:D6:F9:1D:1F:39:08:3F:8F:C4:5F:96:6E:B9";
    /**
     * The application of the current test, used for preferences, the package manager and every
     * Intent.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Called before any screen starts, so the app info and sign-in calls reach StubApi's
        // server.
        StubApi.use();
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(ctx);
        login.setLoginKeyValue("stub-member-1");
        String member = "{\"UserName\":\"Stub Member\",\"UserEmail\":\"member@example.sg\",\"Gender\":\"F\",\"UserGrade\":\"3\"}";
        // The member JSON is stored Base64-encoded, and NO_WRAP keeps the encoding free of line
        // breaks.
        login.setLoginInfoValue(Base64.encodeToString(member.getBytes(), Base64.NO_WRAP), true);
        // Every test starts with the partner package installed, whichever package it then names.
        install("com.example.partner", "partner-release");
    }

    /**
     * Registers a package with the shadow package manager whose only signature is the UTF-8 bytes
     * of the given text, so a lookup of that package returns this certificate.
     */
    private void install(String pkg, String certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {new Signature(certificate.getBytes(StandardCharsets.UTF_8))};
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /**
     * Opens the consent screen as a partner request would, carrying the package, key, code, SDK
     * version, claimed signature and callback URI as extras.
     */
    private SdkLoginAgreeActivity start(String pkg, String signature) {
        Intent intent = new Intent(ctx, SdkLoginAgreeActivity.class).putExtra("appPkg", pkg)
                .putExtra("appKey", "stub-partner-key").putExtra("appCode", "3001").putExtra("sdkVersion", "1.0")
                .putExtra("appSignature", signature).putExtra("callbackUri", "partner://login");
        return Robolectric.buildActivity(SdkLoginAgreeActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper in 100 ms steps with 50 ms real sleeps, for at most 100 rounds, until
     * the condition holds. It returns quietly on timeout, so the assertion after it reports the
     * failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void matchingSignatureShowsTheAppAndAgreeSendsTheMembersBasicAndEmailInfo() throws Exception {
        SdkLoginAgreeActivity activity = start("com.example.partner", PARTNER_SIGNATURE);
        TextView title = activity.findViewById(R.id.app_title);
        // The title arrives with the app info loaded in the background, so the test waits for it
        // before comparing.
        idleUntil(() -> title.getText().length() > 0);
        assertEquals("Stub Partner App", title.getText().toString());
        // The name shown is the UserName of the login info stored in setUp.
        assertEquals("Stub Member", ((TextView) activity.findViewById(R.id.user_id_text)).getText().toString());

        activity.findViewById(R.id.agree_button).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The result is the latest broadcast the application sent.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT", result.getAction());
        // The broadcast is addressed to the requesting package only.
        assertEquals("com.example.partner", result.getPackage());
        String info = result.getStringExtra("loginInfo");
        assertTrue(info, info.contains("Stub Member") && info.contains("member@example.sg"));
        // The grade key stays out of the result, so only the basic and email fields are sent.
        assertFalse(info, info.contains("buyer_gr"));
        assertTrue(activity.isFinishing());
    }

    /** Another app names its own package with the partner's key and signature: its certificate is not the partner's. */
    @Test
    public void wrongSignatureIsRefused() throws Exception {
        // The other package is installed with its own certificate, while the request below carries
        // the partner's signature.
        install("com.example.other", "other-app");
        SdkLoginAgreeActivity activity = start("com.example.other", PARTNER_SIGNATURE);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.sdk_error_alert), shadowOf(alert).getMessage().toString());
        // After the refusal the title stays empty, so no app info is shown.
        assertEquals("", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
    }

    /** A consent link with nobody signed in: the login page first, and once it has signed the member in, the consent with that member. */
    @Test
    public void signedOutConsentLinkSignsInFirst() throws Exception {
        // the member of setUp, as the login page will hand it over
        String member = Base64.encodeToString(PreferenceLoginManager.getInstance(ctx).getLoginInfoJson().getBytes(), Base64.NO_WRAP);
        // Cleared only after the member is read above, because getLoginInfoJson reads the very
        // values cleared here.
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("");
        PreferenceLoginManager.getInstance(ctx).setLoginInfoValue("", false);
        String link = "qoo10://qLogin?appPkg=com.example.partner&appKey=stub-partner-key&appCode=3001&sdkVersion=1.0"
                + "&appSignature=" + PARTNER_SIGNATURE + "&callbackUri=partner";
        // Only create() is driven, and the Intents it starts are read through next() below.
        Robolectric.buildActivity(IntroBannerActivity.class, new Intent(ctx, IntroBannerActivity.class).putExtra("scheme_info_param", link)).create();
        // next() passes over any other Intents started first and consumes them.
        Intent signIn = next(RelatedLoginActivity.class);
        assertEquals(AppInitializer.sApplicationInfo.getLoginUrl(), signIn.getStringExtra("url"));

        // the login page signs the member in through the app's bridge; the link is then opened again
        RelatedLoginActivity page = Robolectric.buildActivity(RelatedLoginActivity.class, signIn).setup().get();
        ((QooJsBridge) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface(QooJsBridge.NAME)).saveLoginKeyValue("stub-member-1", true, member);
        // Runs the work the bridge call posted, which starts the Intent reopening the link.
        shadowOf(Looper.getMainLooper()).idle();
        // The reopening Intent names no class, so next(null) picks it out by its missing
        // component.
        Intent view = next(null);
        assertEquals(link, view.getDataString());

        // The link is fed back to IntroBannerActivity, which now finds a member signed in and
        // opens the consent screen.
        Robolectric.buildActivity(IntroBannerActivity.class, new Intent(ctx, IntroBannerActivity.class).putExtra("scheme_info_param", view.getDataString())).create();
        SdkLoginAgreeActivity activity = Robolectric.buildActivity(SdkLoginAgreeActivity.class, next(SdkLoginAgreeActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.app_title);
        idleUntil(() -> title.getText().length() > 0);
        assertEquals("Stub Member", ((TextView) activity.findViewById(R.id.user_id_text)).getText().toString());
    }

    /** The next started Activity of that class (null: an intent without a class, such as a link). */
    private Intent next(Class<?> cls) {
        // Pops started Intents one at a time until one matches or none are left. Non-matching
        // Intents are dropped, so a later call never sees them. A null class matches only Intents
        // without a component.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            String name = i.getComponent() == null ? null : i.getComponent().getClassName();
            if (cls == null ? name == null : cls.getName().equals(name)) return i;
        }
        return null;
    }

    /** A related app signs the member in and moves on to a consent link: the home runs the link, and the consent shows the member. */
    @Test
    public void relatedAppSignInMovesOnToTheConsent() throws Exception {
        PreferenceLoginManager.getInstance(ctx).setLoginKeyValue("");
        PreferenceLoginManager.getInstance(ctx).setLoginInfoValue("", false);
        String consent = "qoo10://qLogin?appPkg=com.example.partner&appKey=stub-partner-key&appCode=3001&sdkVersion=1.0"
                + "&appSignature=" + PARTNER_SIGNATURE + "&callbackUri=partner";
        // Uri.encode escapes the consent link's & and = characters, so its parameters stay inside
        // moveUrl and do not become parameters of the outer link.
        String link = "qoo10://relatedAppLogin?gmktMemberKey=stub-member-1&gmktMemberNameCode=Stub%20Member&nation=SG&moveUrl=" + Uri.encode(consent);
        Robolectric.buildActivity(IntroBannerActivity.class, new Intent(ctx, IntroBannerActivity.class).putExtra("scheme_info_param", link)).create();
        // ShoppingMainActivity is where the moveUrl is run, so its create() is what starts the
        // consent screen.
        Robolectric.buildActivity(ShoppingMainActivity.class, next(ShoppingMainActivity.class)).create();
        SdkLoginAgreeActivity activity = Robolectric.buildActivity(SdkLoginAgreeActivity.class, next(SdkLoginAgreeActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.app_title);
        // Waiting on the title means the app info has loaded before the member name is checked.
        idleUntil(() -> title.getText().length() > 0);
        assertEquals("Stub Member", ((TextView) activity.findViewById(R.id.user_id_text)).getText().toString());
    }
}
