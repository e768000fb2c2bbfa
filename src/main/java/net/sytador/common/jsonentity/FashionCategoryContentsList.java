package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The Q style category map: its groups.
 */
public class FashionCategoryContentsList extends ArrayList<FashionCategoryContents> {
}
