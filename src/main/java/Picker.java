import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

/**
 * The hero: its type (0 or 1), level, bars, weapons and skills. Level tables give the maximum HP,
 * attack and defence of each level; applyLevel applies them.
 */
final class Picker extends Unit
{
    int heroType = 0;
    int difficulty = 0;
    int startRage = 100;
    int level = 1;
    /** The level whose table values DialogPanel shows beside the previous one. */
    int shownLevel = 1;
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
     * newSkillSlot is the slot the skill dialog (DialogPanel type 12) shows.
     */
    int[] skills = new int[7];
    int newSkillSlot = 0;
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
        this.shownLevel = 1;
        this.exp = 0;
        this.mineDepth = -1;
        this.skills = new int[7];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = null;
        }
        applyLevel();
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
    final void moveToStart()
    {
        short[] points = this.game.battle.maps[this.game.battle.currentMap()][1];
        this.direction = 1;
        setPosition(points[0], points[1]);
    }

    final void setAction(int action)
    {
        this.action = action;
        this.frame = 0;
    }

    final void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * Applies the current level's table values and fills the bars. The stat points spent on the
     * hero-stats screen add 2 attack (statAtk) or 1 defence (statDef) each.
     */
    final void applyLevel()
    {
        this.shownLevel = this.level;
        this.maxHp = maxHpAt(this.level);
        this.attack = attackAt(this.level) + 2 * this.game.statAtk;
        this.defence = defenceAt(this.level) + this.game.statDef;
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
    final int maxHpAt(int level)
    {
        return 100 + 20 * (level - 1);
    }

    /** Attack of a level. */
    final int attackAt(int level)
    {
        return 10 + 3 * (level - 1);
    }

    /** Defence of a level. */
    final int defenceAt(int level)
    {
        return 5 + 2 * (level - 1);
    }

    /** The first free place among the hero's weapons, or -1 at the weapon limit. */
    final int freePlace()
    {
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] == null) {
                return i;
            }
        }
        return -1;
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
        this.game.saveData.saveGame(this.game, this);
    }

    /**
     * The skill (an index of ItemNames.names) of the skill entry id; entries are kept as skill
     * indexes in every battle, and the modulo keeps the index valid.
     */
    static int skillOf(int id)
    {
        return id % ItemNames.names.length;
    }

    /** Puts a skill the hero lacks in the first free slot and points newSkillSlot at it; false if had. */
    final boolean addSkill(int skill)
    {
        for (int i = 1; i < this.skills.length; i++) {
            if ((skill == 0) || (this.skills[i] == skill)) {
                return false;
            }
            if (this.skills[i] == 0) {
                this.skills[i] = skill;
                this.newSkillSlot = i;
                return true;
            }
        }
        return false;
    }

    /** Frames left of the current blow, guard or skill; no key acts until it ends. */
    int moveTicks = 0;
    /** Frames left of the guard of '3', which cuts blows taken to a third. */
    int defendTicks = 0;
    /** Rage (mp) the special skill of '7' costs, and the frames the finishing skill cools. */
    static final int SPECIAL_COST = 50;
    static final int FINISH_COOLDOWN = 150;

    /** The hero's frame in the fight: cooldowns run down, then the keys act. */
    final void updateBattle(BattleState battle)
    {
        coolSkills();
        if (this.pickupTicks > 0) {
            this.pickupTicks -= 1;
        }
        if (this.defendTicks > 0) {
            this.defendTicks -= 1;
        }
        if (this.moveTicks > 0) {
            this.moveTicks -= 1;
            // Action 14 reads specialFrames[heroType][frame], eight keyframes.
            this.frame = this.action == 14 ? 7 - this.moveTicks : (this.frame + 1) % 8;
            if (this.moveTicks == 0) {
                this.action = 0;
                this.frame = 0;
                battle.skillActive = false;
            }
            return;
        }
        if (KeyBuffer.take(32)) {
            strike(battle);
        } else if (KeyBuffer.take(8)) {
            setAction(3);
            this.defendTicks = 10;
            this.moveTicks = 5;
        } else if (KeyBuffer.take(128)) {
            useSpecial(battle);
        } else if (KeyBuffer.take(512)) {
            useFinisher(battle);
        } else {
            walk();
        }
    }

    /** Shows the hint line of drawWorld: 2 the skill is cooling, 3 too little rage. */
    private void tip(int type)
    {
        this.game.tipType = type;
        this.game.tipTicks = this.game.tipDuration;
    }

    /** A key tapped moves one step and a key held keeps moving; each turns the hero first. */
    private void walk()
    {
        float dx = 0.0F;
        float dz = 0.0F;
        if (KeyBuffer.take(4) | KeyBuffer.isHeld(4)) {
            dz = -2.0F;
        } else if (KeyBuffer.take(256) | KeyBuffer.isHeld(256)) {
            dz = 2.0F;
        } else if (KeyBuffer.take(16) | KeyBuffer.isHeld(16)) {
            dx = -2.0F;
        } else if (KeyBuffer.take(64) | KeyBuffer.isHeld(64)) {
            dx = 2.0F;
        }
        if (dx == 0.0F && dz == 0.0F) {
            if (this.action == 1) {
                setAction(0);
            }
            return;
        }
        this.action = 1;
        this.frame = (this.frame + 1) % 8;
        this.direction = facing(dx, dz);
        setPosition(Math.max(-45.0F, Math.min(45.0F, this.matrix[3] + dx)),
                    Math.max(-94.0F, Math.min(-9.0F, this.matrix[11] + dz)));
    }

    /** The attack with the weapon's damage added to the hero's. */
    final int power()
    {
        return this.attack + (this.weapon == null ? 0 : this.weapon.computeDamage());
    }

    /** The slash (effect kind 0 to 3) of the next blow. */
    private int combo = 0;

    /** '5': a blow at the nearest living enemy within 12 units, turning to face it. */
    private void strike(BattleState battle)
    {
        setAction(2);
        this.moveTicks = 3;
        Unit target = null;
        for (int i = 0; i < battle.enemies.length; i++) {
            Unit e = battle.enemies[i];
            if (e != null && e.hp > 0 && distanceTo(e) <= 12.0F
                && (target == null || distanceTo(e) < distanceTo(target))) {
                target = e;
            }
        }
        if (target == null) {
            return;
        }
        this.direction = facing(target.matrix[3] - this.matrix[3], target.matrix[11] - this.matrix[11]);
        setPosition(this.matrix[3], this.matrix[11]);
        int damage = Math.max(1, power() - target.defence / 2);
        damage += RandomUtil.next(damage / 5 + 1);
        this.mp = Math.min(this.maxMp, this.mp + 5);
        // Blows in a row run through the four slashes.
        this.game.effects.start(this.combo, this.transform);
        this.combo = (this.combo + 1) % 4;
        battle.strike(target, damage, 0);
    }

    /** '7': costs rage; twice the attack on every enemy within 25 units. */
    private void useSpecial(BattleState battle)
    {
        if (this.mp < SPECIAL_COST) {
            tip(3);
            return;
        }
        this.mp -= SPECIAL_COST;
        setAction(14);
        this.moveTicks = 8;
        battle.skillActive = true;
        this.game.effects.start(5, this.transform);
        battle.strikeAround(this, 25.0F, 2 * power());
    }

    final void coolSkills()
    {
        for (int i = 0; i < this.skillCooldowns.length; i++) {
            if (this.skillCooldowns[i] > 0) {
                this.skillCooldowns[i] -= 1;
            }
        }
    }

    /** '9': the skill chosen on the skill screen; three times the attack within 40 units, then it cools. */
    private void useFinisher(BattleState battle)
    {
        int skill = this.game.menuView.selectedSkill;
        if (this.skillCooldowns[skill] > 0) {
            tip(2);
            return;
        }
        this.skillCooldowns[skill] = FINISH_COOLDOWN;
        setAction(5);
        this.moveTicks = 6;
        this.game.effects.startSkill(this.skills[skill], this.transform);
        battle.strikeAround(this, 40.0F, 3 * power());
    }

    /** Takes an enemy's blow; a guard cuts it to a third. True when the hero falls. */
    final boolean wound(int damage)
    {
        if (this.defendTicks > 0) {
            damage = Math.max(1, damage / 3);
        }
        this.hp = Math.max(0, this.hp - damage);
        this.mp = Math.min(this.maxMp, this.mp + 2);
        addDamage(damage, 2);
        return this.hp == 0;
    }

    /** Levels up while the experience reaches the next level, up to 30; true if it did. */
    final boolean gainLevels()
    {
        boolean up = false;
        while (this.level < 30 && this.exp >= getExpToLevel()) {
            this.exp -= getExpToLevel();
            this.level += 1;
            // Each level gives two stat points for the hero-stats screen, which explains them the
            // first time (tutorialStep 1).
            this.game.statPoints += 2;
            if (this.game.battle.tutorialStep == 0) {
                this.game.battle.tutorialStep = 1;
            }
            applyLevel();
            up = true;
        }
        return up;
    }
}
