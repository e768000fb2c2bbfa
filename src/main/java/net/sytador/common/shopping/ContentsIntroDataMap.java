package net.sytador.common.shopping;

import net.sytador.common.jsonentity.IntroImageItem;

import java.util.HashMap;

/**
 * The intro contents: per ship-to nation code, its intro banner.
 */
public class ContentsIntroDataMap extends HashMap<String, IntroImageItem> {
}
