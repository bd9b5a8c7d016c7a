// Stand-in for the JSR-184 (M3G) Texture2D: holds its image.
package javax.microedition.m3g;

public class Texture2D extends Object3D {
    private Image2D image;

    public Texture2D(Image2D image) { this.image = image; }

    public void setImage(Image2D image) { this.image = image; }

    public Image2D getImage() { return this.image; }
}
