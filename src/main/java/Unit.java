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

    /** The enemy kinds by their model index, as SpriteUtil.initSprites binds them. */
    static Unit[] byModel = new Unit[12];

    final void setModelIndex(int modelIndex)
    {
        this.modelIndex = modelIndex;
        byModel[modelIndex] = this;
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
        clearDamage();
        hide();
    }

    /** No damage numbers left to rise. */
    final void clearDamage()
    {
        for (int i = 0; i < this.damageNums.length; i++) {
            this.damageNums[i] = 0.0F;
        }
        for (int i = 0; i < this.damageTicks.length; i++) {
            this.damageTicks[i] = 0;
        }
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

    /**
     * Moves the unit to x, z on the ground, keeping its facing. direction 1 faces -z, -1 +z, 2 -x
     * and -2 +x.
     */
    final void setPosition(float x, float z)
    {
        this.transform.setIdentity();
        this.transform.postTranslate(x, 0.0F, z);
        if (this.direction == -1) {
            this.transform.postRotate(180.0F, 0.0F, 1.0F, 0.0F);
        } else if (this.direction == 2) {
            this.transform.postRotate(90.0F, 0.0F, 1.0F, 0.0F);
        } else if (this.direction == -2) {
            this.transform.postRotate(-90.0F, 0.0F, 1.0F, 0.0F);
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

    /** The facing (see setPosition) that looks along the larger of dx and dz. */
    static int facing(float dx, float dz)
    {
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx < 0.0F ? 2 : -2;
        }
        return dz < 0.0F ? 1 : -1;
    }

    /** Ground distance to another unit. */
    final float distanceTo(Unit other)
    {
        float dx = other.matrix[3] - this.matrix[3];
        float dz = other.matrix[11] - this.matrix[11];
        return (float) Math.sqrt(dx * dx + dz * dz);
    }

    /** An enemy's reward for its fall, from its unit-table row. */
    int exp = 0;
    int coins = 0;
    /** Frames until the enemy's next blow, and frames it still reels from one it took. */
    int attackTicks = 0;
    int hurtTicks = 0;
    /** Frames a fallen enemy keeps its place in battle.enemies, so its last number can rise. */
    int fallTicks = 0;

    /**
     * Puts the unit on the field at x, z as the enemy of a unit-table row: {table, wave, model,
     * name, rank, hp, attack, defence, range, exp, coins}.
     */
    final void spawn(short[] row, String name, float x, float z)
    {
        reset();
        this.name = name;
        this.rank = row[4];
        this.maxHp = Math.max(1, row[5]);
        this.hp = this.maxHp;
        this.attack = row[6];
        this.defence = row[7];
        this.range = row[8];
        this.exp = row[9];
        this.coins = row[10];
        this.attackTicks = 10;
        this.hurtTicks = 0;
        this.fallTicks = 0;
        this.direction = -1;
        setPosition(x, z);
        Scene3D.models[this.modelIndex].setRenderingEnable(true);
    }

    /**
     * One frame of an enemy: it walks to the hero until the hero is within its range, then
     * strikes every 20 frames. Returns the damage of a blow this frame, else 0.
     */
    final int act(Unit hero)
    {
        this.frame = (this.frame + 1) % 8;
        if (this.attackTicks > 0) {
            this.attackTicks -= 1;
        }
        if (this.hurtTicks > 0) {
            this.hurtTicks -= 1;
            return 0;
        }
        float dx = hero.matrix[3] - this.matrix[3];
        float dz = hero.matrix[11] - this.matrix[11];
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        this.direction = facing(dx, dz);
        if (dist > this.range) {
            this.action = 1;
            setPosition(this.matrix[3] + dx / dist * 0.7F, this.matrix[11] + dz / dist * 0.7F);
            return 0;
        }
        setPosition(this.matrix[3], this.matrix[11]);
        if (this.attackTicks > 0) {
            this.action = 0;
            return 0;
        }
        this.action = 2;
        this.attackTicks = 20;
        return Math.max(1, this.attack - hero.defence / 2);
    }

    /** Takes a blow shown in the given style; true when it fells the unit, which then hides. */
    final boolean hit(int damage, int style)
    {
        this.hp -= damage;
        addDamage(damage, style);
        this.action = 9;
        this.hurtTicks = 3;
        if (this.hp > 0) {
            return false;
        }
        this.hp = 0;
        this.fallTicks = 10;
        hide();
        return true;
    }
}
