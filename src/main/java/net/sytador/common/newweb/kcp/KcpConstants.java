package net.sytador.common.newweb.kcp;

import android.net.Uri;

/**
 * State of a KCP card payment: set when the card app returns through the "kcppay" scheme, with
 * the uri it returned.
 */
public class KcpConstants {

    private static KcpConstants sInstance;

    public boolean b_type = false;
    public Uri m_uriResult;

    private KcpConstants() {
    }

    public static synchronized KcpConstants getInstance() {
        if (sInstance == null) {
            sInstance = new KcpConstants();
        }
        return sInstance;
    }
}
