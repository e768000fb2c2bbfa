package net.sytador.common.shopping.main;

/**
 * Listens to the brand club tabs of the web header.
 */
public interface BrandClubTabListener {
}
