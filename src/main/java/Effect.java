import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * One running effect of EffectSet: render3D repeats kinds 3 and 4 a few times and drops the rest
 * at frame 3.
 */
final class Effect
{
    Node node;
    Transform transform;
    int kind;
    int frame = 0;
    int repeats = 0;

    Effect(Node node, Transform transform, int kind)
    {
        this.node = node;
        this.transform = transform;
        this.kind = kind;
    }
}
