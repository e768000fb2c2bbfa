package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Goods Qoobo recommends for a search.
 */
public class QooBoRecommendsItems extends ArrayList<SytadorSearchAPIResult> {
}
