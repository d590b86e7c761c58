/*
 * Holds the description of a logo area: its position, size and level, plus a list of LogoItem
 * entries. Each entry pairs a position and size with a LogoView and its TVKLogo. No layout is
 * computed here; values are only stored and returned.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

import java.util.ArrayList;

public class LogoLayout {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Stays 0 until setLevel is called.
     */
    private int level = 0;
    /**
     * Null until the first addItem, so getItems returns null for a layout with no items.
     */
    private ArrayList<LogoItem> items;

    /**
     * One logo slot in the layout, bundling its bounds with the view that shows it and the logo
     * data behind it.
     */
    public static class LogoItem {
        private int x;
        private int y;

        private int width;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        private int height;

        private LogoView view;

        public LogoView getView() {
            return view;
        }

        public void setView(LogoView view) {
            this.view = view;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        private TVKLogo logo;

        public TVKLogo getLogo() {
            return logo;
        }

        public void setLogo(TVKLogo logo) {
            this.logo = logo;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Returns the field itself, so changes made by callers alter this layout's items.
     */
    public ArrayList<LogoItem> getItems() {
        return items;
    }

    public void addItem(LogoItem item) {
        // Created lazily on first use; duplicate and null items are accepted, since ArrayList
        // allows both.
        if (items == null) {
            items = new ArrayList<LogoItem>();
        }
        items.add(item);
    }
}
