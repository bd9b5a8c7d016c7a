// Stand-in for the JSR-184 (M3G) Appearance: texture units only.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private final Texture2D[] textures = new Texture2D[2];

    public void setTexture(int index, Texture2D texture) { this.textures[index] = texture; }

    public Texture2D getTexture(int index) { return this.textures[index]; }
}
