package net.sytador.common.utils.managers;

import net.sytador.common.utils.network.VolleyRequestHelper;

/**
 * Open API addresses for the QStyle-era screens: the same addresses VolleyRequestHelper gives.
 */
public class QstyleOpenAPIManager {

    public String getOpenAPIFullUrl(String methodName) {
        return VolleyRequestHelper.getOpenAPIFullUrl(methodName);
    }
}
