package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The event keyword list.
 */
public class MamegoKeywordList extends ArrayList<MamegoKeyword> {
}
