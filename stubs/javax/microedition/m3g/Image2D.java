// Stand-in for the JSR-184 (M3G) Image2D: format and size, pixels kept as given.
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGB = 99;
    public static final int RGBA = 100;
    private final int format;
    private final int width;
    private final int height;
    private Object pixels;

    /**
     * No checks here; real M3G rejects an unknown format or a non-positive size.
     */
    public Image2D(int format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public Image2D(int format, Object image) {
        this(format, ((javax.microedition.lcdui.Image) image).getWidth(), ((javax.microedition.lcdui.Image) image).getHeight());
        this.pixels = image;
    }

    public int getFormat() { return this.format; }

    public int getWidth() { return this.width; }

    public int getHeight() { return this.height; }
}
