/*
 * Feeds each scheme URI into a `ShoppingSchemeController` whose action methods are overridden to
 * record their calls, then compares the recorded list with the expected one. This exercises the
 * controller's parsing and dispatch without opening any screen. The last test checks
 * `ServiceNationType.getTargetNation` on plain page links.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How scheme links are read into the app's actions, and which nation a linked page belongs to. */
@RunWith(RobolectricTestRunner.class)
public class SchemeRulesTest {

    /** Records each action with its arguments. */
    private static List<String> run(String scheme) {
        // The list is filled while `init` runs and is read straight after, so the assertions
        // expect dispatch to happen within that call.
        List<String> calls = new ArrayList<>();
        // Each override turns its call into one string: the action name followed by the arguments
        // the tests check, separated by spaces.
        new ShoppingSchemeController() {
            public void _moveTab(String index, String url) { calls.add("moveTab " + index + " " + url); }
            public void _search(String keyword) { calls.add("search " + keyword); }
            public void _executeScanQR() { calls.add("scanQR"); }
            public void _searchCategory(CategoryInfoEntity c) {
                // Both arrays are printed with `Arrays.toString`. The expected "[G1, 100, 200, ][,
                // Fashion, Bags, ]tote" shows that the codes hold the group code, the large code,
                // the medium code and an empty slot. It also shows that the names start and end
                // with empty slots.
                calls.add("searchCategory " + Arrays.toString(c.getCategoryCodes()) + Arrays.toString(c.getCategoryNames()) + c.getKeyword());
            }
            public void _execute(String moveName, String moveUrl, String moveParam) { calls.add("execute " + moveName + " " + moveUrl + " " + moveParam); }
            public void changeSite(String site, String schemeData) { calls.add("changeSite " + site + " " + schemeData); }
            public void relatedAppLogin(String key, String nameCode, String nation, String moveUrl) { calls.add("relatedAppLogin " + key + " " + nameCode + " " + nation + " " + moveUrl); }
            public void appPay(String appPkg, String appKey, String appCode, String version, String signature, String callbackUrl, String orderNo, String query, String signature2) {
                // Only the order number, the query and the second signature are recorded, because
                // the `appPay` case asserts only these.
                calls.add("appPay " + orderNo + " " + query + " " + signature2);
            }
            public void appPaymentCallback(String id) { calls.add("appPaymentCallback " + id); }
            public void kakaoLink(String nextUrl) { calls.add("kakaoLink " + nextUrl); }
            public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
                calls.add("qLogin " + appPkg + " " + appKey + " " + appSignature + " " + callbackUri);
            }
            public void appLoginResult(String key, String nextUrl, String nationCode) { calls.add("appLoginResult " + key); }
            public void kcpCardPay(Uri uri) { calls.add("kcp " + uri); }
        }.init(scheme);
        return calls;
    }

    @Test
    public void schemesCallTheirActionWithDecodedParameters() {
        // %20 is decoded to a space before `_search` receives the keyword.
        assertEquals(Arrays.asList("search red shoes"), run("qoo10://search?keyword=red%20shoes"));
        // The url parameter is percent-decoded into a full address, and that address keeps its own
        // query.
        assertEquals(Arrays.asList("moveTab 2 https://www.example.sg/a?b=1"), run("qoo10://moveTab?index=2&url=https%3A%2F%2Fwww.example.sg%2Fa%3Fb%3D1"));
        // The missing url and param arrive as empty strings, which gives the two trailing spaces;
        // a null would have printed as "null".
        assertEquals(Arrays.asList("execute Qbox  "), run("qoo10://execute?type=Qbox"));
        assertEquals(Arrays.asList("searchCategory [G1, 100, 200, ][, Fashion, Bags, ]tote"),
                run("qoo10://searchCategory?group_code=G1&gdlc_cd=100&gdlc_nm=Fashion&gdmc_cd=200&gdmc_nm=Bags&keyword=tote"));
        // The callback URI is decoded, while the colon in the signature passes through unchanged.
        assertEquals(Arrays.asList("qLogin com.example.partner k1 AB:CD partner://cb"),
                run("qoo10://qLogin?appPkg=com.example.partner&appKey=k1&appSignature=AB:CD&callbackUri=partner%3A%2F%2Fcb"));
        // The query argument carries the whole raw query string, signature2 included, and
        // signature2 is also passed on its own.
        assertEquals(Arrays.asList("appPay 77 orderNo=77&x=1&signature2=s2 s2"), run("qoo10://appPay?orderNo=77&x=1&signature2=s2"));
        assertEquals(Arrays.asList(), run("qoo10://unknownAction?a=1"));
    }

    /** changeSite for the nation in use runs the scheme it carries at once; for another nation it asks to change. */
    @Test
    public void changeSiteRunsTheCarriedSchemeOnlyForTheCurrentNation() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The current nation comes from the stored default data, so the test does not depend on
        // which nation that is.
        String current = net.sytador.common.utils.database.DefaultDataManager.getInstance(ctx).getServiceNationType(ctx).name();
        // The inner scheme is encoded so that its '?' and '=' don't split the outer query.
        String inner = Uri.encode("qoo10://search?keyword=bag");
        // For the current nation the carried scheme is run directly, so only its search is
        // recorded and there is no `changeSite` call.
        assertEquals(Arrays.asList("search bag"), run("qoo10://changeSite?site=" + current + "&scheme=" + inner));
        // Any nation other than the current one will do: MY when the current one is SG, otherwise
        // SG.
        String other = "SG".equals(current) ? "MY" : "SG";
        assertEquals(Arrays.asList("changeSite " + other + " qoo10://search?keyword=bag"), run("qoo10://changeSite?site=" + other + "&scheme=" + inner));
    }

    @Test
    public void linkedPageNationComesFromItsNationParameterOrHost() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The nation parameter wins over the ".sg" host.
        assertEquals(ServiceNationType.MY, ServiceNationType.getTargetNation(ctx, "https://www.example.sg/a?nation=MY"));
        assertEquals(ServiceNationType.ID, ServiceNationType.getTargetNation(ctx, "https://m.id.example.com/a"));
        // A host that names no nation falls back to the stored service nation.
        assertEquals(net.sytador.common.utils.database.DefaultDataManager.getInstance(ctx).getServiceNationType(ctx),
                ServiceNationType.getTargetNation(ctx, "http://127.0.0.1:8080/gmkt.inc/Event/Sale.aspx"));
    }
}
