/*
 * Holds one swipe-menu button's display settings as plain fields. SwipeMenuView copies them into a
 * TextView once, when it builds its buttons, so setters called after that do not change buttons
 * already on screen.
 */
package com.valravia.intelligent.widget.draglist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its title, title size (sp) and colour, background and width (px).
 */
public class SwipeMenuItem {
    private Context mContext;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor;
    private Drawable mBackground;
    /**
     * Used as the button's layout width in pixels with no weight, so a width left at 0 gives the
     * button no room in its row.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
