import java.io.InputStream;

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
        InputStream in = getClass().getResourceAsStream(name);
        return new LayoutReader(in).readTable();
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
    final void initMapPos(int pos, int battle)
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

    final void updatePreview(Picker hero)
    {
    }

    final void loadProgress()
    {
    }

    final void loadUnits()
    {
    }

    final void resetBattle()
    {
    }

    final void clearBattle()
    {
    }

    final void resetRunTime()
    {
        this.runStart = System.currentTimeMillis();
    }

    final void logicRun()
    {
    }

    final void markDone()
    {
    }

    /** The event table (/4/eh_0.txt: map, id, line of /4/ee.txt, wave, skill) and its texts. */
    private static short[][] eventTable = null;
    private static String[] eventTexts = null;
    /** The row of the event this battle had last, -1 none yet. */
    private int eventRow = -1;

    /** A new battle has had no event, digging or warning yet; clearBattle calls it. */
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
                    return;
                }
            }
        } else if ((phase == 2) && KeyBuffer.take(32 | 1024)) {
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
     * tip until the key it teaches is pressed; the last asks to beat the enemies, and finishMode
     * ends the battle. It peeks at the keys, so it runs before the fight takes them.
     */
    final void updateTutorial()
    {
        if ((SpriteUtil.mode == 0) || this.game.menuView.challengeMode || (phase != 0)) {
            return;
        }
        if (this.event == null) {
            this.event = makeEvent(findEvent(0));
        } else if ((this.event.id < tutorialKeys.length) && KeyBuffer.isPressed(tutorialKeys[this.event.id])) {
            this.event = makeEvent(findEvent(this.event.id + 1));
        }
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
        initMapPos(1, -1);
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
            this.game.hero.levelUp();
            view.showPanel("zc");
            this.game.setPendingState(20);
        } else {
            this.game.setPendingState(1);
        }
        return true;
    }
}
