import javax.microedition.m3g.Transform;

/**
 * A figure on the battlefield bound to one model of Scene3D: the hero (Picker) and the enemy kinds
 * (PairTextureView, ImageSetView, TrioTextureView). matrix is the row-major copy of transform:
 * [3] is x, [7] y and [11] z.
 */
class Unit
{
    final SpriteUtil game;
    int modelIndex = 0;
    int type = 0;
    float[] matrix = new float[16];
    Transform transform = new Transform();
    String name = null;
    int rank = 0;
    int hp = 1;
    int maxHp = 1;
    int attack = 0;
    int defence = 0;
    int range = 45;
    boolean showDamage = false;
    /** Five entries of value, x, y, z and style; damageTicks counts each down. */
    float[] damageNums = new float[25];
    int[] damageTicks = new int[5];
    int frame = 0;
    int action = 0;
    int buffTicks = 0;
    Transform buffTransform = new Transform();
    Transform hitFx = new Transform();
    /** Texture names are these prefixes followed by the model index. */
    String[] texturePrefixes = { "ct_", "cwt_", "ctt_" };
    int direction = 1;

    Unit(SpriteUtil game)
    {
        this.game = game;
        this.transform.get(this.matrix);
    }

    final void setModelIndex(int modelIndex)
    {
        this.modelIndex = modelIndex;
    }

    final void setType(int type)
    {
        this.type = type;
    }

    void init()
    {
        prepare(this.direction);
    }

    /** Back to an empty slot: hidden, at the origin, no damage shown. */
    void reset()
    {
        this.hp = 0;
        this.frame = 0;
        this.action = 0;
        this.buffTicks = 0;
        this.showDamage = false;
        for (int i = 0; i < this.damageNums.length; i++) {
            this.damageNums[i] = 0.0F;
        }
        for (int i = 0; i < this.damageTicks.length; i++) {
            this.damageTicks[i] = 0;
        }
        hide();
    }

    final void hide()
    {
        if (Scene3D.models[this.modelIndex] != null) {
            Scene3D.models[this.modelIndex].setRenderingEnable(false);
        }
    }

    void prepare(int direction)
    {
        load(direction);
    }

    /** Textures the model's parts and turns the unit to face direction: 1 is -z, -1 is +z. */
    final void load(int direction)
    {
        this.direction = direction;
        updateMeshes();
        setPosition(this.matrix[3], this.matrix[11]);
    }

    void updateMeshes()
    {
    }

    /** Moves the unit to x, z on the ground, keeping its facing. */
    final void setPosition(float x, float z)
    {
        this.transform.setIdentity();
        this.transform.postTranslate(x, 0.0F, z);
        if (this.direction == -1) {
            this.transform.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
        }
        this.transform.get(this.matrix);
        if (Scene3D.models[this.modelIndex] != null) {
            Scene3D.models[this.modelIndex].setTransform(this.transform);
        }
    }

    /** Shows value at the unit's head in style 0, 1 or 2 for ten frames. */
    final void addDamage(int value, int style)
    {
        for (int i = 0; i < this.damageTicks.length; i++) {
            if (this.damageNums[i * 5] == 0.0F) {
                this.damageNums[i * 5] = value;
                this.damageNums[i * 5 + 1] = this.matrix[3];
                this.damageNums[i * 5 + 2] = this.matrix[7] + 10.0F;
                this.damageNums[i * 5 + 3] = this.matrix[11];
                this.damageNums[i * 5 + 4] = style;
                this.damageTicks[i] = 10;
                this.showDamage = true;
                return;
            }
        }
    }
}
