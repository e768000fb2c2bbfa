package net.sytador.common.utils;

import net.sytador.common.jsonentity.AppResourceInfoData;

/**
 * Nations the one shopping app serves, with the web pages of each nation's site.
 */
public enum OneAppsNation {
    SG(ServiceNationType.SG), MY(ServiceNationType.MY), ID(ServiceNationType.ID), US(ServiceNationType.US);

    public enum Type {
        MAIN("/")
        ;

        private final String path;

        Type(String path) {
            this.path = path;
        }
    }

    private final ServiceNationType nationType;

    OneAppsNation(ServiceNationType nationType) {
        this.nationType = nationType;
    }

    /** The page's url on this nation's web site. */
    public String getUrl(Type type) {
        String siteUrl = AppResourceInfoData.init(nationType).getWebSiteUrl();
        if (siteUrl.endsWith("/")) siteUrl = siteUrl.substring(0, siteUrl.length() - 1);
        return siteUrl + type.path;
    }
}
