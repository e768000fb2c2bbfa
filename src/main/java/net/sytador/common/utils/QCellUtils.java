package net.sytador.common.utils;

/**
 * Helpers for goods cells.
 */
public class QCellUtils {

    private QCellUtils() {
    }

    /** Auction kinds A01 (auction) and A03 (lucky auction) mark an auction item. */
    public static boolean isAuctionItem(String auctionKind) {
        return "A01".equalsIgnoreCase(auctionKind) || "A03".equalsIgnoreCase(auctionKind);
    }
}
