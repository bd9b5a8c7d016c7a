import javax.microedition.m3g.Mesh;

/** Meshes shared by many units. */
final class ModelCache
{
    static Mesh soldierMesh = new Mesh(1);
}
