/*
 * Gives each binding variable name a fixed integer ID: _all is 0, and the others run from 1 to 9
 * in alphabetical order.
 */
package net.sytador.common;

public class BR {
    public static final int _all = 0;
    public static final int act = 1;
    public static final int adapter = 2;
    public static final int group = 3;
    public static final int holder = 4;
    public static final int isChecked = 5;
    public static final int item = 6;
    public static final int listener = 7;
    public static final int view = 8;
    public static final int vm = 9;
}
