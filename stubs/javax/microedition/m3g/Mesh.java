// Stand-in for the JSR-184 (M3G) Mesh: no geometry, one appearance per submesh.
package javax.microedition.m3g;

public class Mesh extends Node {
    private final Appearance[] appearances;

    public Mesh(int submeshes) {
        this.appearances = new Appearance[submeshes];
        for (int i = 0; i < submeshes; i++) {
            this.appearances[i] = new Appearance();
        }
    }

    public Appearance getAppearance(int index) { return this.appearances[index]; }

    public void setAppearance(int index, Appearance appearance) { this.appearances[index] = appearance; }
}
