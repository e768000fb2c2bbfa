package net.sytador.common.shopping.curation;

/**
 * Told the category code of a tab tapped in a curation sub menu.
 */
public interface CurationTabItemClickListener {
    void onClick(String code);
}
