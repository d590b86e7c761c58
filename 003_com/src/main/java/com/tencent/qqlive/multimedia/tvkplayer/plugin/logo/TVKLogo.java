/*
 * Holds the data of one logo as private fields, each with a getter and a setter. Nothing here
 * checks values, so any range, such as alpha's, is kept only by the code that sets it.
 */
package com.tencent.qqlive.multimedia.tvkplayer.plugin.logo;

/** One logo (watermark) of a video: its image (url, md5, cached file) and its place, size and opacity over the picture. */
public class TVKLogo {
    private String id;
    private String name;
    private String url;
    private String md5;
    /**
     * Where the downloaded image is kept locally; nothing here ties it to url or md5.
     */
    private String filePath;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Starts at 0, which on the 0-to-100 scale means fully clear until a value is set.
     */
    private int alpha;
    private int version;
    /**
     * Read through isVisible and written through setShow; it is false until setShow(true), so a
     * new logo starts hidden.
     */
    private boolean show;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    /** 0 (clear) to 100 (opaque). */
    public int getAlpha() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public boolean isVisible() { return show; }
    public void setShow(boolean show) { this.show = show; }
}
