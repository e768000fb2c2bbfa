package net.sytador.common.shopping.main;

/**
 * A row that shows a countdown; the home adapter's timer calls it every minute.
 */
public interface TimeStamper {
    void refreshTimeStamp();
}
