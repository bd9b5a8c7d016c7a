import javax.microedition.m3g.Transform;

/** A friendly soldier standing on the field; render3D spins it in place. */
final class Soldier
{
    float[] matrix = new float[16];
    Transform transform = new Transform();

    Soldier(float x, float z)
    {
        this.transform.postTranslate(x, 0.0F, z);
        this.transform.get(this.matrix);
    }
}
