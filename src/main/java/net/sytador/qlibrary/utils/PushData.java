package net.sytador.qlibrary.utils;

import java.util.HashMap;

/**
 * One received push as it was stored: "date" (when it arrived) and "msg" (its data as JSON).
 */
public class PushData extends HashMap<String, Object> {
}
