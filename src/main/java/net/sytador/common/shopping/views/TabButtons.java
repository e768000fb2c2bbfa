package net.sytador.common.shopping.views;

/**
 * The main screen's tab buttons. Their types name the tab that an "event_action_tab_change" event
 * switches to.
 */
public class TabButtons {

    public enum TabButtonTypes {
        HOME,
        CATEGORY,
        QBOX
    }
}
