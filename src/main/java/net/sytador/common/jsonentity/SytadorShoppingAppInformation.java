package net.sytador.common.jsonentity;

/**
 * The maintenance notice (PMNoticeInfo) a response carries instead of its data; only its presence is read.
 */
public class SytadorShoppingAppInformation {
}
