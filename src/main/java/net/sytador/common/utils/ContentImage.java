package net.sytador.common.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a contents image: a file name under the contents directory, or a full url.
 */
public class ContentImage {

    /** A name under the contents directory; a name that is already a url loads from the web. */
    public void display(ImageView imageView, String contentsDirPath, String imageName) {
        if (TextUtils.isEmpty(imageName)) return;
        if (imageName.startsWith("http://") || imageName.startsWith("https://")) {
            display(imageView, imageName);
            return;
        }
        String path = TextUtils.isEmpty(contentsDirPath) ? imageName : new File(contentsDirPath, imageName).getPath();
        new LocalImageTask(imageView).display(path);
    }

    public void display(ImageView imageView, String url) {
        Qoo10ImageLoader.getInstance().displayImage(url, imageView);
    }
}
