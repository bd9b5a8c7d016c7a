import javax.microedition.m3g.Transform;

/**
 * One battle: its maps, enemies, soldiers, messages and counters. phase is the battle's mode: 0
 * fighting, 1 the campaign map, 2 an event with the skill bar, 3 the purchase flow (PurchaseFlow
 * owns the frame), 4 mining.
 */
final class BattleState
{
    static int phase = 0;
    /** Battlefield names by map index; map 10 is the tutorial and challenge field. */
    static String[] battleNames = { "\u535a\u671b\u5761", "\u65b0\u91ce", "\u957f\u5742\u5761", "\u8d64\u58c1", "\u5357\u90e1",
        "\u8346\u5dde", "\u897f\u5ddd", "\u6c49\u4e2d", "\u5b9a\u519b\u5c71", "\u8857\u4ead", "\u6f14\u6b66\u573a" };
    /** Sky colours of the four background themes. */
    private static final int[] skyColors = {8631792, 9091051, 9484518, 5382660};
    private final SpriteUtil game;
    /** Per map three rows: {battle, unit row, artifact tier, ore}, the point row, {terrain}. */
    short[][][] maps;
    /** Campaign map markers: map index, row and column on the 20 px grid; BattleHud reads them too. */
    static short[][] mapMarkers;
    private int mapIndex = 0;
    int battleIndex = 0;
    /** The highest battle opened by the saved progress. */
    int progress = 0;
    int elapsedTicks = 0;
    int killCount = 0;
    int comboCount = 0;
    int promptState = 0;
    int wave = 0;
    Unit[] enemies = new Unit[5];
    int enemyCount = 0;
    Soldier[] soldiers = new Soldier[0];
    int skyColor = 8631792;
    boolean flashing = false;
    boolean finished = false;
    boolean hidden = false;
    boolean skillActive = false;
    int[] status = new int[4];
    int mineCount = 0;
    int mineProgress = 0;
    int minedResource = -1;
    int hintTicks = 0;
    String[] tipMessages = new String[4];
    String[] infoMessages = new String[4];
    String[] eventMessages = new String[4];
    boolean showDialog = false;
    boolean showTip = false;
    boolean showNotice = false;
    boolean showWarning = false;
    boolean showReward = false;
    BattleEvent event = null;
    int tutorialStep = 0;
    /** The purchase flow's view of the battle. */
    boolean paused = false;
    int state = 0;
    boolean active = true;
    boolean cleared = false;
    BattleItem[] items = new BattleItem[0];
    /** Rows of the battle's unit table. */
    short[][] units = new short[0][];
    private long runStart = 0L;

    BattleState(SpriteUtil game)
    {
        this.game = game;
        short[][] rows = readTable("/map.txt");
        this.maps = new short[rows.length / 3][][];
        for (int i = 0; i < this.maps.length; i++) {
            this.maps[i] = new short[][] { rows[i * 3], rows[i * 3 + 1], rows[i * 3 + 2] };
        }
        this.mapMarkers = readTable("/marker.txt");
    }

    private short[][] readTable(String name)
    {
        return new LayoutReader(getClass().getResourceAsStream(name)).readTable();
    }

    static int getPhase()
    {
        return phase;
    }

    final int currentMap()
    {
        return this.mapIndex;
    }

    /** The battle's own map: battle -1 (tutorial and challenge) uses map 10. */
    final void selectMap(int battle)
    {
        this.mapIndex = battle < 0 ? 10 : battle;
        this.skyColor = skyColors[Math.min(this.maps[this.mapIndex][2][0] / 3, 3)];
    }

    final int getLevelIndex()
    {
        return this.battleIndex < 0 ? 0 : this.battleIndex;
    }

    final boolean hasTowers()
    {
        return this.game.scene3D.stage.towerTransforms.length > 0;
    }

    /** Poses the hero for the hero-select preview. */
    static void poseHero(Picker hero)
    {
        hero.frame = (hero.frame + 1) % 8;
    }

    /** Degrees the hero-select preview has turned; it turns 6 a frame, a full turn in 6 s. */
    private int previewAngle = 0;

    /**
     * Stands the hero-select preview 20 units in front of the preview eye (paint puts the eye at
     * previewDepth - 5, looking down -z) and turns it about its upright axis.
     */
    final void updatePreview(Picker hero)
    {
        this.previewAngle = (this.previewAngle + 6) % 360;
        this.game.heroTransform.setIdentity();
        this.game.heroTransform.postTranslate(0.0F, 0.0F, this.game.menuView.previewDepth - 25);
        this.game.heroTransform.postRotate(this.previewAngle, 0.0F, 1.0F, 0.0F);
    }

    /**
     * The battle's place in the campaign: its map, picked before loadUnits in the same setup step
     * reads the map's unit table. Outside the campaign it is map 10, as step 1 sets it again.
     */
    final void selectBattleMap()
    {
        selectMap(SpriteUtil.mode != 0 ? -1 : this.battleIndex);
    }

    /** All unit tables and the enemy names, read once. */
    private static short[][] unitTable = null;
    private static String[] unitNames = null;

    /** Reads the rows of the map's unit table from /unit.txt, in wave order. */
    final void loadUnits()
    {
        if (unitTable == null) {
            unitTable = readTable("/unit.txt");
            unitNames = GraphicsUtil.readLines(getClass().getResourceAsStream("/unitname.txt"));
        }
        // The tutorial's short fight has its own table 11; the challenge keeps map 10's.
        int table = (SpriteUtil.mode != 0) && !this.game.menuView.challengeMode ? 11 : this.maps[this.mapIndex][0][1];
        int count = 0;
        for (int i = 0; i < unitTable.length; i++) {
            if (unitTable[i][0] == table) {
                count += 1;
            }
        }
        this.units = new short[count][];
        count = 0;
        for (int i = 0; i < unitTable.length; i++) {
            if (unitTable[i][0] == table) {
                this.units[count++] = unitTable[i];
            }
        }
    }

    /** The next unit-table row to send and the frames until the next may come. */
    private int nextUnit = 0;
    private int spawnTicks = 0;
    /**
     * What this battle earned, for the victory screen: exp, coins and the seconds since
     * resetRunTime; opened tells whether it opened a battle.
     */
    int gainedExp = 0;
    int gainedCoins = 0;
    int runSeconds = 0;
    boolean opened = false;

    /** A fresh fight: no enemies sent, no messages, no dialogs, the fighting phase. */
    final void resetBattle()
    {
        phase = 0;
        this.nextUnit = 0;
        this.spawnTicks = 0;
        this.enemyCount = 0;
        this.gainedExp = 0;
        this.gainedCoins = 0;
        this.opened = false;
        this.finished = false;
        this.flashing = false;
        this.skillActive = false;
        this.showDialog = false;
        this.showTip = false;
        this.showNotice = false;
        this.showWarning = false;
        this.showReward = false;
        this.soldiers = new Soldier[0];
        for (int i = 0; i < 4; i++) {
            this.tipMessages[i] = null;
            this.infoMessages[i] = null;
            this.eventMessages[i] = null;
        }
    }

    /** The hero ready at the start: full HP, the difficulty's rage, skills cooled, camera behind it. */
    final void readyHero()
    {
        Picker hero = this.game.hero;
        hero.hp = hero.maxHp;
        hero.mp = hero.startRage;
        hero.moveTicks = 0;
        hero.defendTicks = 0;
        hero.pickupTicks = 0;
        for (int i = 0; i < hero.skillCooldowns.length; i++) {
            hero.skillCooldowns[i] = 0;
        }
        hero.clearDamage();
        hero.setDirection(1);
        resetModes();
        this.promptState = 0;
        this.game.menuView.dialog = null;
        followCamera();
    }

    final void resetRunTime()
    {
        this.runStart = System.currentTimeMillis();
    }

    /**
     * One battle frame, by phase; nothing moves while the game is paused. In phase 0 the tutorial
     * peeks at the keys first (while it teaches, only the hero acts), then the map button and the
     * events may change the phase before the fight runs.
     */
    final void logicRun()
    {
        if (this.game.paused) {
            return;
        }
        switch (phase) {
            case 0:
                if (!this.active) {
                    // The second unlock (PurchaseFlow stage 1) was turned down or failed: the
                    // battle is not fought, and campaign select shows with the save kept.
                    this.active = true;
                    this.game.menuView.dialog = null;
                    this.game.menuView.showPanel("zyxz");
                    this.game.setPendingState(25);
                    return;
                }
                boolean teaching = updateTutorial();
                updateMapPhase();
                updateEventPhase();
                if ((phase == 0) && teaching) {
                    this.game.hero.updateBattle(this);
                    followCamera();
                } else if (phase == 0) {
                    runFight();
                }
                break;
            case 1:
                updateMapPhase();
                break;
            case 2:
                // The skills go on cooling while the event sheet holds the fight.
                this.game.hero.coolSkills();
                updateEventPhase();
                break;
            case 4:
                updateMining();
                break;
            default:
                break;
        }
    }

    /** Phase 0: an open question or summary holds the fight until it is answered. */
    private void runFight()
    {
        if (this.promptState == 1) {
            answerCamp();
            return;
        }
        if (this.showNotice) {
            if (KeyBuffer.take(32) | KeyBuffer.take(1024)) {
                this.showNotice = false;
                this.game.menuView.dialog = null;
            }
            return;
        }
        if (this.finished) {
            return;
        }
        this.elapsedTicks += 1;
        if (this.game.warningMode) {
            updateWarning();
        }
        shiftMessages(this.tipMessages);
        shiftMessages(this.infoMessages);
        shiftMessages(this.eventMessages);
        this.game.hero.updateBattle(this);
        sendUnits();
        moveEnemies();
        takeCamps();
        followCamera();
        if (!this.finished) {
            endWave();
        }
        // The left soft key (the bar's left label) opens a campaign battle's system menu, state
        // 15; the fight waits there and comes back through the loading screen.
        if (!this.finished && (SpriteUtil.mode == 0) && KeyBuffer.take(1024)) {
            this.game.menuView.showPanel("xt");
            this.game.setPendingState(15);
        }
    }

    /**
     * The camera stands 36 behind the hero and 16 up, looking 80 ahead at the ground: the horizon
     * falls near the sky band of drawBackground, and names 15 above an enemy stay on the screen.
     */
    private void followCamera()
    {
        ViewCamera camera = this.game.scene3D.camera;
        Picker hero = this.game.hero;
        camera.matrix[3] = hero.matrix[3];
        camera.matrix[7] = 16.0F;
        camera.matrix[11] = hero.matrix[11] + 36.0F;
        CameraUtil.lookAt(camera.matrix, camera.transform, hero.matrix[3], 0.0F, hero.matrix[11] - 44.0F);
    }

    /** drawWorld takes slot 0 of a queue; the rest move up once it is taken. */
    private static void shiftMessages(String[] queue)
    {
        if (queue[0] != null) {
            return;
        }
        for (int i = 1; i < queue.length; i++) {
            queue[i - 1] = queue[i];
        }
        queue[queue.length - 1] = null;
    }

    /** Queues a message at the end of a queue; a full queue drops its oldest. */
    final void addMessage(String[] queue, String text)
    {
        if (queue[queue.length - 1] != null) {
            queue[0] = null;
            shiftMessages(queue);
        }
        for (int i = 0; i < queue.length; i++) {
            if (queue[i] == null) {
                queue[i] = text;
                return;
            }
        }
    }

    /** Sends the current wave's rows, one every 8 frames, while a slot and the row's model are free. */
    private void sendUnits()
    {
        if (this.spawnTicks > 0) {
            this.spawnTicks -= 1;
            return;
        }
        if (this.nextUnit >= this.units.length || this.units[this.nextUnit][1] != this.wave) {
            return;
        }
        short[] row = this.units[this.nextUnit];
        Unit unit = Unit.byModel[row[2]];
        int free = -1;
        for (int i = 0; i < this.enemies.length; i++) {
            if (this.enemies[i] == unit) {
                return;
            }
            if (this.enemies[i] == null && free < 0) {
                free = i;
            }
        }
        if (free < 0) {
            return;
        }
        // Enemies come from the camps still held by the enemy, else from the far edge.
        Transform[] towers = this.game.scene3D.stage.towerTransforms;
        float x = RandomUtil.nextInt(-35, 35);
        float z = -90.0F;
        if (towers.length > 0) {
            float[] m = new float[16];
            towers[this.nextUnit % towers.length].get(m);
            x = m[3] * 0.85F;
            z = -50.0F + (m[11] + 50.0F) * 0.85F;
        }
        unit.spawn(row, unitNames[row[3]], x, z);
        this.enemies[free] = unit;
        this.enemyCount += 1;
        this.nextUnit += 1;
        this.spawnTicks = 8;
        if (unit.rank >= 5) {
            addMessage(this.eventMessages, "敌将" + unit.name + "出现了！");
        }
    }

    /** The living enemies act; fallen ones leave their slot once their last number has risen. */
    private void moveEnemies()
    {
        Picker hero = this.game.hero;
        for (int i = 0; i < this.enemies.length; i++) {
            Unit e = this.enemies[i];
            if (e == null) {
                continue;
            }
            if (e.hp <= 0) {
                e.fallTicks -= 1;
                if (e.fallTicks <= 0) {
                    this.enemies[i] = null;
                }
                continue;
            }
            int damage = e.act(hero);
            if (damage > 0 && !this.finished) {
                this.comboCount = 0;
                if (hero.wound(damage + kindEffect(e))) {
                    heroDown();
                }
            }
        }
    }

    /**
     * The enemy kinds' own effects on the hero their blow reaches, each shown with its effect of
     * EffectSet: ice (model 8) and the traps (9 to 11) bite for an eighth of their type, flames (5
     * to 7) burn for a third of theirs; shields (2 to 4) have no type and add nothing. Returns the
     * damage added to the blow.
     */
    private int kindEffect(Unit e)
    {
        int kind = e.modelIndex == 8 ? 5 : e.modelIndex > 8 ? 8 : e.modelIndex >= 5 ? 7 : 9;
        this.game.effects.start(kind, this.game.hero.transform);
        return e.modelIndex >= 8 ? e.type / 8 : e.type / 3;
    }

    /** A blow of the hero at one enemy, shown in style 0 (plain) or 1 (a skill). */
    final void strike(Unit e, int damage, int style)
    {
        if (e.hit(damage, style)) {
            fall(e);
        }
    }

    /** A skill strikes every living enemy within reach of the hero. */
    final void strikeAround(Picker hero, float reach, int damage)
    {
        for (int i = 0; i < this.enemies.length; i++) {
            Unit e = this.enemies[i];
            if (e != null && e.hp > 0 && hero.distanceTo(e) <= reach) {
                strike(e, Math.max(1, damage - e.defence / 2), 1);
            }
        }
    }

    /** An enemy falls: it counts, pays its exp and coins, and one in four leaves a healing pickup. */
    private void fall(Unit e)
    {
        Picker hero = this.game.hero;
        this.enemyCount -= 1;
        this.killCount += 1;
        this.comboCount += 1;
        hero.exp += e.exp;
        this.gainedExp += e.exp;
        this.game.coins += e.coins;
        this.gainedCoins += e.coins;
        addMessage(this.infoMessages, "击败" + e.name + "，金钱+" + e.coins);
        if (this.comboCount >= 3) {
            addMessage(this.tipMessages, this.comboCount + "连斩！");
        }
        if (RandomUtil.next(4) == 0) {
            hero.pickupTicks = 15;
            hero.pickupPos[0] = e.matrix[3];
            hero.pickupPos[1] = e.matrix[7] + 5.0F;
            hero.pickupPos[2] = e.matrix[11];
            hero.hp = Math.min(hero.maxHp, hero.hp + hero.maxHp / 5);
        }
        if (hero.gainLevels()) {
            this.showNotice = true;
            this.game.menuView.dialog = new DialogPanel(this.game.menuView, "", 7);
            // A '5' pressed during the blow does not close the summary unseen.
            KeyBuffer.clear();
        }
    }

    static final String CAMP_QUESTION = "已占领补给营地，是否回复生命？";

    /**
     * A camp (tower) the hero reaches is taken: a soldier stands in it, it sends no more enemies,
     * and the hero is asked whether to heal.
     */
    private void takeCamps()
    {
        Stage stage = this.game.scene3D.stage;
        float[] m = new float[16];
        for (int i = 0; i < stage.towerTransforms.length; i++) {
            stage.towerTransforms[i].get(m);
            float dx = m[3] - this.game.hero.matrix[3];
            float dz = m[11] - this.game.hero.matrix[11];
            if (dx * dx + dz * dz <= 100.0F) {
                stage.removeTower(i);
                Soldier[] more = new Soldier[this.soldiers.length + 1];
                System.arraycopy(this.soldiers, 0, more, 0, this.soldiers.length);
                more[this.soldiers.length] = new Soldier(m[3], m[11]);
                this.soldiers = more;
                this.game.menuView.dialog = new DialogPanel(this.game.menuView, CAMP_QUESTION, 0);
                this.promptState = 1;
                KeyBuffer.clear();
                return;
            }
        }
    }

    /** The camp question: '4' yes, '6' no, '5' or the left soft key answers; yes heals fully. */
    private void answerCamp()
    {
        DialogPanel dialog = this.game.menuView.dialog;
        if (KeyBuffer.take(16)) {
            dialog.selected = 0;
        } else if (KeyBuffer.take(64)) {
            dialog.selected = 1;
        } else if (KeyBuffer.take(32) | KeyBuffer.take(1024)) {
            if (dialog.selected == 0) {
                this.game.hero.hp = this.game.hero.maxHp;
            }
            this.promptState = 0;
            this.game.menuView.dialog = null;
        }
    }

    /** When a wave is all sent and fallen the next comes; after the last the battle is won. */
    private void endWave()
    {
        if (this.nextUnit < this.units.length && this.units[this.nextUnit][1] == this.wave) {
            return;
        }
        for (int i = 0; i < this.enemies.length; i++) {
            if (this.enemies[i] != null) {
                return;
            }
        }
        if (this.nextUnit < this.units.length) {
            this.wave = this.units[this.nextUnit][1];
            if (this.units[this.units.length - 1][1] == this.wave) {
                startWarning();
            }
            addMessage(this.eventMessages, "第" + (this.wave + 1) + "波敌军来袭！");
            return;
        }
        win();
    }

    /**
     * All waves beaten: on a map with ore the hero digs first; then the next battle opens and the
     * victory screen follows (the tutorial and challenge end their own way).
     */
    private void win()
    {
        if (startMining()) {
            return;
        }
        this.finished = true;
        if (finishMode(true)) {
            return;
        }
        this.game.warningMode = false;
        this.runSeconds = (int) ((System.currentTimeMillis() - this.runStart) / 1000L);
        if (this.battleIndex >= 0 && this.battleIndex + 1 > this.progress && this.battleIndex + 1 < 10) {
            this.progress = this.battleIndex + 1;
            this.opened = true;
        }
        this.game.setPendingState(40);
        this.game.menuView.showPanel("zdsl");
    }

    /** The hero has fallen. */
    private void heroDown()
    {
        this.finished = true;
        if (finishMode(false)) {
            return;
        }
        this.game.warningMode = false;
        // The defeat screen waits while the purchase flow offers a revive: bought, the flow calls
        // revive and returns to state 50; declined or unsent, it leads to the defeat screen.
        this.game.setPendingState(44);
        this.game.menuView.showPanel("zdsb");
        this.game.purchaseFlow.openOffer(4);
    }

    /** A bought revive: the hero stands again with full bars and the fight goes on. */
    final void revive()
    {
        Picker hero = this.game.hero;
        hero.hp = hero.maxHp;
        hero.mp = hero.maxMp;
        this.finished = false;
    }

    /** The event table (/4/eh_0.txt: map, id, line of /4/ee.txt, wave, skill) and its texts. */
    private static short[][] eventTable = null;
    private static String[] eventTexts = null;
    /** The row of the event this battle had last, -1 none yet. */
    private int eventRow = -1;

    /** A new battle has had no event, digging or warning yet; readyHero calls it. */
    final void resetModes()
    {
        this.eventRow = -1;
        this.event = null;
        this.mineCount = 0;
        this.mineProgress = 0;
        this.minedResource = -1;
        this.status[0] = 0;
        this.game.warningMode = false;
        phase = 0;
    }

    /** The event of row r of the event table. */
    private BattleEvent makeEvent(int r)
    {
        return new BattleEvent(eventTable[r][1], eventTexts[eventTable[r][2]], eventTable[r][4]);
    }

    /** The event table, read on first use. */
    private short[][] events()
    {
        if (eventTable == null) {
            eventTable = readTable("/4/eh_0.txt");
            eventTexts = GraphicsUtil.readLines(getClass().getResourceAsStream("/4/ee.txt"));
        }
        return eventTable;
    }

    /** The row of event id on the current map, -1 if the table has none. */
    private int findEvent(int id)
    {
        for (int r = 0; r < events().length; r++) {
            if ((eventTable[r][0] == this.mapIndex) && (eventTable[r][1] == id)) {
                return r;
            }
        }
        return -1;
    }

    /** Phase 0: '0' (the map button) opens the campaign map, phase 1; the right soft key closes it. */
    final void updateMapPhase()
    {
        if ((phase == 0) && KeyBuffer.take(1)) {
            phase = 1;
        } else if ((phase == 1) && KeyBuffer.take(2048)) {
            phase = 0;
            // Keys pressed on the map end with it.
            KeyBuffer.clear();
        }
    }

    /**
     * Phase 0 of a campaign battle: the next event of the map whose wave has come stops the fight
     * (phase 2). Phase 2: '5' or the left soft key goes on; an event's skill the hero lacks is
     * given first and DialogPanel type 12 announces it until the next '5' or left soft key.
     */
    final void updateEventPhase()
    {
        if (phase == 0) {
            for (int r = this.eventRow + 1; (SpriteUtil.mode == 0) && (r < events().length); r++) {
                if ((eventTable[r][0] == this.mapIndex) && (eventTable[r][3] >= 0) && (eventTable[r][3] <= this.wave)) {
                    this.eventRow = r;
                    this.event = makeEvent(r);
                    phase = 2;
                    // An attack pressed as the event comes does not pass over it.
                    KeyBuffer.clear();
                    return;
                }
            }
        } else if ((phase == 2) && KeyBuffer.take(32 | 1024)) {
            // Keys pressed on the sheet end with it.
            KeyBuffer.clear();
            GameView view = this.game.menuView;
            if ((view.dialog != null) && (view.dialog.type == 12)) {
                view.dialog = null;
                phase = 0;
            } else if ((this.event.skill >= 0) && this.game.hero.addSkill(this.event.skill)) {
                view.dialog = new DialogPanel(view, 12);
            } else {
                phase = 0;
            }
        }
    }

    /** Keys that end each step of the tutorial: move, '5', '3', '7', '9', then '0' for the map. */
    private static final int[] tutorialKeys = {4 | 16 | 64 | 256, 32, 8, 128, 512, 1};

    /**
     * The tutorial (state 125 outside a challenge) steps through the map's events: each shows its
     * tip until the key it teaches is pressed, and only the hero acts until the last, which asks
     * to beat the enemies; finishMode ends the battle. It peeks at the keys, so it runs before the
     * hero takes them. True while the hero is still being taught.
     */
    final boolean updateTutorial()
    {
        if ((SpriteUtil.mode == 0) || this.game.menuView.challengeMode || (phase != 0)) {
            return false;
        }
        if (this.event == null) {
            this.event = makeEvent(findEvent(0));
        } else if ((this.event.id < tutorialKeys.length) && KeyBuffer.isPressed(tutorialKeys[this.event.id])) {
            this.event = makeEvent(findEvent(this.event.id + 1));
        }
        return this.event.id < tutorialKeys.length;
    }

    /** A map's ore: how many kinds of resource, from 石块 on, its digging can give; 0 no ore. */
    private int ore()
    {
        short[] row = this.maps[this.mapIndex][0];
        return row.length > 3 ? row[3] : 0;
    }

    /** At the win of a campaign battle on a map with ore, phase 4 lets the hero dig twice first. */
    final boolean startMining()
    {
        if ((SpriteUtil.mode != 0) || (ore() == 0) || (this.mineCount >= 2)) {
            return false;
        }
        phase = 4;
        return true;
    }

    /**
     * Phase 4: holding the left soft key digs; at mineProgress 25 a resource is added to the hero's
     * materials and shown by drawMineHint, which clears minedResource; the dig then counts. The
     * arrow over the hero bobs while digging. Two digs end the phase.
     */
    final void updateMining()
    {
        if ((this.mineProgress >= 25) && (this.minedResource < 0)) {
            this.mineProgress = 0;
            this.mineCount += 1;
            if (this.mineCount >= 2) {
                phase = 0;
            }
        } else if ((this.mineProgress < 25) && KeyBuffer.isHeld(1024)) {
            this.mineProgress += 1;
            this.game.hero.mineDepth = 1 + this.mineProgress % 3;
            if (this.mineProgress == 25) {
                this.minedResource = RandomUtil.next(ore());
                this.game.hero.materials[this.minedResource] += 1;
            }
        }
    }

    /** Frames of warning left before the last wave. */
    private int warningTicks = 0;

    /** The last wave comes with a warning: the field flashes red and frames slow for 15 frames. */
    final void startWarning()
    {
        this.game.warningMode = true;
        this.status[0] = 0;
        this.warningTicks = 15;
    }

    /** status[0] 1 marks the warning over; it and a finished battle end warning mode. */
    final void updateWarning()
    {
        this.warningTicks -= 1;
        if (this.warningTicks <= 0) {
            this.status[0] = 1;
        }
        if (this.finished || (this.status[0] == 1)) {
            this.game.warningMode = false;
        }
    }

    /** The hero's level and exp before a challenge, which fights at level 30. */
    private int savedLevel = 1;
    private int savedExp = 0;

    /**
     * The arena starts a challenge: state 125 with challengeMode. Battle setup skips the unit
     * loading and reset for it, so they are done here, on the arena's map 10.
     */
    final void startChallenge()
    {
        SpriteUtil.setMode(1);
        this.game.menuView.challengeMode = true;
        this.savedLevel = this.game.hero.level;
        this.savedExp = this.game.hero.exp;
        selectMap(-1);
        loadUnits();
        resetBattle();
        this.game.setPendingState(99);
    }

    /**
     * The end of a tutorial or challenge battle, won or lost, instead of the campaign's result
     * screens: a challenge gives the hero its level back and returns to the arena with its result,
     * the tutorial returns to the title. False in the campaign.
     */
    final boolean finishMode(boolean won)
    {
        if (SpriteUtil.mode == 0) {
            return false;
        }
        SpriteUtil.mode = 0;
        this.game.warningMode = false;
        phase = 0;
        GameView view = this.game.menuView;
        if (view.challengeMode) {
            view.challengeMode = false;
            view.arenaResult = won ? 1 : 2;
            this.game.hero.setLevel(this.savedLevel);
            this.game.hero.exp = this.savedExp;
            this.game.hero.applyLevel();
            view.showPanel("zc");
            this.game.setPendingState(20);
        } else {
            this.game.setPendingState(1);
        }
        return true;
    }
}
