/*
 * Turns the actions of a parsed app scheme into calls on abstract hooks that a subclass
 * implements. init keeps the raw scheme string and then hands it to SchemeActionController.
 * actionPerporm gets an action name and its parameter map, matches the name without regard to
 * case, and reads each parameter through get, so the hooks never receive null. Only apppay and
 * kcppay read the raw scheme kept by init, and changesite for the current nation feeds its inner
 * scheme back through init.
 */
package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * The shopping app's scheme actions. Each action of a scheme calls the method of the same name;
 * a missing parameter comes as "". A changeSite scheme for the nation already in use runs the
 * scheme it carries at once.
 */
public abstract class ShoppingSchemeController extends SchemeActionController {

    /**
     * Raw scheme from the latest init call; the apppay and kcppay cases parse it again as a Uri.
     */
    private String mSchemeData;

    public abstract void _moveTab(String index, String url);

    public abstract void _search(String keyword);

    public abstract void _executeScanQR();

    public abstract void _searchCategory(CategoryInfoEntity categoryInfoEntity);

    public abstract void _execute(String moveName, String moveUrl, String moveParam);

    public abstract void changeSite(String site, String schemeData);

    public abstract void relatedAppLogin(String gmktMemberKey, String gmktMemberNameCode, String nation, String moveUrl);

    public abstract void appPay(String appPkg, String appKey, String appCode, String version, String signature,
                                String callbackUrl, String orderNo, String query, String signature2);

    public abstract void appPaymentCallback(String id);

    public abstract void kakaoLink(String nextUrl);

    public abstract void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri);

    public abstract void appLoginResult(String key, String nextUrl, String nationCode);

    public abstract void kcpCardPay(Uri uri);

    @Override
    public void init(String schemeData) {
        // Stored before super.init, so that if actions are dispatched from there, apppay and
        // kcppay read this scheme and not an earlier one.
        mSchemeData = schemeData;
        super.init(schemeData);
    }

    @Override
    public void actionPerporm(String method, HashMap<String, String> datas) {
        // With no action name there is no call; an unknown name falls through to default and is
        // also ignored.
        if (method == null) return;
        // The name is case-folded, so "moveTab" and "MOVETAB" both reach the movetab case;
        // parameter keys are still matched exactly, as with "gmktMemberKey".
        switch (method.toLowerCase()) {
            case "movetab":
                _moveTab(get(datas, "index"), get(datas, "url"));
                break;
            case "search":
                _search(get(datas, "keyword"));
                break;
            case "scanqr":
            case "executescanqr":
                _executeScanQR();
                break;
            case "searchcategory":
                // Codes and names are parallel arrays by level: group, then gdlc, gdmc, gdsc. The
                // group level has a code but no name, so its name slot is "".
                _searchCategory(new CategoryInfoEntity(
                        new String[]{get(datas, "group_code"), get(datas, "gdlc_cd"), get(datas, "gdmc_cd"), get(datas, "gdsc_cd")},
                        new String[]{"", get(datas, "gdlc_nm"), get(datas, "gdmc_nm"), get(datas, "gdsc_nm")},
                        get(datas, "keyword")));
                break;
            case "execute":
                _execute(get(datas, "type"), get(datas, "url"), get(datas, "param"));
                break;
            case "changesite": {
                String site = get(datas, "site");
                String next = get(datas, "scheme");
                ServiceNationType current = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType(CommApplication.sAppContext);
                // For the same nation (compared without case) the site does not change, a
                // non-empty inner scheme is run again through init, and with no inner scheme
                // nothing happens. Any other nation goes to changeSite with the inner scheme,
                // which may be "".
                if (site.equalsIgnoreCase(current.name())) {
                    if (!TextUtils.isEmpty(next)) init(next);
                } else {
                    changeSite(site, next);
                }
                break;
            }
            case "relatedapplogin":
                relatedAppLogin(get(datas, "gmktMemberKey"), get(datas, "gmktMemberNameCode"), get(datas, "nation"), get(datas, "moveUrl"));
                break;
            case "apppay": {
                Uri uri = Uri.parse(mSchemeData);
                // The whole encoded query of the raw scheme is passed on beside the single fields;
                // a scheme with no query gives "".
                String query = uri.getEncodedQuery() == null ? "" : uri.getEncodedQuery();
                appPay(get(datas, "appPkg"), get(datas, "appKey"), get(datas, "appCode"), get(datas, "version"), get(datas, "signature"),
                        get(datas, "callbackUrl"), get(datas, "orderNo"), query, get(datas, "signature2"));
                break;
            }
            case "apppaymentcallback":
                appPaymentCallback(get(datas, "id"));
                break;
            case "kakaolink":
                kakaoLink(get(datas, "nextUrl"));
                break;
            case "qlogin":
                qLogin(get(datas, "appPkg"), get(datas, "appKey"), get(datas, "appCode"), get(datas, "sdkVersion"),
                        get(datas, "appSignature"), get(datas, "callbackUri"));
                break;
            case "apploginresult":
                appLoginResult(get(datas, "key"), get(datas, "nextUrl"), get(datas, "nationCode"));
                break;
            case "kcppay":
                kcpCardPay(Uri.parse(mSchemeData));
                break;
            default:
                break;
        }
    }

    /**
     * A missing key or a null value becomes "", so a scheme without keyword calls _search("");
     * datas itself must not be null.
     */
    private static String get(HashMap<String, String> datas, String key) {
        String value = datas.get(key);
        return value == null ? "" : value;
    }
}
