package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The header menu of the home pager.
 */
public class QstyleHeaderMenuList extends ArrayList<MobileAppContents> {
}
