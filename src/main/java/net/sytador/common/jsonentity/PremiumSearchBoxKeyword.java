package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.BannerSortable;
import net.sytador.common.utils.QMathUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A keyword the search box shows as an ad, with its display period and the ship-to, language and
 * gender it targets.
 */
public class PremiumSearchBoxKeyword implements KeywordBanner, BannerSortable {

    @SerializedName("Keyword")
    public String keyword;

    @SerializedName("Title")
    public String title;

    @SerializedName("Link")
    public String link;

    @SerializedName("StartDate")
    public String startDate;

    @SerializedName("EndDate")
    public String endDate;

    @SerializedName("Country")
    public String country;

    @SerializedName("ExcludeCountry")
    public String excludeCountry;

    @SerializedName("Language")
    public String language;

    @SerializedName("Gender")
    public String gender;

    @SerializedName("Priority")
    public String priority;

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLink() {
        return link;
    }

    /**
     * Shown while now lies within [StartDate, EndDate] ("yyyy-MM-dd HH:mm:ss"); an empty bound is
     * open, a bound that does not parse hides the keyword.
     */
    @Override
    public boolean canShow() {
        long now = System.currentTimeMillis();
        try {
            if (!TextUtils.isEmpty(startDate) && now < parse(startDate)) return false;
            if (!TextUtils.isEmpty(endDate) && now > parse(endDate)) return false;
        } catch (ParseException e) {
            return false;
        }
        return !TextUtils.isEmpty(keyword);
    }

    private static long parse(String date) throws ParseException {
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date);
        return d.getTime();
    }

    /** Country is a "|"-separated list; ALL matches only a list of exactly ALL. */
    @Override
    public boolean matchesCountry(String shipTo) {
        return matches(country, shipTo);
    }

    @Override
    public boolean matchesExcludeCountry(String shipTo) {
        return matches(excludeCountry, shipTo);
    }

    private static boolean matches(String list, String shipTo) {
        if (TextUtils.isEmpty(list)) return false;
        if ("ALL".equalsIgnoreCase(shipTo)) return "ALL".equalsIgnoreCase(list);
        for (String code : list.split("\\|")) {
            if (code.equalsIgnoreCase(shipTo)) return true;
        }
        return false;
    }

    @Override
    public boolean matchesLanguage(String langCode) {
        return langCode != null && langCode.equalsIgnoreCase(language);
    }

    /** ALL matches everyone; otherwise "M" wants MALE and any other value FEMALE. */
    @Override
    public boolean matchesGender(String g) {
        if ("ALL".equalsIgnoreCase(gender)) return true;
        return "M".equalsIgnoreCase(g) ? "MALE".equalsIgnoreCase(gender) : "FEMALE".equalsIgnoreCase(gender);
    }

    @Override
    public int getPriority() {
        return QMathUtils.parseInt(priority, 0);
    }

    /** Ties on priority are broken at random, as for the other sortable banners. */
    @Override
    public int getSecondaryPriority() {
        int base = getPriority() * 1000;
        return base + (int) (Math.random() * (base + 999));
    }
}
