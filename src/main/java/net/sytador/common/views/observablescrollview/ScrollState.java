package net.sytador.common.views.observablescrollview;

/**
 * Direction of the last scroll of a list: UP when its content moved up (the user scrolled down
 * the list), DOWN for the reverse, STOP when it did not move.
 */
public enum ScrollState {
    STOP,
    UP,
    DOWN
}
