package net.sytador.common.utils;

/**
 * A screen that records itself as the referer of the next page.
 */
public interface RefererRecordable {

    enum RefererType {
        HOME, CATEGORY, SEARCHCATEGORY, SEARCHTOTAL, SEARCHIMAGE, TODAYSVIEW, QBOX, BESTSELLER, TODAYSSALE
    }

    void recodeReferer(boolean setTrackingData);
}
