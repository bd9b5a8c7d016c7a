import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * The attack and skill effects. Loading fills the nodes and their animation frames; at most two
 * effects run at once, primary and secondary, each stepping one frame per render.
 */
final class EffectSet
{
    private final SpriteUtil game;
    Node slash0, slash1, slash2, slash3, effect4, effect5a, effect5b, effect7, effect8, effect9;
    Transform transform0, transform1, transform2, transform3, transform4;
    Image2D[] anim0 = new Image2D[10], anim1 = new Image2D[10], anim2 = new Image2D[10], anim3 = new Image2D[10],
        anim4 = new Image2D[10], anim5a = new Image2D[10], anim5b = new Image2D[10], anim7 = new Image2D[10],
        anim8 = new Image2D[10], anim9 = new Image2D[10];
    Effect primary = null;
    Effect secondary = null;

    EffectSet(SpriteUtil game)
    {
        this.game = game;
    }

    final void render(Graphics3D g3d)
    {
        if (this.primary != null) {
            this.primary.node.animate(this.primary.frame * 100);
            g3d.render(this.primary.node, this.primary.transform);
            this.primary.frame += 1;
        }
        if (this.secondary != null) {
            this.secondary.node.animate(this.secondary.frame * 100);
            g3d.render(this.secondary.node, this.secondary.transform);
            this.secondary.frame += 1;
        }
    }
}
