package net.sytador.common.jsonentity;

import net.sytador.common.shopping.main.MainDatable;

/**
 * Placeholder item the QB presenter emits when the banner source times out.
 */
public class MainBannerItemData implements MainDatable {
}
