/*
 * Holds one dropdown entry's icon resource, id and title as fixed package-visible fields that
 * DropPopMenu reads.
 */
package com.renvarix.identify.mtui.widget.popmenu;

/**
 * DropPopMenu 的菜单项：图标、id、标题
 */
public class MenuItem {

    final int mIconRes;
    final int mId;
    final String mTitle;

    public MenuItem(int iconRes, int id, String title) {
        mIconRes = iconRes;
        mId = id;
        mTitle = title;
    }
}
