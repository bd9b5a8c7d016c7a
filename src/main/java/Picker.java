import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

/**
 * The hero: its type (0 or 1), level, bars, weapons and skills. Level tables give the maximum HP,
 * attack and defence of each level; levelUp applies them.
 */
final class Picker extends Unit
{
    int heroType = 0;
    int difficulty = 0;
    int startRage = 100;
    int level = 1;
    /** The level whose table values DialogPanel shows beside the previous one. */
    int index = 1;
    int lastIndex = 1;
    int exp = 0;
    int mp = 100;
    int maxMp = 100;
    Weapon weapon = null;
    /** The hero's weapons; null is a free place. */
    Weapon[] slots = new Weapon[6];
    Equipment equipment = new Equipment();
    Image portrait = null;
    Image2D glowImg = new Image2D(Image2D.RGB, 32, 32);
    Image2D normalImg = new Image2D(Image2D.RGB, 32, 32);
    /** Keyframes of action 14 per hero type. */
    int[][] specialFrames = { {0, 1, 2, 3, 4, 5, 6, 7}, {0, 2, 4, 6, 8, 10, 12, 14} };
    int mineDepth = -1;
    float[] pickupPos = new float[3];
    int pickupTicks = 0;
    /** Frames left before the skills of the '7' and '9' buttons can be used again. */
    int[] skillCooldowns = new int[7];
    /**
     * The skills the hero has, as indexes of ItemNames.names: slot 0 holds 聚气 (0), which every
     * hero has, slots 1 to 6 the skills events gave in the order gained, 0 there is a free slot.
     * cursor is the slot the skill dialog (DialogPanel type 12) shows.
     */
    int[] ids = new int[7];
    int cursor = 0;
    private int itemCount = 0;
    /** Mined materials by kind: 石块, 金块, 赤铜, 精铁, 乌金. */
    int[] materials = new int[5];
    int target = -1;

    Picker(SpriteUtil game)
    {
        super(game);
    }

    void init()
    {
        this.level = 1;
        this.index = 1;
        this.exp = 0;
        this.mineDepth = -1;
        this.ids = new int[7];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = null;
        }
        levelUp();
    }

    final void setModel(int modelIndex)
    {
        this.modelIndex = modelIndex;
    }

    final void loadModel()
    {
        load(this.direction);
        this.portrait = GraphicsUtil.loadImage(this.heroType == 0 ? "sg2/zuge" : "sg2/zhaoyun");
    }

    final void setDirection(int direction)
    {
        this.direction = direction;
        setPosition(this.matrix[3], this.matrix[11]);
    }

    final void setTarget(int target)
    {
        this.target = target;
    }

    /** The start of the current map, from its point row. */
    final void setPos()
    {
        short[] points = this.game.battle.maps[this.game.battle.currentMap()][1];
        this.direction = 1;
        setPosition(points[0], points[1]);
    }

    final void setAction(short action)
    {
        this.action = action;
        this.frame = 0;
    }

    final void setLevel(int level)
    {
        this.level = level;
    }

    /** Applies the current level's table values and fills the bars. */
    final void levelUp()
    {
        this.index = this.level;
        this.maxHp = getAt(this.level);
        this.attack = getIcon(this.level);
        this.defence = getSlot(this.level);
        this.hp = this.maxHp;
        this.mp = this.maxMp;
    }

    final int getExpToLevel()
    {
        return 50 * this.level;
    }

    final boolean hasPickup()
    {
        return this.pickupTicks > 0;
    }

    /** Maximum HP of a level. */
    final int getAt(int level)
    {
        return 100 + 20 * (level - 1);
    }

    /** Attack of a level. */
    final int getIcon(int level)
    {
        return 10 + 3 * (level - 1);
    }

    /** Defence of a level. */
    final int getSlot(int level)
    {
        return 5 + 2 * (level - 1);
    }

    final int count()
    {
        return this.itemCount;
    }

    final void setCount(int count)
    {
        this.itemCount = count;
    }

    final void save()
    {
        this.game.saveData.update(this.game, this);
    }

    /**
     * The skill (an index of ItemNames.names) of the skill entry id, in the battle of levelIndex;
     * entries are kept as skill indexes in every battle, and the modulo keeps the index valid.
     */
    static int pick(int levelIndex, int id)
    {
        return id % ItemNames.names.length;
    }

    /** Puts a skill the hero lacks in the first free slot and points cursor at it; false if had. */
    final boolean addSkill(int skill)
    {
        for (int i = 1; i < this.ids.length; i++) {
            if ((skill == 0) || (this.ids[i] == skill)) {
                return false;
            }
            if (this.ids[i] == 0) {
                this.ids[i] = skill;
                this.cursor = i;
                return true;
            }
        }
        return false;
    }
}
