package net.sytador.qlibrary.utils;

import java.util.ArrayList;

/**
 * Stored pushes, oldest first.
 */
public class PushDataList extends ArrayList<PushData> {
}
