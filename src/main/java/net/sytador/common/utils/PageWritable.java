package net.sytador.common.utils;

import android.view.View;

/**
 * A screen that can be written to the page history: its view, title and restore uri.
 */
public interface PageWritable {

    View getPageContainer();

    String getPageTitle();

    String getPageUri();
}
