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

    /** The effect kind of each skill (an index of ItemNames.names) for startSkill. */
    private static final int[] skillKinds = {4, 5, 7, 3, 8, 9, 4};

    /**
     * Starts effect kind 0 to 9 where the unit at stands, facing its way: kinds 0 to 3 are the
     * slashes of the attack combo in the primary slot, the rest skill effects in the secondary
     * slot, and kind 5 takes both slots for its two halves. A new effect replaces a running one.
     */
    final void start(int kind, Transform at)
    {
        Transform t = kind == 0 ? this.transform0 : kind == 1 ? this.transform1 : kind == 2 ? this.transform2
            : kind == 3 ? this.transform3 : this.transform4;
        t.set(at);
        // Effects stand 5 up and 5 ahead of the unit (its -z).
        t.postTranslate(0.0F, 5.0F, -5.0F);
        Node node;
        switch (kind) {
            case 0: node = this.slash0; break;
            case 1: node = this.slash1; break;
            case 2: node = this.slash2; break;
            case 3: node = this.slash3; break;
            case 4: node = this.effect4; break;
            case 5:
                this.primary = new Effect(this.effect5a, t, kind);
                node = this.effect5b;
                break;
            case 7: node = this.effect7; break;
            case 8: node = this.effect8; break;
            default: node = this.effect9; break;
        }
        if (kind < 4) {
            this.primary = new Effect(node, t, kind);
        } else {
            this.secondary = new Effect(node, t, kind);
        }
    }

    final void startSkill(int skill, Transform at)
    {
        start(skillKinds[skill], at);
    }

    final void render(Graphics3D g3d)
    {
        play(g3d, this.primary);
        play(g3d, this.secondary);
    }

    /** Renders a running effect's frame and steps it on. */
    private static void play(Graphics3D g3d, Effect effect)
    {
        if (effect != null) {
            effect.node.animate(effect.frame * 100);
            g3d.render(effect.node, effect.transform);
            effect.frame += 1;
        }
    }
}
