/*
 * Loads the native library "common" when the class initializes so the native getCheckData can be
 * bound; if the standard lookup fails, it retries from a fixed absolute path.
 */
package net.sytador.common.utils;

import android.content.Context;

import java.io.File;

public class CommonNDK {

    static {

        try {
            System.loadLibrary("common");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();

            LoadLibrary();
        }
    }

    public native String getCheckData(Context context, String packageName);

    /**
     * Returns true only when the file exists and System.load succeeds; load errors are printed and
     * give false.
     */
    public static boolean LoadLibrary() {

        File file = new File("/data/data/net.sytador.shopping.sg/lib/libcommon.so");

        if (file.exists() == true) {
            try {
                System.load("/data/data/net.sytador.shopping.sg/lib/libcommon.so");
                return true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
