package net.sytador.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Service nations of the shopping app. The current one is kept by DefaultDataManager.
 */
public enum ServiceNationType {
    QB, SG, US, M18, CN, HK, ID, MY, IN;

    /** Nation for a code such as "sg" or "SG"; null when the code names no nation. */
    public static ServiceNationType get(String code) {
        if (TextUtils.isEmpty(code)) return null;
        for (ServiceNationType type : values()) {
            if (type.name().equalsIgnoreCase(code.trim())) return type;
        }
        return null;
    }

    /** True when the current service nation is one of the given nations. */
    public static boolean containsTargetNation(ServiceNationType... targets) {
        Context con = CommApplication.sAppContext;
        if (con == null || targets == null) return false;
        ServiceNationType current = DefaultDataManager.getInstance(con).getServiceNationType(con);
        for (ServiceNationType target : targets) {
            if (target != null && target == current) return true;
        }
        return false;
    }

    /**
     * Nation a url belongs to: a "nation" parameter, or a host label that names a nation
     * (m.sg.example, www.shop.my); else the current service nation.
     */
    public static ServiceNationType getTargetNation(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            ServiceNationType byParam = null;
            try {
                byParam = get(uri.getQueryParameter("nation"));
            } catch (UnsupportedOperationException ignored) {
            }
            if (byParam != null) return byParam;
            String host = uri.getHost();
            if (host != null) {
                for (String label : host.split("\\.")) {
                    ServiceNationType type = get(label);
                    if (type != null) return type;
                }
            }
        }
        return DefaultDataManager.getInstance(context).getServiceNationType(context);
    }

    /** A move to another nation is possible for a known nation outside the separate CN/HK/M18 services. */
    public static boolean canChangeNation(Context context, String nationCode) {
        ServiceNationType target = get(nationCode);
        return target != null && target != CN && target != HK && target != M18;
    }
}
