package net.sytador.common.shopping.main;

import net.sytador.common.jsonentity.QstyleHeaderMenuList;

/**
 * The home header's category menu: a tab tap, and the menu list once its contents are loaded.
 */
public interface HeaderMenuClickListener {
    void onClickMenu(int position);

    void onContentsReady(QstyleHeaderMenuList headerMenuList);
}
