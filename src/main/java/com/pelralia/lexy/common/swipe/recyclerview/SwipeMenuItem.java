/*
 * A value holder that SwipeMenuLayout reads when it builds a menu's buttons. The values are copied
 * into the buttons at that point, so later changes to an item do not reach buttons already built.
 */
package com.pelralia.lexy.common.swipe.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: text, colours or background, and size in pixels. The setters
 * return the item so that they can be chained.
 */
public class SwipeMenuItem {
    private final Context context;
    /**
     * When set, this drawable is used and backgroundColor is ignored.
     */
    private Drawable background;
    private int backgroundColor = 0;
    private String text = "";
    /**
     * Opaque white by default.
     */
    private int textColor = 0xFFFFFFFF;
    /**
     * Width and height are in pixels or LayoutParams constants. By default a button is as wide as
     * its text plus 12dp padding on each side, and as tall as the row.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getBackground() {
        return background;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public String getText() {
        return text;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
