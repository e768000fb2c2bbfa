package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * A plain list of goods.
 */
public class SytadorSearchAPIResultList extends ArrayList<SytadorSearchAPIResult> {
}
