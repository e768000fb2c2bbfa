package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best seller goods shown within search results.
 */
public class SearchBestSellerItems extends ArrayList<SytadorSearchAPIResult> {
}
