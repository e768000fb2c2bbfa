package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * A list of deals.
 */
public class MobileAppDealItems extends ArrayList<MobileAppDealItem> {
}
