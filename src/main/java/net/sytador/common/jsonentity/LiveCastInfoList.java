package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The live casts for the home screen.
 */
public class LiveCastInfoList extends ArrayList<LiveCastData> {
}
