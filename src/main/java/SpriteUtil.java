/*
 * The constructor loads saved settings and starts the frame thread. Each pass of run then adopts
 * any pending state, performs the update for the current state (a GameView screen, a BattleState
 * logic step, or one slice of staged loading), repaints synchronously and sleeps out the rest of
 * the frame. paint reads the same state to choose its drawing: GameView panels for menus, and for
 * battle states a background, an M3G pass in render3D and a 2D HUD pass in drawWorld. Loading is
 * spread over frames, loadResourcesStep at startup and initBattleStep before each battle, and each
 * advances a counter that a progress screen shows. Keys and touches become digit key codes in
 * KeyBuffer, with touch regions mapped onto the same codes as the pad, and the static state, mode,
 * flags and frameCounter are shared with other classes, so when state changes, through
 * pendingState or directly, decides which update and paint run next.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * This is the canvas for the whole game and also its frame thread. run updates one state per
 * frame; paint draws into a 240x320 buffer shown at 200,20 on the full screen. When BattleState's
 * phase is 3, purchaseFlow updates and paints instead.
 */
public final class SpriteUtil
    extends Canvas
    implements Runnable {
    /**
     * Average of the 30 per-frame rate samples taken during the intro. paint computes it once, at
     * introTick 70, and the flags values chosen there depend on it.
     */
    private long avgFps = 0L;
    /**
     * Time stamp that run takes at the start of a frame whenever this is 0. The intro paint zeroes
     * it from introTick 13 on, so each sample measures from that frame's start to its paint.
     */
    private long fpsStart = 0L;
    private long fpsNow = 0L;
    /**
     * Sum of the per-frame rate samples for introTick 41 to 70. That is thirty frames, which is
     * why the average divides by 30.
     */
    private long fpsSum = 0L;
    /**
     * When set, states 50 and 125 skip one battle.logicRun call and then clear the flag, so
     * setting it drops exactly one logic step.
     */
    boolean skipLogic = false;
    /**
     * Counts the frames run has updated outside phase 3. Blinking elements test bits of it; for
     * example frameCounter / 2 & 1 alternates every two frames.
     */
    static int frameCounter = 0;
    /**
     * Hero stat values that applySettings copies from saveData.values[0] to [3]. statPoints is
     * also passed to the hero stats panel in state 42.
     */
    int statPoints = 0;
    int statAtk = 0;
    int statDef = 0;
    int statSpeed = 0;
    /** The player's coins, kept in the save. */
    int coins = 0;
    /** The arrow between the old and new values of the level-up summary. */
    Image arrowImg = null;
    Sanguo2 midlet = null;
    private Thread gameThread = null;
    GameView menuView = null;
    Scene3D scene3D = null;
    BattleState battle = null;
    EffectSet effects = null;
    /**
     * Current screen number. run chooses the update from it and paint chooses the drawing. Most
     * changes go through pendingState, but initBattleStep writes 50 or 125 directly.
     */
    static int state = 0;
    /**
     * A state waiting to take effect, or -1 for none. run applies it at the start of the next
     * frame outside phase 3, then restarts the music for the new state and clears buffered keys.
     */
    private int pendingState = -1;
    /**
     * Settings shared across classes. [0] indexes ProjectionConfig.fovs for the battle camera, and
     * a nonzero [1] stops render3D drawing the terrain. [2] is the level set by the intro
     * frame-rate test. [3] is the music level, and 0 keeps playBgm and resumeMusic silent.
     */
    static int[] flags = new int[4];
    boolean ready = false;
    PurchaseFlow purchaseFlow = null;
    /**
     * 0 is the campaign. Any other value sets battleIndex to -1 during battle setup. Together with
     * GameView.challengeMode it selects the challenge path and state 125.
     */
    static int mode = 0;
    /**
     * Which tip drawWorld shows: 1 is the map hint, drawn in the campaign only, and 2 and 3 are
     * the two skill refusals. 0 shows none.
     */
    int tipType;
    /**
     * Paints left for the current tip. drawWorld decrements it only while phase 0 is painted, and
     * clears tipType when it reaches 0.
     */
    int tipTicks;
    /**
     * Tip length in paints. 30 paints is about three seconds at the 100 ms frame pace run aims
     * for.
     */
    int tipDuration = 30;
    /**
     * Title menu labels, indexed by menuIndex. For entry 6 the title paint draws the text of
     * GameCenter.getTitle() instead.
     */
    String[] menuItems = {
        "\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u6e38\u620f\u6559\u5b66",
        "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u5173\u4e8e", "QQ\u6e38\u620f\u4e2d\u5fc3",
        "\u9000\u51fa\u6e38\u620f"};
    /**
     * Selected title entry. Values 8 and 9 hide the side ornaments. 8 shows entry 0's label, and 9
     * paints the dialog under its own label.
     */
    int menuIndex = 0;
    /**
     * The player's hero, created and given model 1 in step 15 of loadResourcesStep. Most battle
     * drawing reads its matrix, stats and model parts.
     */
    Picker hero = null;
    ImageSetView iceFx = null;
    TrioTextureView trapA = null;
    TrioTextureView trapB = null;
    private TrioTextureView trapC = null;
    private ImageSetView flameFx = null;
    private ImageSetView flameFx2 = null;
    private ImageSetView flameFx3 = null;
    private PairTextureView shieldA = null;
    private PairTextureView shieldB = null;
    private PairTextureView shieldC = null;
    private Image[] uiImages = null;
    /**
     * Rows of image index, x and y read from /run/run.txt. drawWorld draws each named uiImages
     * entry at its position, skipping indices 9 and 10, which it has already drawn.
     */
    private short[][] hudLayout = null;
    Image fontDigitsImg = null;
    Image[] runTextImgs = null;
    Image[] runEhImgs = null;
    Image numImg = null;
    private Image jiImg = null;
    private Image skillBarImg = null;
    Image sanImg = null;
    private int idleTicks = 0;
    /**
     * run keeps looping while this is true.
     */
    boolean running = true;
    private long frameStart = 0L;
    private long frameEnd = 0L;
    SaveData saveData = null;
    private String[] tipTexts = null;
    private short[][] tipTable = null;
    MusicPlayer music = new MusicPlayer();
    BattleHud battleHud = null;
    Image[] bgImages = null;
    private Image battleNameImg = null;
    private Image portraitImg = null;
    Image skillMotionImg = null;
    /**
     * Next battle setup step, 0 to 9. Steps 0, 1, 6, 7, 8 and 9 do work, while 2 to 5 only advance
     * the counter. Setup therefore spans ten frames, and the state 99 progress bar reads this
     * value.
     */
    private int initStep = 0;
    /**
     * Name image numbers: the row is picked by heroType and the column by battleIndex. Step 6
     * appends the chosen value to "mz/".
     */
    private int[][] nameImageNumbers = {
       {
        10, 12, 11, 3, 5, 6, 7, 17, 8, 9}
        , {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
    /**
     * One mark per setup step; each working step sets its slot to 1 when its work is done.
     */
    private int[] initDone = null;
    /**
     * Next startup loading step. Step 0 only advances, steps 1 to 19 each load one group, and
     * state 126 shows this value as progress.
     */
    private int loadIndex = 0;
    private Image floatIconImg = null;
    /**
     * World units the pickup icon's point rises per paint.
     */
    private int floatSpeed = 1;
    /**
     * Screen x and y that Projector.project writes for the pickup icon.
     */
    private int[] floatPos = new int[2];
    private Image[] numDigitImgs;
    /**
     * World units a damage number's point rises per paint. Over a 10-paint life it rises 20.
     */
    private int damageRise = 2;
    static int gridSize = 8;
    /**
     * Screen position that Projector.project writes for the damage number being drawn.
     */
    private int[] damagePos = new int[2];
    /**
     * Shift applied to the fixed HUD bar positions in drawWorld. The bars start at x 71 + 54 = 125
     * and y 283 - 4 = 279.
     */
    private int barOffsetX = 54;
    private int barOffsetY = -4;
    private int[] namePos = new int[2];
    /**
     * Names shown when mining yields resource 0 to 4, indexed by battle.minedResource.
     */
    private String[] resourceNames = {
        "石块", "金块", "赤铜", "精铁", "乌金"};
    private Image tiaoImg;
    private Image sureImg;
    /**
     * Two marker frames that drawBackHint alternates every two frames. They are loaded in setup
     * step 7 of the first battle and kept.
     */
    private Image[] guardImgs = null;
    private Image[] formImgs = new Image[7];
    /**
     * This is the scratch transform for every shadow. Each result must be rendered before the next
     * setShadowTransform call.
     */
    private Transform shadowTransform = new Transform();
    /**
     * Scratch array for Transform.get. The matrix is row-major, so [3], [7] and [11] hold the x, y
     * and z translation.
     */
    private float[] matrixBuf = new float[16];
    boolean warningMode = false;
    /**
     * Only entry 0 is read, as the clip height of the band background: 140 pixels from y 32.
     */
    private int[] clipHeights = {
        140, 100, 40};
    /**
     * Entry 0 is the y of the band background image; the colour bands start 50 pixels above it.
     */
    private int[] bandY = {
        70};
    /**
     * Horizontal parallax of the background layers: -30 minus the hero's x over 5. Hero x 100
     * gives -50.
     */
    private int bgOffsetX = -30;
    /**
     * Five band colours, each filling a 10-pixel row in drawBandBg.
     */
    private int[][] bandColors = {
       {
        8631792, 9091051, 9484518, 9746658, 9746658}};
    /**
     * Counts the calls to countBgDraw made while drawBackground runs.
     */
    private int bgDrawCount = 0;
    private int zoomLevel;
    /**
     * Vertical shift of the 3D viewport. render3D applies it once and resets it to 0, so a value
     * lasts one frame.
     */
    int viewOffsetY;
    boolean dirty;
    /**
     * Transform used to draw the hero in the state 18 preview.
     */
    Transform heroTransform;
    boolean paused;
    /**
     * Offset subtracted from the title label's y. At -4 the label's shadow lands at 284 and the
     * label at 283.
     */
    private int scrollY;
    private String currentLine;
    /**
     * Amount the intro camera moves along x per paint for introTick 41 to 119: 79 paints of 0.01
     * shift it by 0.79.
     */
    private float rotateStep;
    /**
     * Intro frame count. paint advances it in state 3, not run, and it times the intro stages, the
     * frame-rate test and when the title appears.
     */
    int introTick;
    static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Image introImg;
    private Image logoImg;
    /**
     * 240x320 image that every paint draws into before copying it to the screen. It is created on
     * the first paint.
     */
    private Image backBuffer;
    private Image frameBgImg;
    private Image leftSoftImg;
    private Image rightSoftImg;
    /**
     * Set by drawHideOverlay while the warning flash covers the view. It suppresses terrain,
     * towers, soldiers, the minimap and skill effects.
     */
    private boolean hideScene;
    /**
     * Fifteen images that loadFrames loads once: ten frame pieces, and at 10 to 14 the five touch
     * buttons that paint draws beside the buffer in battle.
     */
    private Image[] uiFrames;
    /**
     * Counts presses of key code -4 made while not paused.
     */
    private int rightKeyCount;
    int touchCount;

    /**
     * Settings are loaded before the thread starts. loadSettings receives this canvas, and
     * applySettings copies the saved values into the stat fields and flags.
     */
    public SpriteUtil(Sanguo2 midlet) {
        this.zoomLevel = 0;
        this.viewOffsetY = 0;
        this.dirty = false;
        this.heroTransform = new Transform();
        this.paused = false;
        this.scrollY = -4;
        this.rotateStep = 0.01F;
        this.introTick = 0;
        this.introImg = null;
        this.logoImg = null;
        this.hideScene = false;
        this.rightKeyCount = 0;
        this.touchCount = 0;
        // Full screen mode gives the whole display to paint. The touch handlers use full-screen
        // coordinates, with the game buffer's left edge at x 200.
        this.setFullScreenMode(true);
        // Defaults for flags; applySettings below overwrites all four from saveData.values.
        flags[0] = 0;
        flags[1] = 0;
        flags[2] = 2;
        flags[3] = 3;
        this.saveData = new SaveData();
        this.saveData.loadSettings(this);
        this.applySettings();
        state = 0;
        this.midlet = midlet;
        this.purchaseFlow = new PurchaseFlow(this);
        this.menuView = new GameView(this);
        // The thread starts last, because run and paint dereference menuView and purchaseFlow. State 0
        // has no update case, so only the splash is painted until the state changes.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    // One step of battle setup per frame; after ten steps the battle starts.
    private void initBattleStep() {
        // Step 0 builds the HUD, and for non-challenge battles it also picks the map and units. It
        // runs before the switch, whose cases start at 1.
        if (0 == this.initStep) {
            this.initDone = new int[10];
            // Challenge battles (mode nonzero and challengeMode set) get a HUD with level -1 and
            // skip selectBattleMap, loadUnits and resetBattle.
            if (mode != 0 && this.menuView.challengeMode) {
                this.battleHud = new BattleHud();
                this.battleHud.init((byte) -1, this.hero.heroType);
                this.battleHud.setPosition(20, 20);
            } else {
                // Each call has its own try, so a failure in one still lets the others run.
                // resetBattle is not wrapped: if it throws, run catches the exception, initStep
                // stays 0 and the whole step repeats next frame.
                try {
                    this.battle.selectBattleMap();
                } catch (Exception localException) {
                }
                try {
                    this.battle.loadUnits();
                } catch (Exception localException) {
                }
                try {
                    this.battleHud = new BattleHud();
                } catch (Exception localException) {
                }
                try {
                    this.battleHud.init((byte) this.battle.getLevelIndex(), this.hero.heroType);
                } catch (Exception localException) {
                }
                try {
                    this.battleHud.setPosition(20, 20);
                } catch (Exception localException) {
                }
                this.battle.resetBattle();
            }
            this.initDone[0] = 1;
        }
        // Steps 2 to 5 match no case and only advance the counter.
        switch (this.initStep) {
            case 1:
                try {
                    // The skill image arrays load only once and are kept across battles. A load
                    // failing inside a loop leaves the array non-null and partly filled, so it is
                    // not tried again, and loadSkillTexts is skipped for that pass.
                    if (null == this.menuView.skillYImgs) {
                        this.menuView.skillYImgs = new Image[5];
                        for (int i1 = 0; i1 < 5; i1++) {
                            this.menuView.skillYImgs[i1] = GraphicsUtil.loadImage("skill/y_" + i1);
                        }
                    }
                    if (null == this.menuView.skillS0Imgs) {
                        this.menuView.skillS0Imgs = new Image[4];
                        for (int i1 = 0; i1 < 4; i1++) {
                            this.menuView.skillS0Imgs[i1] = GraphicsUtil.loadImage("skill/s0_" + i1);
                        }
                    }
                    if (null == this.menuView.skillS1Imgs) {
                        this.menuView.skillS1Imgs = new Image[7];
                        for (int i1 = 0; i1 < 7; i1++) {
                            this.menuView.skillS1Imgs[i1] = GraphicsUtil.loadImage("skill/s1_" + i1);
                        }
                    }
                    this.menuView.loadSkillTexts();
                } catch (Exception localException) {
                }
                // The hero is moved to its start, the effect views are rebuilt by initSprites
                // (which also empties battle.enemies), and the hero's action is reset to 0.
                try {
                    this.hero.moveToStart();
                } catch (Exception localException) {
                }
                try {
                    this.initSprites();
                } catch (Exception localException) {
                }
                try {
                    this.hero.setAction(0);
                } catch (Exception localException) {
                }
                if (0 != mode) {
                    // Outside the campaign, battleIndex is -1. Step 6 then uses the fixed name
                    // image instead of a nameImageNumbers lookup.
                    this.battle.battleIndex = -1;
                }
                // Per-battle counters are zeroed before selectMap chooses the map from
                // battleIndex.
                this.battle.elapsedTicks = 0;
                this.battle.killCount = 0;
                this.battle.comboCount = 0;
                try {
                    this.battle.selectMap(this.battle.battleIndex);
                } catch (Exception localException) {
                }
                this.battle.promptState = 0;
                this.battle.wave = 0;
                try {
                    // The terrain index is maps[current][2][0]. It picks the mesh from terrains
                    // and is passed along with it. loadBackground, drawBackground, render3D and
                    // playBgm read the same entry.
                    this.scene3D.stage.setMesh(this.scene3D.stage.terrains[this.battle.maps[this.battle.currentMap()][2][0]], this.battle.maps[this.battle.currentMap()][2][0]);
                } catch (Exception localException) {
                }
                try {
                    // maps[current][1] is handed to the stage's setPoint.
                    this.scene3D.stage.setPoint(this.battle.maps[this.battle.currentMap()][1]);
                } catch (Exception localException) {
                }
                // Challenge battles set the hero to level 30 before applyLevel runs.
                if (0 != mode && this.menuView.challengeMode) {
                    try {
                        this.hero.setLevel(30);
                    } catch (Exception localException) {
                    }
                }
                try {
                    this.hero.applyLevel();
                } catch (Exception localException) {
                }
                // Dropping bgImages and calling System.gc lets the previous battle's backgrounds
                // be collected before step 6 loads the new set.
                this.bgImages = null;
                System.gc();
                this.initDone[1] = 1;
                break;
            case 6:
                try {
                    this.loadBackground();
                } catch (Exception localException) {
                }
                // battleIndex -1 uses "mz/16". Otherwise nameImageNumbers[heroType][battleIndex] gives
                // the image number: hero type 0 in battle 1 loads "mz/12". For the four excluded
                // values, battleNameImg keeps the previous battle's image.
                if (-1 == this.battle.battleIndex) {
                    this.battleNameImg = GraphicsUtil.loadImage("mz/16");
                } else if (this.nameImageNumbers[this.hero.heroType][this.battle.battleIndex] != 13
                    && this.nameImageNumbers[this.hero.heroType][this.battle.battleIndex] != 14
                    && this.nameImageNumbers[this.hero.heroType][this.battle.battleIndex] != 15
                    && this.nameImageNumbers[this.hero.heroType][this.battle.battleIndex] != 20) {
                    this.battleNameImg = GraphicsUtil.loadImage(
                        "mz/" + this.nameImageNumbers[this.hero.heroType][this.battle.battleIndex]);
                }
                if (0 == this.hero.heroType) {
                    this.portraitImg = GraphicsUtil.loadImage("sg2/zuge");
                } else {
                    this.portraitImg = GraphicsUtil.loadImage("sg2/zhaoyun");
                }
                // drawWorld shows a queued message only while messageBox.text is null, so clearing
                // it lets the new battle's first message appear.
                if ((this.menuView.messageBox != null)
                    && (this.menuView.messageBox.text != null)) {
                    this.menuView.messageBox.text = null;
                }
                this.initDone[6] = 1;
                break;
            case 7:
                this.hero.setAction(0);
                // Effects left from the last battle are dropped, so render3D's repeat checks start
                // empty.
                if (this.effects.primary != null) {
                    this.effects.primary = null;
                }
                if (this.effects.secondary != null) {
                    this.effects.secondary = null;
                }
                // The two marker frames are loaded in the first battle only and then kept.
                if (null == this.guardImgs) {
                    this.guardImgs = new Image[2];
                    this.guardImgs[0] = GraphicsUtil.loadImage("run/b");
                    this.guardImgs[1] = GraphicsUtil.loadImage("run/h");
                }
                // Difficulty 2 starts with 50 rage; any other value starts with 100.
                if (this.hero.difficulty == 2) {
                    this.hero.startRage = 50;
                } else {
                    this.hero.startRage = 100;
                }
                this.initDone[7] = 1;
                break;
            case 8:
                try {
                    this.scene3D.stage.setWeaponModel(this.hero.weapon.model);
                } catch (Exception localException) {
                }
                this.skillBarImg = GraphicsUtil.loadImage("run/16");
                this.skillMotionImg = GraphicsUtil.loadImage("run/21");
                GraphicsUtil.loadImage("sg2/form5");
                try {
                    // One logic step runs during setup here, and another runs after readyHero in
                    // step 9.
                    this.battle.logicRun();
                } catch (Exception localException) {
                }
                this.initDone[8] = 1;
                break;
            case 9:
                try {
                    this.battle.readyHero();
                } catch (Exception localException) {
                }
                try {
                    this.battle.logicRun();
                } catch (Exception localException) {
                }
                this.initDone[9] = 1;
                break;
            default:
                break;
        }
        // After step 9 the counter reaches 10. The map tip is armed for tipDuration paints, the
        // counter resets and the battle timer restarts.
        this.initStep += 1;
        if (10 <= this.initStep) {
            this.tipTicks = this.tipDuration;
            this.tipType = 1;
            this.initStep = 0;
            try {
                this.battle.resetRunTime();
            } catch (Exception localException) {
            }
            // In the campaign, state is set to 50 directly rather than through pendingState, so
            // run's key clearing on a state change does not happen. playBgm sees state 50 and
            // loads this map's battle music.
            if (0 == mode) {
                Offers.atBattleStart(this);
                try {
                    state = 50;
                } catch (Exception localException) {
                }
                try {
                    this.playBgm();
                    return;
                } catch (Exception localException) {
                    return;
                }
            }
            // Other modes load tip lines from /4/ee.txt and a table from /4/eh_0.txt. The paint
            // for state 125 looks up rows of map, event id and line index in that table.
            this.tipTexts = GraphicsUtil.readLines(getClass().getResourceAsStream("/4/ee.txt"));
            this.tipTable = new LayoutReader(getClass().getResourceAsStream("/4/eh_0.txt")).readTable();
            state = 125;
            try {
                this.menuView.getCurState();
                return;
            } catch (Exception localException) {
                return;
            }
        }
    }

    final void loadBackground() {
        try {
            // The scene index is the terrain index divided by 3, with anything above 3 folded to
            // 1. Terrain 7 gives 2 and loads bg/0; terrain 13 gives 4, which becomes 1.
            // drawBackground repeats this arithmetic, so both must keep the same cases and image
            // counts.
            int i1 = this.battle.maps[this.battle.currentMap()][2][0] / 3;
            if (i1 > 3) {
                i1 = 1;
            }
            this.scene3D.setScene(i1);
            switch (i1) {
                case 0:
                    this.bgImages = new Image[5];
                    for (int i2 = 1; i2 < 6; i2++) {
                        this.bgImages[i2 - 1] = GraphicsUtil.loadImage("bg/c" + i2);
                    }
                    break;
                case 1:
                    this.bgImages = new Image[1];
                    this.bgImages[0] = GraphicsUtil.loadImage("bg/1");
                    break;
                case 2:
                    this.bgImages = new Image[1];
                    this.bgImages[0] = GraphicsUtil.loadImage("bg/0");
                    break;
                case 3:
                    this.bgImages = new Image[4];
                    for (int i2 = 1; i2 < 5; i2++) {
                        this.bgImages[i2 - 1] = GraphicsUtil.loadImage("bg/y" + i2);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception localException) {
            // A failure is only printed. bgImages keeps whatever was assigned before the
            // exception.
            localException.printStackTrace();
        }
    }

    // Loads one group of resources per call while the loading screen is shown.
    private synchronized void loadResourcesStep() {
        try {
            // Later steps use what earlier ones built. Step 17 needs scene3D from step 1 and
            // battle from step 16, and step 18's initSprites writes battle.enemies.
            switch (this.loadIndex) {
                case 1:
                    this.scene3D = new Scene3D(this);
                    break;
                case 2:
                    // Steps 2 to 13 each load one model, index loadIndex - 2, so the progress
                    // moves once per model.
                    Scene3D.loadModel(0);
                    break;
                case 3:
                    Scene3D.loadModel(1);
                    break;
                case 4:
                    Scene3D.loadModel(2);
                    break;
                case 5:
                    Scene3D.loadModel(3);
                    break;
                case 6:
                    Scene3D.loadModel(4);
                    break;
                case 7:
                    Scene3D.loadModel(5);
                    break;
                case 8:
                    Scene3D.loadModel(6);
                    break;
                case 9:
                    Scene3D.loadModel(7);
                    break;
                case 10:
                    Scene3D.loadModel(8);
                    break;
                case 11:
                    Scene3D.loadModel(9);
                    break;
                case 12:
                    Scene3D.loadModel(10);
                    break;
                case 13:
                    Scene3D.loadModel(11);
                    break;
                case 14:
                    this.scene3D.finishLoading();
                    this.fontDigitsImg = GraphicsUtil.loadImage("zita/77");
                    break;
                case 15:
                    // Step 15 loads the HUD and number images, reads the HUD layout, and creates
                    // the hero with model 1, facing direction 1 and no target.
                    this.battleHud = new BattleHud();
                    this.formImgs = new Image[7];
                    this.formImgs[0] = GraphicsUtil.loadImage("sg2/shu");
                    this.formImgs[1] = GraphicsUtil.loadImage("sg2/form1");
                    this.formImgs[2] = GraphicsUtil.loadImage("sg2/form2");
                    this.formImgs[3] = GraphicsUtil.loadImage("sg2/form3");
                    this.formImgs[4] = GraphicsUtil.loadImage("sg2/form4");
                    this.formImgs[5] = GraphicsUtil.loadImage("sg2/form5");
                    this.formImgs[6] = GraphicsUtil.loadImage("sg2/form6");
                    this.floatIconImg = GraphicsUtil.loadImage("run/sj");
                    this.numImg = GraphicsUtil.loadImage("run/num");
                    this.jiImg = GraphicsUtil.loadImage("run/ji");
                    this.runTextImgs = new Image[3];
                    for (int i1 = 0; i1 < this.runTextImgs.length; i1++) {
                        this.runTextImgs[i1] = GraphicsUtil.loadImage("run/tx_" + i1);
                    }
                    this.runEhImgs = new Image[4];
                    for (int i1 = 0; i1 < this.runEhImgs.length; i1++) {
                        this.runEhImgs[i1] = GraphicsUtil.loadImage("run/eh_" + i1);
                    }
                    this.uiImages = new Image[19];
                    for (int i1 = 0; i1 < this.uiImages.length; i1++) {
                        this.uiImages[i1] = GraphicsUtil.loadImage("run/" + i1);
                    }
                    if (this.sureImg == null) {
                        this.sureImg = GraphicsUtil.loadImage("run/sure");
                    }
                    this.hudLayout = new LayoutReader(
                        getClass().getResourceAsStream("/run/run.txt")).readTable();
                    this.numDigitImgs = new Image[4];
                    this.numDigitImgs[0] = GraphicsUtil.loadImage("num_0");
                    this.numDigitImgs[1] = GraphicsUtil.loadImage("num_1");
                    this.numDigitImgs[2] = GraphicsUtil.loadImage("num_2");
                    this.numDigitImgs[3] = GraphicsUtil.loadImage("num_3");
                    Scene3D.prepareModels();
                    this.hero = new Picker(this);
                    this.hero.init();
                    this.hero.setModel(1);
                    this.hero.loadModel();
                    this.hero.setDirection(1);
                    // matrix[3] is the x translation, so setting it before transform.set places
                    // the hero at x 0.
                    this.hero.matrix[3] = 0.0F;
                    this.hero.transform.set(this.hero.matrix);
                    this.hero.setTarget(-1);
                    // The hero's model lives in Scene3D.models at its index, so the new transform
                    // is set on that entry.
                    Scene3D.models[this.hero.modelIndex].setTransform(this.hero.transform);
                    break;
                case 16:
                    // BattleState is created here, and map 0 is selected so that steps 17 and 18
                    // have a current map.
                    this.battle = new BattleState(this);
                    this.battle.selectMap(0);
                    break;
                case 17:
                    this.scene3D.stage.setMesh(this.scene3D.stage.terrains[this.battle.maps[this.battle.currentMap()][2][0]], this.battle.maps[this.battle.currentMap()][2][0]);
                    this.scene3D.stage.setPoint(this.battle.maps[this.battle.currentMap()][1]);
                    break;
                case 18:
                    this.initSprites();
                    this.effects = new EffectSet(this);
                    this.effects.slash0 = Scene3D.loadEffect("e_0", 17);
                    this.effects.slash1 = Scene3D.loadEffect("e_0", 17);
                    this.effects.slash2 = Scene3D.loadEffect("e_1", 28);
                    this.effects.slash3 = Scene3D.loadEffect("e_1", 27);
                    this.effects.effect4 = Scene3D.loadEffect("effect/e_4", 17);
                    this.effects.effect5a = Scene3D.loadEffect("effect/e_5", 23);
                    this.effects.effect5b = Scene3D.loadEffect("effect/e_5", 24);
                    this.effects.effect7 = Scene3D.loadEffect("effect/e_7", 17);
                    this.effects.effect8 = Scene3D.loadEffect("effect/e_8", 17);
                    this.effects.effect9 = Scene3D.loadEffect("effect/e_9", 17);
                    this.effects.transform0 = new Transform();
                    this.effects.transform1 = new Transform();
                    this.effects.transform2 = new Transform();
                    this.effects.transform3 = new Transform();
                    this.effects.transform4 = new Transform();
                    // The four slashes and effect4 are drawn at 0.4 alpha; the other effects keep
                    // their default.
                    this.effects.slash0.setAlphaFactor(0.4F);
                    this.effects.slash1.setAlphaFactor(0.4F);
                    this.effects.slash2.setAlphaFactor(0.4F);
                    this.effects.slash3.setAlphaFactor(0.4F);
                    this.effects.effect4.setAlphaFactor(0.4F);
                    // Each effect gets its animation from the matching ef_ resource, all with the
                    // same arguments 0, 162 and 10.
                    Scene3D.loadAnimation(this.effects.slash0, this.effects.anim0, "ef_0", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.slash1, this.effects.anim1, "ef_1", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.slash2, this.effects.anim2, "ef_2", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.slash3, this.effects.anim3, "ef_3", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.effect4, this.effects.anim4, "effect/ef_4", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.effect5a, this.effects.anim5a, "effect/ef_5", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.effect5b, this.effects.anim5b, "effect/ef_5", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.effect7, this.effects.anim7, "effect/ef_7", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.effect8, this.effects.anim8, "effect/ef_8", 0, 162, 10, false);
                    Scene3D.loadAnimation(this.effects.effect9, this.effects.anim9, "effect/ef_9", 0, 162, 10, false);
                    break;
                case 19:
                    // Step 19 prepares the title and asks for state 3 through pendingState, which
                    // run applies next frame. run stops calling this method once the state leaves
                    // 126.
                    this.menuIndex = 0;
                    this.menuView.resetMenu();
                    this.introImg = GraphicsUtil.loadImage("fm/24");
                    this.sanImg = GraphicsUtil.loadImage("sg2/san");
                    if (this.logoImg == null) {
                        this.logoImg = GraphicsUtil.loadImage("3D");
                    }
                    this.pendingState = 3;
                    this.scene3D.stage.resetCamera(this.scene3D.camera.transform,
                                                   this.scene3D.camera.matrix);
                    // With no save the menu starts on new game (0), with one on continue (1).
                    if (!this.saveData.hasSave) {
                        this.menuIndex = 0;
                    } else {
                        this.menuIndex = 1;
                    }
                    break;
                default:
                    break;
            }
            // loadIndex advances only if the step finished. On an exception the trace is printed
            // and the same step runs again next frame.
            this.loadIndex += 1;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    final void applySettings() {
        // Save slots 0 to 3 hold the stats and slots 4 to 7 hold the flags.
        this.statPoints = this.saveData.values[0];
        this.statAtk = this.saveData.values[1];
        this.statDef = this.saveData.values[2];
        this.statSpeed = this.saveData.values[3];
        flags[0] = this.saveData.values[4];
        flags[1] = this.saveData.values[5];
        flags[2] = this.saveData.values[6];
        flags[3] = this.saveData.values[7];
        // A nonzero music volume overrides the saved flags[3]: a saved 0 with volume 2 gives 2.
        if (this.music.volume != 0) {
            flags[3] = this.music.volume;
        }
    }

    static void setMode(int value) { mode = value; }
    static void setState(int value) { state = value; }
    static int getState() { return state; }
    /**
     * The new state takes effect at the start of run's next frame outside phase 3, not at once.
     */
    final void setPendingState(int value) { this.pendingState = value; }
    final int getPendingState() { return this.pendingState; }

    final void initSprites() {
        // Each view is built once, with the Scene3D model index shown, and then kept. Later calls
        // only hide and reset the views.
        if (this.flameFx == null) {
            this.flameFx = new ImageSetView(this);
            this.flameFx.setModelIndex(5);
            this.flameFx.setType(5);
            this.flameFx.init();
            this.flameFx.range = 45;
        }
        if (this.flameFx2 == null) {
            this.flameFx2 = new ImageSetView(this);
            this.flameFx2.setModelIndex(6);
            this.flameFx2.setType(6);
            this.flameFx2.init();
            this.flameFx2.range = 45;
        }
        if (this.flameFx3 == null) {
            this.flameFx3 = new ImageSetView(this);
            this.flameFx3.setModelIndex(7);
            this.flameFx3.setType(7);
            this.flameFx3.init();
            this.flameFx3.range = 45;
        }
        if (this.iceFx == null) {
            this.iceFx = new ImageSetView(this);
            this.iceFx.setModelIndex(8);
            this.iceFx.setType(48);
            this.iceFx.init();
            this.iceFx.range = 45;
        }
        if (this.trapA == null) {
            this.trapA = new TrioTextureView(this);
            this.trapA.setModelIndex(9);
            this.trapA.setType(39);
            this.trapA.init();
            this.trapA.range = 45;
        }
        if (this.trapB == null) {
            this.trapB = new TrioTextureView(this);
            this.trapB.setModelIndex(10);
            this.trapB.setType(8);
            this.trapB.init();
            this.trapB.range = 45;
        }
        if (this.trapC == null) {
            this.trapC = new TrioTextureView(this);
            this.trapC.setModelIndex(11);
            this.trapC.setType(52);
            this.trapC.init();
            this.trapC.range = 45;
        }
        if (this.shieldA == null) {
            this.shieldA = new PairTextureView(this);
            this.shieldA.setModelIndex(2);
            this.shieldA.init();
            this.shieldA.range = 45;
        }
        if (this.shieldB == null) {
            this.shieldB = new PairTextureView(this);
            this.shieldB.setModelIndex(3);
            this.shieldB.init();
            this.shieldB.range = 45;
        }
        if (this.shieldC == null) {
            this.shieldC = new PairTextureView(this);
            this.shieldC.setModelIndex(4);
            this.shieldC.init();
            this.shieldC.range = 45;
        }

        // Models 2 to 11 are the ten views' models, and every call starts them all hidden.
        for (int i1 = 2; i1 < 12; i1++) {
            Scene3D.models[i1].setRenderingEnable(false);
        }
        // Every call replaces the enemy list with five empty slots, so battle must exist before
        // this runs.
        this.battle.enemies = new Unit[5];
        this.battle.enemyCount = 0;

        this.shieldA.reset();
        this.shieldB.reset();
        this.shieldC.reset();
        this.flameFx.reset();
        this.flameFx2.reset();
        this.flameFx3.reset();
        this.iceFx.reset();
        this.trapA.reset();
        this.trapB.reset();
        this.trapC.reset();
    }

    // Draws a number from a strip of ten digit images, right part first at x + w.
    static void drawNumber(Graphics g, Image img, int number, int x, int y, int w, int h) {
        // Digit d is shown by clipping a w-wide cell and shifting the strip d * w to the left. The
        // ones digit lands at x + w, and each higher digit steps left by w, up to six digits. tmp
        // keeps the original value so that inner zeros still draw: 305 at x 100 with w 8 draws 3
        // at 92, 0 at 100 and 5 at 108.
        int tmp = number;
        if (number / 100000 > 0 || tmp >= 100000) {
            g.setClip(x - (w << 2), y, w, h);
            g.drawImage(img, x - number / 100000 * w - (w << 2), y, 0);
            number %= 100000;
        }
        if (number / 10000 > 0 || tmp >= 10000) {
            g.setClip(x - w * 3, y, w, h);
            g.drawImage(img, x - number / 10000 * w - w * 3, y, 0);
            number %= 10000;
        }
        if (number / 1000 > 0 || tmp >= 1000) {
            g.setClip(x - (w << 1), y, w, h);
            g.drawImage(img, x - number / 1000 * w - (w << 1), y, 0);
            number %= 1000;
        }
        if (number / 100 > 0 || tmp >= 100) {
            g.setClip(x - w, y, w, h);
            g.drawImage(img, x - number / 100 * w - w, y, 0);
            number %= 100;
        }
        if (number / 10 > 0 || tmp >= 10) {
            g.setClip(x, y, w, h);
            g.drawImage(img, x - number / 10 * w, y, 0);
            number %= 10;
        }
        // For a non-negative value the ones digit always draws, so 0 shows as a single 0 at x + w.
        if (number >= 0 || tmp >= 0) {
            g.setClip(x + w, y, w, h);
            g.drawImage(img, x + w - number * w, y, 0);
        }
        // The clip is reset to the whole 240x320 buffer rather than restored, so any clip the
        // caller had set is lost.
        g.setClip(0, 0, 240, 320);
    }

    // Each damage entry holds five floats: value, x, y, z and style.
    private void drawDamageNumbers(Graphics g, float[] damages, int[] labels, int color) {
        // labels holds, for each slot, the paints left to show that number. A nonzero value in the
        // slot's first float marks the slot as active.
        g.setColor(16711680);
        int digitW = 0;
        int digitH = 0;
        for (int i = 0; i < labels.length; i++) {
            if (damages[i * 5] != 0.0F) {
                Projector.project(this.scene3D.camera.matrix,
                                  damages[i * 5 + 1],
                                  damages[i * 5 + 2],
                                  damages[i * 5 + 3],
                                  this.damagePos);
                // Style 0, 1 or 2 selects the digit strip; the digit width is a tenth of the strip
                // image's width.
                int value = (int) damages[i * 5];
                if (damages[i * 5 + 4] == 0.0F) {
                    digitW = this.numDigitImgs[0].getWidth() / 10;
                    digitH = this.numDigitImgs[0].getHeight();
                } else if (damages[i * 5 + 4] == 1.0F) {
                    digitW = this.numDigitImgs[1].getWidth() / 10;
                    digitH = this.numDigitImgs[1].getHeight();
                } else if (damages[i * 5 + 4] == 2.0F) {
                    digitW = this.numDigitImgs[2].getWidth() / 10;
                    digitH = this.numDigitImgs[2].getHeight();
                }
                int x;
                int y;
                // A single digit is centred on the projected point; longer numbers start one digit
                // width to the left of it.
                if (value < 10) {
                    x = this.damagePos[0] - (digitW >> 1);
                    y = this.damagePos[1] - (digitH >> 1);
                } else {
                    x = this.damagePos[0] - digitW;
                    y = this.damagePos[1] - (digitH >> 1);
                }
                if (damages[i * 5 + 4] == 0.0F) {
                    if (color == 1) {
                        drawNumber(g, this.numDigitImgs[0], value, x, y, digitW, digitH);
                    } else {
                        drawNumber(g, this.numDigitImgs[0], value, x, y, digitW, digitH);
                    }
                } else if (damages[i * 5 + 4] == 1.0F) {
                    int offset;
                    // Style 1 adds numDigitImgs[3] 20 pixels up and further left for longer
                    // numbers: 26 px for one digit up to 47 px for four or more, about 7 px per
                    // digit.
                    if (value >= 1000) {
                        offset = 47;
                    } else if (value >= 100) {
                        offset = 40;
                    } else if (value >= 10) {
                        offset = 33;
                    } else {
                        offset = 26;
                    }
                    g.drawImage(this.numDigitImgs[3], x - offset, y - 20, 0);
                    drawNumber(g, this.numDigitImgs[1], value, x, y, digitW, digitH);
                } else if (damages[i * 5 + 4] == 2.0F) {
                    drawNumber(g, this.numDigitImgs[2], value, x, y, digitW, digitH);
                }

                // The point rises by damageRise each paint. When the counter reaches 0, all five
                // floats are cleared, which frees the slot.
                damages[i * 5 + 2] += (float) this.damageRise;
                labels[i] -= 1;
                if (labels[i] == 0) {
                    damages[i * 5] = 0.0F;
                    damages[i * 5 + 1] = 0.0F;
                    damages[i * 5 + 2] = 0.0F;
                    damages[i * 5 + 3] = 0.0F;
                    damages[i * 5 + 4] = 0.0F;
                }
            }
        }
    }

    private void drawMinimap(Graphics g)
    {
        // uiImages[14] is drawn as four copies 25 px apart, one plain and the others mirrored or
        // rotated, to form the minimap frame at 190,32.
        g.drawImage(this.uiImages[14], 190, 32, 0);
        g.drawRegion(this.uiImages[14], 0, 0,
                     this.uiImages[14].getWidth(),
                     this.uiImages[14].getHeight(),
                     2, 215, 32, 0);
        g.drawRegion(this.uiImages[14], 0, 0,
                     this.uiImages[14].getWidth(),
                     this.uiImages[14].getHeight(),
                     6, 190, 57, 0);
        g.drawRegion(this.uiImages[14], 0, 0,
                     this.uiImages[14].getWidth(),
                     this.uiImages[14].getHeight(),
                     3, 215, 57, 0);

        // The hero is a green 2x2 dot. Enemies with range under 35 are red dots, towers use the
        // type 0 edge arrows, and soldiers are yellow dots.
        drawMarker(g, 190, 32, this.hero.matrix[3], this.hero.matrix[11], 65280, 1);
        for (int i1 = 0; i1 < this.battle.enemies.length; i1++) {
            if ((null != this.battle.enemies[i1]) &&
                (this.battle.enemies[i1].range < 35)) {
                drawMarker(g, 190, 32,
                           this.battle.enemies[i1].matrix[3],
                           this.battle.enemies[i1].matrix[11],
                           16711680, 2);
            }
        }
        if (this.battle.hasTowers()) {
            for (int i1 = 0; i1 < this.scene3D.stage.towerTransforms.length; i1++) {
                float[] values = new float[16];
                this.scene3D.stage.towerTransforms[i1].get(values);
                drawMarker(g, 190, 32, values[3], values[11], 16711680, 0);
            }
        }
        for (int i1 = 0; i1 < this.battle.soldiers.length; i1++) {
            if (null != this.battle.soldiers[i1]) {
                drawMarker(g, 190, 32,
                           this.battle.soldiers[i1].matrix[3],
                           this.battle.soldiers[i1].matrix[11],
                           16776960, 2);
            }
        }
    }

    private void drawMarker(Graphics g, int px, int py, float worldX, float worldZ, int color, int type) {
        // World x and z map to minimap pixels as (int) value * 47 / 100, plus 22 for x and 47 for
        // z. The cast happens before the multiply, so fractions drop first: x 20, z -40 gives 31,
        // 29.
        switch (type) {
            case 0: {
                // Type 0 draws nothing at an ordinary position. Only four exact map points, the
                // middle of each edge, show a blinking arrow, each with its own transform. For
                // example, a tower at world -45, -50 maps to 1, 24, the left-edge point.
                int x = (int) worldX * 47 / 100 + 25 - 3;
                int y = (int) worldZ * 47 / 100 + 50 - 3;
                // blinking arrow at the edge the marker sits on
                if (x == 1 && y == 24) {
                    if ((frameCounter / 2 & 0x1) == 0) {
                        g.drawRegion(this.uiImages[15], 0, 0,
                                     this.uiImages[15].getWidth(),
                                     this.uiImages[15].getHeight(),
                                     5, px + 3, py + 24, 0);
                    }
                } else if (x == 43 && y == 24) {
                    if ((frameCounter / 2 & 0x1) == 0) {
                        g.drawRegion(this.uiImages[15], 0, 0,
                                     this.uiImages[15].getWidth(),
                                     this.uiImages[15].getHeight(),
                                     6, px + 44, py + 24, 0);
                    }
                } else if (x == 22 && y == 3) {
                    if ((frameCounter / 2 & 0x1) == 0) {
                        g.drawRegion(this.uiImages[15], 0, 0,
                                     this.uiImages[15].getWidth(),
                                     this.uiImages[15].getHeight(),
                                     3, px + 23, py + 3, 0);
                    }
                } else if (x == 22 && y == 43 && (frameCounter / 2 & 0x1) == 0) {
                    g.drawImage(this.uiImages[15], px + 22, py + 44, 0);
                }
                break;
            }
            // Types 1 and 2 draw the same 2x2 dot; type 3 draws a 3x3 one.
            case 1:
                g.setColor(color);
                g.fillRect(px + ((int) worldX * 47 / 100 + 25 - 3), py + ((int) worldZ * 47 / 100 + 50 - 3), 2, 2);
                break;
            case 2:
                g.setColor(color);
                g.fillRect(px + ((int) worldX * 47 / 100 + 25 - 3), py + ((int) worldZ * 47 / 100 + 50 - 3), 2, 2);
                break;
            case 3:
                g.setColor(color);
                g.fillRect(px + ((int) worldX * 47 / 100 + 25 - 3), py + ((int) worldZ * 47 / 100 + 50 - 3), 3, 3);
                break;
            default:
                break;
        }
    }

    private void drawMineHint(Graphics g)
    {
        // The hint, bar and mined resource show only in phase 4 while mineCount is under 2. This
        // runs inside drawWorld after render3D, so a mineDepth set by logic is drawn for that
        // frame and then reset to -1 here, which hides the arrow.
        if ((BattleState.getPhase() == 4)
            && (this.battle.mineCount < 2)) {
            this.hero.mineDepth = -1;
            // The text is drawn four times in a dark colour, each copy offset one pixel in a
            // different direction, then once in the light colour on top, which gives it an
            // outline.
            g.setColor(1867435);
            g.drawString("持续按住左软键挖矿", (240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1) + 1, 115, 0);
            g.drawString("持续按住左软键挖矿", (240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1) - 1, 115, 0);
            g.drawString("持续按住左软键挖矿", 240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1, 116, 0);
            g.drawString("持续按住左软键挖矿", 240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1, 114, 0);
            g.setColor(14609297);
            g.drawString("持续按住左软键挖矿", 240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1, 115, 0);

            // The track is 50 px and the fill is mineProgress * 2, so progress 25 fills it. Values
            // outside 1 to 25 draw no bar.
            if ((this.battle.mineProgress > 0) && (this.battle.mineProgress <= 25))
            {
                g.setColor(4268288);
                g.fillRect((240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1) + 30, 140, 50, 2);
                g.setColor(16177003);
                g.fillRect((240 - smallFont.stringWidth("持续按住左软键挖矿") >> 1) + 30, 140, this.battle.mineProgress << 1, 2);
            }
            // A mined resource shows its name once through the overlay lines, then minedResource
            // goes back to -1.
            if (this.battle.minedResource >= 0) {
                for (int i1 = 0; i1 < 3; i1++) {
                    this.menuView.overlayLines[i1] = null;
                }
                this.menuView.showLines(new String[] { this.resourceNames[this.battle.minedResource] }, 85, 130, 1, 16750848);
                this.battle.minedResource = -1;
            }
        }
        // hintTicks advances on every call, in any phase.
        this.battle.hintTicks += 1;
    }

    final void drawWorld(Graphics g)
    {
        // The HUD pass draws in this order: enemy names and health, damage numbers, the pickup
        // icon, the bottom bar and layout images, the hero bars and level, the battle name,
        // messages, tips, dialogs, the mining hint, and finally the soft-key labels so that they
        // cover the bar.
        g.setColor(15348043);
        for (int i1 = 0; i1 < this.battle.enemies.length; i1++) {
            // Names show for enemies whose model is rendering, whose name is set, and whose z is
            // under the hero's z plus 30.
            if ((this.battle.enemies[i1] != null) &&
                (Scene3D.models[this.battle.enemies[i1].modelIndex].isRenderingEnabled()) &&
                (this.hero.matrix[11] - this.battle.enemies[i1].matrix[11] > -30.0F) &&
                (this.battle.enemies[i1].name != null)) {
                // The label anchor is 15 units above the enemy's position, projected to the screen
                // with the camera matrix.
                Projector.project(this.scene3D.camera.matrix,
                                  this.battle.enemies[i1].matrix[3],
                                  this.battle.enemies[i1].matrix[7] + 15.0F,
                                  this.battle.enemies[i1].matrix[11],
                                  this.namePos);

                // Rank under 5 uses one colour pair and higher ranks another. Each name is drawn
                // twice, one pixel apart.
                if (this.battle.enemies[i1].rank < 5) {
                    g.setColor(39168);
                    g.drawString(this.battle.enemies[i1].name, this.namePos[0] -
                                 smallFont.stringWidth(this.battle.enemies[i1].name) / 2, this.namePos[1], 0);
                    g.setColor(3407667);
                    g.drawString(this.battle.enemies[i1].name, this.namePos[0] -
                                 smallFont.stringWidth(this.battle.enemies[i1].name) / 2, this.namePos[1] - 1, 0);
                } else {
                    g.setColor(13408512);
                    g.drawString(this.battle.enemies[i1].name, this.namePos[0] -
                                 smallFont.stringWidth(this.battle.enemies[i1].name) / 2, this.namePos[1], 0);
                    g.setColor(16777062);
                    g.drawString(this.battle.enemies[i1].name, this.namePos[0] -
                                 smallFont.stringWidth(this.battle.enemies[i1].name) / 2, this.namePos[1] - 1, 0);
                }

                // The health bar is 40 px wide and sits 20 px below the name: hp 30 of maxHp 120
                // fills 10 px.
                g.setColor(9013641);
                g.fillRect(this.namePos[0] - 20, this.namePos[1] + 20, 40, 2);
                g.setColor(16711680);
                g.fillRect(this.namePos[0] - 20, this.namePos[1] + 20, this.battle.enemies[i1].hp * 40 / this.battle.enemies[i1].maxHp, 2);
            }
        }

        // Hero numbers use colour 0 and enemy numbers colour 1. Enemies show their numbers only
        // while showDamage is set.
        drawDamageNumbers(g, this.hero.damageNums, this.hero.damageTicks, 0);
        // The pickup's world y rises by floatSpeed each paint, so the icon floats upward while
        // hasPickup holds.
        if (this.hero.hasPickup()) {
            Projector.project(this.scene3D.camera.matrix,
                              this.hero.pickupPos[0],
                              this.hero.pickupPos[1],
                              this.hero.pickupPos[2], this.floatPos);
            this.hero.pickupPos[1] += (float) this.floatSpeed;
            g.drawImage(this.floatIconImg, this.floatPos[0] - 15, this.floatPos[1], 0);
        }
        for (int i1 = 0; i1 < this.battle.enemies.length; i1++) {
            if ((this.battle.enemies[i1] != null) &&
                (this.battle.enemies[i1].showDamage)) {
                drawDamageNumbers(g, this.battle.enemies[i1].damageNums,
                                  this.battle.enemies[i1].damageTicks, 1);
            }
        }
        if (null == this.tiaoImg) {
            this.tiaoImg = GraphicsUtil.loadImage("tiao5800");
        }
        g.drawImage(this.tiaoImg, 0, 306, 0);
        g.drawImage(this.uiImages[9], 0, 306, 0);
        g.drawImage(this.uiImages[10], 202, 306, 0);
        // Layout indices 9 and 10 are skipped because both images were just drawn at the ends of
        // the bar.
        for (int i1 = 0; i1 < this.hudLayout.length; i1++) {
            if ((this.hudLayout[i1][0] != 9) && (this.hudLayout[i1][0] != 10))
            {
                g.drawImage(this.uiImages[this.hudLayout[i1][0]], this.hudLayout[i1][1],
                            this.hudLayout[i1][2], 0);
            }
        }
        // The portrait is hidden in phases 2 and 3. Its x is (1 - heroType) << 2, which is 4 for
        // hero type 0 and 0 for type 1. Anchor 36 is bottom-left, so its bottom sits at y 300.
        if ((2 != BattleState.getPhase()) && (3 != BattleState.getPhase()))
        {
            g.drawRegion(this.hero.portrait, 0, 0,
                         this.hero.portrait.getWidth(),
                         this.hero.portrait.getHeight(),
                         0, 1 - this.hero.heroType << 2, 300, 36);
        }
        // The health and magic bars are 86 px wide and filled in proportion; the experience bar
        // below them is 67 px.
        g.setColor(16711680);
        g.fillRect(71 + this.barOffsetX, 283 + this.barOffsetY, this.hero.hp * 86 / this.hero.maxHp, 3);
        g.setColor(4044011);
        g.fillRect(71 + this.barOffsetX, 291 + this.barOffsetY, this.hero.mp * 86 / this.hero.maxMp, 3);
        g.setColor(15531949);
        // The fill is exp * 67 / getExpToLevel, so 150 of 300 gives 33. It is capped at 67 and is
        // always full at level 30.
        int i1 = this.hero.exp * 67 / this.hero.getExpToLevel();
        if (i1 > 67) {
            i1 = 67;
        }
        if (this.hero.level == 30) {
            i1 = 67;
        }
        g.fillRect(71 + this.barOffsetX, 299 + this.barOffsetY, i1, 3);

        g.drawImage(this.portraitImg, 81, 271, 0);

        // The level is drawn from numImg, a ten-digit strip 10 px high; the ones digit sits at 81
        // plus one digit width.
        drawNumber(g, this.numImg, this.hero.level, 81, 288, this.numImg.getWidth() / 10, 10);

        g.drawImage(this.jiImg, 103, 288, 0);

        g.drawImage(this.battleNameImg, 30, 8, 0);
        g.setColor(5382660);
        // The battle name is centred on x 200 and vertically on y 16.
        g.drawString("战场" + BattleState.battleNames[this.battle.currentMap()],
                     200 - smallFont.stringWidth("战场" + BattleState.battleNames[this.battle.currentMap()]) / 2,
                     16 - smallFont.getHeight() / 2, 0);

        // At most one queued message is shown per paint, and only when the box is empty, in
        // priority tip, then info, then event. Showing one clears slot 0 of its queue.
        if (BattleState.getPhase() == 0) {
            if ((null != this.battle.tipMessages[0]) &&
                (this.menuView.messageBox.text == null)) {
                this.menuView.messageBox.show(this.battle.tipMessages[0], 40, 0);
                this.battle.tipMessages[0] = null;
            } else if ((null != this.battle.infoMessages[0]) &&
                       (this.menuView.messageBox.text == null)) {
                this.menuView.messageBox.show(this.battle.infoMessages[0], 40, 0);
                this.battle.infoMessages[0] = null;
            } else if ((null != this.battle.eventMessages[0]) &&
                       (this.menuView.messageBox.text == null)) {
                this.menuView.messageBox.show(this.battle.eventMessages[0], 40, 0);
                this.battle.eventMessages[0] = null;
            }
            if (this.menuView.messageBox != null) {
                this.menuView.messageBox.paint(g);
            }
        }
        this.menuView.paintOverlay(g);
        // Tips count down only in phase 0 paints, so their countdown pauses during other phases.
        if ((this.tipTicks > 0) && (BattleState.getPhase() == 0)) {
            switch (this.tipType) {
                case 1:
                    if (mode == 0) {
                        g.setColor(14609297);
                        g.drawString("按地图图标",
                                     238 - smallFont.stringWidth("按地图图标") >> 1, 40, 0);
                        g.drawString("可查看战役地图",
                                     238 - smallFont.stringWidth("可查看战役地图") >> 1, 60, 0);
                    }
                    break;
                case 2:
                    g.setColor(14609297);
                    g.drawString("技能未冷却。",
                                 240 - smallFont.stringWidth("技能未冷却") >> 1, 245, 0);
                    break;
                case 3:
                    g.setColor(14609297);
                    g.drawString("怒气不足。",
                                 240 - smallFont.stringWidth("怒气不足") >> 1, 245, 0);
                    break;
                default:
                    break;
            }
            this.tipTicks -= 1;
            if (this.tipTicks == 0) {
                this.tipType = 0;
            }
        }
        // Battle dialogs paint when showDialog is set, and also when promptState is 1.
        if (this.battle.showDialog && (this.menuView.dialog != null)) {
            this.menuView.dialog.paint(g);
        }
        if (this.battle.promptState == 1) {
            this.menuView.dialog.paint(g);
        }
        drawMineHint(g);

        // Confirm labels cover the bottom bar in phases 2 and 4, on a confirmable dialog, and on
        // purchase flow steps other than 0, 1, 4, 5 and 13.
        if ((BattleState.phase == 4) ||
            (BattleState.phase == 2) ||
            ((this.menuView.dialog != null) &&
             (this.menuView.dialog.confirmable))) {
            g.drawImage(this.sureImg, 0, 306, 0);
            g.drawImage(this.uiImages[11], 198, 306, 0);
            g.drawImage(this.uiImages[11], 38, 306, 0);
        } else if ((BattleState.phase == 3) &&
                   (this.purchaseFlow.step != 0) &&
                   (this.purchaseFlow.step != 1) &&
                   (this.purchaseFlow.step != 4) &&
                   (this.purchaseFlow.step != 5) &&
                   (this.purchaseFlow.step != 13)) {
            g.drawImage(this.sureImg, 0, 306, 0);
            g.drawImage(this.uiImages[11], 198, 306, 0);
            g.drawImage(this.uiImages[11], 38, 306, 0);
        }
        // In challenge mode during phase 0, the plain bar ends are redrawn over any confirm
        // labels. The exception is when the dialog shows that exact text, in which case the
        // confirm labels go back on top.
        if ((BattleState.phase == 0) && (this.menuView.challengeMode)) {
            g.drawImage(this.uiImages[9], 0, 306, 0);
            g.drawImage(this.uiImages[10], 202, 306, 0);
            if ((this.menuView.dialog != null) &&
                (this.menuView.dialog.text.equals("已占领补给营地，是否回复生命？"))) {
                g.drawImage(this.sureImg, 0, 306, 0);
                g.drawImage(this.uiImages[11], 198, 306, 0);
                g.drawImage(this.uiImages[11], 38, 306, 0);
            }
        }
    }

    private void drawBackHint(Graphics g) {
        // The back hint is centred in the 20-px row starting at y 27, then each marker row,
        // holding map, row and column, is processed.
        g.setColor(14609297);
        g.drawString("右软键返回", 240 - smallFont.stringWidth("右软键返回") >> 1, 27 + (20 - smallFont.getHeight()) / 2, 0);
        // Cells are 20 px and start at 20,20, so a marker at row 3, column 2 has its cell at
        // 40,60. The guard frame blinks only on the current map's marker, while every marker gets
        // its number.
        for (int i = 0; i < this.battle.mapMarkers.length; i++) {
            if (this.battle.mapMarkers[i][0] == this.battle.currentMap()) {
                g.drawImage(this.guardImgs[frameCounter / 2 & 0x1], (this.battle.mapMarkers[i][2] - 1) * 20 + 20, (this.battle.mapMarkers[i][1] - 1) * 20 + 20, 0);
            }
            // The label is the 1-based map index, drawn from the fontDigitsImg digit strip 15 px
            // right and 24 px down from the cell.
            drawNumber(g, this.fontDigitsImg, this.battle.mapMarkers[i][0] + 1, (this.battle.mapMarkers[i][2] - 1) * 20 + 35, (this.battle.mapMarkers[i][1] - 1) * 20 + 44, this.fontDigitsImg.getWidth() / 10, this.fontDigitsImg.getHeight());
        }
    }

    // Flattens the given transform onto the ground for the shadow mesh.
    private void setShadowTransform(Transform tf) {
        // shadowTransform and matrixBuf are shared, so each result must be rendered before the next
        // call.
        tf.get(this.matrixBuf);
        // Index 7 is the y translation. Fixing it at 0.4 keeps the shadow just above the ground
        // whatever the unit's height, while x, z and rotation are copied. postScale then enlarges
        // it four times along its own axes.
        this.matrixBuf[7] = 0.4F;
        this.shadowTransform.set(this.matrixBuf);
        this.shadowTransform.postScale(4.0F, 4.0F, 4.0F);
    }

    private void countBgDraw() { this.bgDrawCount += 1; }

    final void drawBackground(Graphics g)
    {
        // A sky strip fills y 100 to 140 before the layers are drawn.
        g.setColor(this.battle.skyColor);
        g.fillRect(0, 100, 240, 40);
        countBgDraw();
        // This is the same scene index as in loadBackground (terrain / 3, with values above 3
        // becoming 1), so each case reads the number of images loadBackground loaded for it.
        int i1 = this.battle.maps[this.battle.currentMap()][2][0] / 3;
        countBgDraw();
        if (i1 > 3) {
            i1 = 1;
        }
        countBgDraw();
        switch (i1) {
            case 0:
                try {
                    // bgImages[0] is tiled 24 times at 10-px steps across the 240-px width. The
                    // other four images are placed at fixed points.
                    for (int i2 = 0; i2 < 24; i2++) {
                        g.drawImage(this.bgImages[0], i2 * 10, 0, 0);
                    }
                    for (int i2 = 0; i2 < 4; i2++) {
                        if (this.bgImages[i2] != null) {
                            countBgDraw();
                            g.drawImage(this.bgImages[1], 0, 89, 0);
                            countBgDraw();
                            g.drawImage(this.bgImages[4], 109, 98, 0);
                            countBgDraw();
                            g.drawImage(this.bgImages[2], 129, 49, 0);
                            countBgDraw();
                            g.drawImage(this.bgImages[3], 49, 91, 0);
                            countBgDraw();
                        }
                    }
                } catch (Exception localException) {
                    System.out.println("drawBG0 Exception :" + localException.getMessage());
                    return;
                }
                break;
            case 1:
                // Scene 1 draws one image at the parallax offset and a mirrored copy butted
                // against its right edge. Hero x 100 gives an offset of -50.
                this.bgOffsetX = -30 - (int) this.hero.matrix[3] / 5;
                g.drawImage(this.bgImages[0], this.bgOffsetX, 20, 0);
                g.drawRegion(this.bgImages[0], 0, 0,
                             this.bgImages[0].getWidth(),
                             this.bgImages[0].getHeight(),
                             2, this.bgOffsetX + this.bgImages[0].getWidth(), 20, 0);
                break;
            case 2:
                drawBandBg(g);
                break;
            case 3:
                drawBgLayer(g);
                break;
            default:
                break;
        }
    }

    private void drawBandBg(Graphics g) {
        // The band background is clipped to y 32 to 172, and the clip then goes back to the whole
        // buffer.
        g.setClip(0, 32, 240, this.clipHeights[0]);
        for (int i1 = 0; i1 < 5; i1++) {
            g.setColor(this.bandColors[0][i1]);
            g.fillRect(0, this.bandY[0] - 50 + i1 * 10, 240, 10);
        }

        g.setColor(7909374);
        g.fillRect(0, 30, 240, 60);

        // Same parallax and mirrored copy as scene 1, drawn at bandY[0].
        this.bgOffsetX = -30 - (int) this.hero.matrix[3] / 5;
        g.drawImage(this.bgImages[0], this.bgOffsetX, this.bandY[0], 0);
        g.drawRegion(this.bgImages[0], 0, 0, this.bgImages[0].getWidth(), this.bgImages[0].getHeight(), 2, this.bgOffsetX + this.bgImages[0].getWidth(), this.bandY[0], 0);

        g.setClip(0, 0, 240, 320);
    }

    private void drawBgLayer(Graphics g)
    {
        // Scene 3 tiles its first image and then places three layers, the first two of them each
        // paired with a mirrored copy.
        for (int i1 = 0; i1 < 24; i1++) {
            g.drawImage(this.bgImages[0], i1 * 10, 0, 0);
        }

        g.drawImage(this.bgImages[1], 0, 61, 0);
        g.drawRegion(this.bgImages[1], 0, 0,
                     this.bgImages[1].getWidth(),
                     this.bgImages[1].getHeight(), 2, 164,
                     61, 0);

        g.drawImage(this.bgImages[2], 56, 88, 0);
        g.drawRegion(this.bgImages[2], 0, 0,
                     this.bgImages[2].getWidth(),
                     this.bgImages[2].getHeight(),
                     2, 166, 77, 0);

        g.drawImage(this.bgImages[3], 78, 48, 0);
    }

    final void render3D(Graphics g)
    {
        // The field of view comes from ProjectionConfig.fovs[flags[0]], with aspect 1 for the
        // square 240x240 viewport and near plane 1.
        this.scene3D.camera.setPerspective(ProjectionConfig.fovs[flags[0]],
            1.0F, 1.0F, ProjectionConfig.farPlanes[0]);

        Graphics3D g3d = Graphics3D.getInstance();
        g3d.bindTarget(g);
        // The viewport starts at y 32, below the top HUD, shifted by viewOffsetY for this frame
        // only.
        g3d.setViewport(0, 32 + this.viewOffsetY, 240, 240);

        if (this.viewOffsetY != 0) {
            this.viewOffsetY = 0;
        }
        if (!this.battle.flashing) {
            // render(World) draws the world with its own camera and background first. setCamera
            // then applies to all the immediate-mode renders after it.
            g3d.render(Scene3D.world);
            g3d.setCamera(this.scene3D.camera, this.scene3D.camera.transform);

            // Terrain is skipped while hideScene or flags[1] is set, and for terrain indices 12 to
            // 14.
            if (!this.hideScene && flags[1] == 0
                && 13 != this.battle.maps[this.battle.currentMap()][2][0]
                && 14 != this.battle.maps[this.battle.currentMap()][2][0]
                && 12 != this.battle.maps[this.battle.currentMap()][2][0]) {
                this.scene3D.stage.renderTerrain(g3d,
                    this.scene3D.stage.terrains[this.battle.maps[this.battle.currentMap()][2][0]]);
            }

            // In phase 4 the mining marker blinks with mineCount: it shows while mineCount / 2 is
            // even, so it is on for two counts and off for two.
            if (4 == BattleState.getPhase()) {
                if ((this.battle.mineCount / 2 & 0x1) == 0) {
                    this.scene3D.stage.setMineTarget(this.hero.matrix);
                    g3d.render(this.scene3D.stage.mineMarker,
                               this.scene3D.stage.mineTransform);
                }
            }
            if (this.battle.hasTowers() && !this.hideScene) {
                this.scene3D.stage.renderTowers(g3d);
            }
            if (!this.hideScene) {
                for (int i1 = 0; i1 < this.battle.soldiers.length; i1++) {
                    if (null != this.battle.soldiers[i1]) {
                        Soldier soldier = this.battle.soldiers[i1];
                        g3d.render(ModelCache.soldierMesh, soldier.transform);
                        // Each soldier turns 20 degrees about y after every paint, so it spins
                        // while shown.
                        soldier.transform.postRotate(20.0F, 0.0F, 1.0F, 0.0F);
                    }
                }
            }
        } else {
            // While flashing, the world and terrain are replaced by a background clear, but units
            // and effects below are still drawn.
            g3d.setCamera(this.scene3D.camera, this.scene3D.camera.transform);
            g3d.clear(this.scene3D.background);
        }

        // Enemy models are enabled while hp is above 0, and a dead enemy's hide runs instead. Each
        // shadow is rendered straight after its setShadowTransform call, because the shadow
        // transform is shared.
        for (int i1 = 0; i1 < this.battle.enemies.length; i1++) {
            if (this.battle.enemies[i1] != null) {
                if (this.battle.enemies[i1].hp > 0) {
                    Scene3D.models[this.battle.enemies[i1].modelIndex].setRenderingEnable(true);
                } else {
                    this.battle.enemies[i1].hide();
                }
                if ((Scene3D.models[this.battle.enemies[i1].modelIndex] != null) &&
                    (Scene3D.models[this.battle.enemies[i1].modelIndex].isRenderingEnabled()))
                {
                    setShadowTransform(this.battle.enemies[i1].transform);
                    g3d.render(this.scene3D.stage.shadow, this.shadowTransform);
                    // Animation time is frame * 100, so frame 5 poses at time 500.
                    Scene3D.models[this.battle.enemies[i1].modelIndex].animate(this.battle.enemies[i1].frame * 100);
                    g3d.render(Scene3D.models[this.battle.enemies[i1].modelIndex], this.battle.enemies[i1].transform);
                }
                if (this.battle.enemies[i1] != null && this.battle.enemies[i1].buffTicks > 0) {
                    g3d.render(this.scene3D.stage.buffMesh, this.battle.enemies[i1].buffTransform);
                }
            }
        }

        setShadowTransform(this.hero.transform);
        g3d.render(this.scene3D.stage.shadow, this.shadowTransform);
        // With equipment slot 1 at 4, the hero shows an alternate part whose texture swaps between
        // glowImg and normalImg: every other frame for hero type 1 (part 3), and one frame in
        // three for other types (part 2). Otherwise part 1 shows and the alternate part is hidden.
        if (this.hero.heroType == 1) {
            if (this.hero.equipment.slots[1] == 4) {
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][1])).setRenderingEnable(false);
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).setRenderingEnable(true);
                if (frameCounter % 2 == 0) {
                    ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).getAppearance(0).getTexture(0).setImage(this.hero.glowImg);
                } else {
                    ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).getAppearance(0).getTexture(0).setImage(this.hero.normalImg);
                }
            } else {
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][1])).setRenderingEnable(true);
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).setRenderingEnable(false);
            }
        } else if (this.hero.equipment.slots[1] == 4) {
            ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][1])).setRenderingEnable(false);
            ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).setRenderingEnable(true);
            if (frameCounter % 3 == 0) {
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).getAppearance(0).getTexture(0).setImage(this.hero.glowImg);
            } else {
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).getAppearance(0).getTexture(0).setImage(this.hero.normalImg);
            }
        } else {
            ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][1])).setRenderingEnable(true);
            ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).setRenderingEnable(false);
        }

        if (this.hero.action != 14) {
            Scene3D.models[this.hero.modelIndex].animate(this.hero.frame * 100);
        } else {
            // Action 14 looks up its key frame in specialFrames for the hero type instead of using
            // frame directly.
            Scene3D.models[this.hero.modelIndex].animate(this.hero.specialFrames[this.hero.heroType][this.hero.frame] * 100);
        }
        g3d.render(Scene3D.models[this.hero.modelIndex], this.hero.transform);

        if (this.hero.buffTicks > 0) {
            g3d.render(this.scene3D.stage.buffMesh, this.hero.buffTransform);
        }

        // A mineDepth of -1 means no arrow. Otherwise the arrow is placed at the hero's x and z,
        // with y at twice the depth.
        if (-1 != this.hero.mineDepth) {
            this.scene3D.stage.placeArrow(this.scene3D.stage.arrowTransform, this.hero.matrix[3], 2 * this.hero.mineDepth, this.hero.matrix[11]);
            g3d.render(this.scene3D.stage.arrowMesh, this.scene3D.stage.arrowTransform);
        }

        // During an active skill in phase 0, the hero's part 2 (type 0) or part 3 (other types) is
        // drawn again at the stage's skill transform with a blinking texture. The part is enabled
        // only for that render and disabled afterwards.
        if (!this.hideScene && this.battle.skillActive && BattleState.phase == 0) {
            this.scene3D.stage.updateSkillFx();
            if (0 == this.hero.heroType) {
                if (frameCounter % 2 == 0) {
                    ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).getAppearance(0).getTexture(0).setImage(this.hero.glowImg);
                } else {
                    ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).getAppearance(0).getTexture(0).setImage(this.hero.normalImg);
                }
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).animate(0);
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).setRenderingEnable(true);
                g3d.render((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2]), this.scene3D.stage.skillTransform);
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][2])).setRenderingEnable(false);
            } else {
                if (frameCounter % 2 == 0) {
                    ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).getAppearance(0).getTexture(0).setImage(this.hero.glowImg);
                } else {
                    ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).getAppearance(0).getTexture(0).setImage(this.hero.normalImg);
                }
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).animate(0);
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).setRenderingEnable(true);
                g3d.render((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3]), this.scene3D.stage.skillTransform);
                ((Mesh) Scene3D.models[this.hero.modelIndex].find(Scene3D.partIds[this.hero.modelIndex][3])).setRenderingEnable(false);
            }
        }

        // Effects render before the repeat check, so an effect dropped below was still drawn this
        // frame.
        this.effects.render(g3d);
        EffectSet eff = this.effects;
        // repeat finished effects a few times, then drop them
        effectCheck: {
            // Kinds other than 3 and 4 are dropped the first time they reach frame 3. Kind 3
            // rewinds twice, so it plays three times. Kind 4 ends at frame 9 and rewinds three
            // times, so it plays four times.
            if (null != eff.primary) {
                if ((eff.primary.frame == 3) && (eff.primary.kind != 4)) {
                    // Dropping primary leaves the labelled block, so secondary is checked on the
                    // next frame, one frame late; hence its tests below are >=.
                    if (eff.primary.kind != 3 || eff.primary.repeats >= 2) {
                        eff.primary = null;
                        break effectCheck;
                    }
                    eff.primary.repeats += 1;
                    eff.primary.frame = 0;
                }
                if ((eff.primary.kind == 4) && (eff.primary.frame == 9)) {
                    if (eff.primary.repeats >= 3) {
                        eff.primary = null;
                        break effectCheck;
                    }
                    eff.primary.repeats += 1;
                    eff.primary.frame = 0;
                }
            }
            if (null != eff.secondary) {
                if ((eff.secondary.frame >= 3) && (eff.secondary.kind != 4)) {
                    if (eff.secondary.kind != 3 || eff.secondary.repeats >= 2) {
                        eff.secondary = null;
                        break effectCheck;
                    }
                    eff.secondary.repeats += 1;
                    eff.secondary.frame = 0;
                }
                if ((eff.secondary.kind == 4) && (eff.secondary.frame >= 9)) {
                    if (eff.secondary.repeats < 3) {
                        eff.secondary.repeats += 1;
                        eff.secondary.frame = 0;
                    } else {
                        eff.secondary = null;
                    }
                }
            }
        }
        // Stage effects, projectiles, and hit effects for enemies in action 9 come after the
        // units, so they draw over them.
        this.scene3D.stage.renderEffects(g3d);
        this.scene3D.stage.renderProjectiles(g3d);
        for (int i1 = 0; i1 < this.battle.enemies.length; i1++) {
            if ((this.battle.enemies[i1] != null) &&
                (Scene3D.models[this.battle.enemies[i1].modelIndex].isRenderingEnabled()) &&
                (this.battle.enemies[i1].action == 9)) {
                this.scene3D.stage.placeHitFx(
                    this.battle.enemies[i1].matrix, this.battle.enemies[i1].modelIndex, this.battle.enemies[i1].hitFx);
                this.scene3D.stage.renderHitFx(g3d, this.battle.enemies[i1].hitFx);
            }
        }
        // releaseTarget ends the bind made at the top of this method; paint binds again for its
        // own 3D passes.
        g3d.releaseTarget();
    }

    /**
     * Nothing resumes here. In this class, music restarts when a paused -7 key press calls
     * resumeMusic.
     */
    protected final void showNotify() {
    }

    protected final void hideNotify() {
        try {
            // In phase 0, any state outside the seven listed pauses the game and opens the pau
            // panel. Phases 1 and 2 always pause, and other phases keep running.
            if (BattleState.getPhase() == 0) {
                if ((state != 126) &&
                    (state != 99) &&
                    (state != 14) &&
                    (state != 0) &&
                    (state != 127) &&
                    (state != 15) &&
                    (state != 26)) {
                    this.paused = true;
                    this.menuView.showPanel("pau");
                } else {
                    this.paused = false;
                }
            } else if ((BattleState.phase != 1) &&
                       (BattleState.phase != 2)) {
                this.paused = false;
            } else {
                this.paused = true;
                this.menuView.showPanel("pau");
            }
            // The music is stopped and its source cleared whatever the pause decision.
            this.music.stop();
            this.music.source = null;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    protected final void keyPressed(int i1) {
        try {
            if (!this.paused) {
                // Directional codes -1 to -4 and -5 become the digit codes 50, 56, 52, 54 and 53,
                // so the rest of the game reads one set of codes. Other codes pass through
                // unchanged.
                switch (i1) {
                    case -5:
                        i1 = 53;
                        break;
                    case -4:
                        i1 = 54;
                        this.rightKeyCount += 1;
                        break;
                    case -3:
                        i1 = 52;
                        break;
                    case -2:
                        i1 = 56;
                        break;
                    case -1:
                        i1 = 50;
                        break;
                    default:
                        break;
                }
                KeyBuffer.press(i1);
            } else {
                // While paused, only code -7 does anything. It unpauses, restarts the music and
                // reopens the panel for the current state or purchase flow step. In phase 1 it instead
                // requests state 50, or 125 in challenge mode.
                if (i1 == -7) {
                    this.paused = false;
                    resumeMusic();
                    if (BattleState.phase == 0) {
                        if (state == 25) {
                            this.menuView.showPanel("zyxz");
                        } else if ((state == 6) ||
                                   (state == 17) ||
                                   (state == 36)) {
                            this.menuView.showPanel("bz");
                        } else if ((state == 29) ||
                                   (state == 38)) {
                            this.menuView.showPanel("djgm");
                        } else if (state == 41) {
                            this.menuView.showPanel("gxntg");
                        } else if (state == 8) {
                            this.menuView.showPanel("gy");
                        } else if (state == 33) {
                            this.menuView.showPanel("jnxz");
                        } else if (state == 28) {
                            this.menuView.showPanel("wd");
                        } else if (state == 30) {
                            this.menuView.showPanel("wqsj");
                        } else if (state == 31) {
                            this.menuView.showPanel("j3");
                        } else if (state == 34) {
                            this.menuView.showPanel("jnzl");
                        } else if (state == 23) {
                            this.menuView.showPanel("wqzl");
                        } else if (state == 20) {
                            this.menuView.showPanel("zc");
                        } else if ((state == 9) ||
                                   (state == 16) ||
                                   (state == 35)) {
                            this.menuView.showPanel("sz");
                        } else if (state == 42) {
                            // State 42's panel also reloads the hero portrait for the hero type.
                            this.menuView.showPanel("wjsx");
                            if (0 == this.hero.heroType) {
                                this.menuView.heroPortrait = GraphicsUtil.loadImage("sg2/ren");
                            } else if (1 == this.hero.heroType) {
                                this.menuView.heroPortrait = GraphicsUtil.loadImage("sg2/ren1");
                            }
                        } else if (state == 18) {
                            this.menuView.showPanel("wjxz");
                        } else if (state == 30) {
                            this.menuView.showPanel("wqsj");
                        } else if (state == 23) {
                            this.menuView.showPanel("wqzl");
                        } else if ((state == 15) ||
                                   (state == 26)) {
                            this.menuView.showPanel("xt");
                            // The system menu's index resets, and its selection is restored from
                            // systemSelection.
                            this.menuView.systemIndex = 0;
                            this.menuView.systemMenu.selection = this.menuView.systemSelection;
                        } else if (state == 44) {
                            this.menuView.showPanel("zdsb");
                        } else if (state == 40) {
                            this.menuView.showPanel("zdsl");
                        } else if (state == 27) {
                            this.menuView.showPanel("zdzb");
                        } else if (state == 37) {
                            this.menuView.showPanel("zytj1");
                        } else if (state == 21) {
                            this.menuView.showPanel("gx");
                        } else if (state == 110) {
                            this.menuView.showPanel("j2");
                        }
                    } else if (BattleState.phase == 3) {
                        if ((this.purchaseFlow.step == 4) ||
                            (this.purchaseFlow.step == 5) ||
                            (this.purchaseFlow.step == 1)) {
                            this.menuView.showPanel("j1");
                        } else if (this.purchaseFlow.step == 0) {
                            this.menuView.showPanel("j2");
                        }
                    } else if (BattleState.phase == 1) {
                        if (!this.menuView.challengeMode) {
                            this.pendingState = 50;
                        } else {
                            this.pendingState = 125;
                        }
                    }
                }
                // The buffer is cleared after a key press while paused, so nothing pressed while
                // paused reaches the game.
                KeyBuffer.clear();
            }
            // flush runs after every press, paused or not, and any exception during handling is
            // swallowed.
            KeyBuffer.flush();
        } catch (Exception localException) {
        }
    }

    final void resumeMusic() {
        // Music resumes only with a nonzero music flag and while not paused. playBgm loads the
        // track for the state, and the player is then started looping without end (-1) if it is
        // not already started.
        if ((flags[3] != 0) && (!this.paused)) {
            playBgm();
            if (this.music.player != null) {
                try {
                    if (this.music.player.getState() != Player.STARTED) {
                        this.music.player.setLoopCount(-1);
                        this.music.player.start();
                    }
                } catch (MediaException localMediaException) {
                    localMediaException.printStackTrace();
                }
            }
        }
    }

    protected final void keyReleased(int i1) {
        // Same mapping as keyPressed, so a press and its release carry the same code.
        switch (i1) {
            case -5:
                i1 = 53;
                break;
            case -4:
                i1 = 54;
                break;
            case -3:
                i1 = 52;
                break;
            case -2:
                i1 = 56;
                break;
            case -1:
                i1 = 50;
                break;
            default:
                break;
        }
        // The code goes into the first KeyBuffer.keys slot that holds -50. If there is no such
        // slot, the release is dropped.
        for (int i2 = 0; i2 < KeyBuffer.keys.length; i2++) {
            if (-50 == KeyBuffer.keys[i2]) {
                KeyBuffer.keys[i2] = i1;
                return;
            }
        }
    }

    protected final void pointerReleased(int i1, int i2) {
        // Touch coordinates are screen pixels. The game buffer starts at x 200, so the dialog
        // buttons at x 252 to 279 and 370 to 402 are buffer x 52 to 79 and 170 to 202.
        if (!this.paused) {
            switch (BattleState.phase) {
                case 0:
                    // In battle states, the five side buttons drawn at 491,0, 491,78, 440,148,
                    // 542,148 and 491,227 map to 48, 51, 55, 57 and 53. Each touch box lies inside
                    // its button image.
                    if ((state == 50) || (state == 125)) {
                        if ((i1 > 505) && (i1 < 580) && (i2 > 0) && (i2 < 75)) {
                            keyReleased(48);
                        } else if ((i1 > 505) && (i1 < 580) && (i2 > 79) && (i2 < 154)) {
                            keyReleased(51);
                        } else if ((i1 > 453) && (i1 < 528) && (i2 > 158) && (i2 < 233)) {
                            keyReleased(55);
                        } else if ((i1 > 558) && (i1 < 633) && (i2 > 158) && (i2 < 233)) {
                            keyReleased(57);
                        } else if ((i1 > 505) && (i1 < 580) && (i2 > 236) && (i2 < 311)) {
                            keyReleased(53);
                        }
                    }
                    // The soft-key areas along the bottom (y over 312) give -6 and -7. The four
                    // pad regions on the left clear the key buffer and give -1 to -4, which
                    // keyReleased turns into 50, 56, 52 and 54.
                    if ((i1 > 105) && (i1 < 200) && (i2 > 312)) {
                        keyReleased(-6);
                    } else if ((i1 > 440) && (i1 < 535) && (i2 > 312)) {
                        keyReleased(-7);
                    } else if ((i1 > 60) && (i1 < 140) && (i2 > 57) && (i2 < 137)) {
                        KeyBuffer.clear();
                        keyReleased(-1);
                    } else if ((i1 > 60) && (i1 < 140) && (i2 > 227) && (i2 < 307)) {
                        KeyBuffer.clear();
                        keyReleased(-2);
                    } else if ((i1 > 0) && (i1 < 80) && (i2 > 142) && (i2 < 222)) {
                        KeyBuffer.clear();
                        keyReleased(-3);
                    } else if ((i1 > 120) && (i1 < 200) && (i2 > 142) && (i2 < 222)) {
                        KeyBuffer.clear();
                        keyReleased(-4);
                    }
                    // With a dialog open, the button row at y 212 to 245 gives 52 or 54 and ends
                    // handling. The left soft area additionally gives 53.
                    if (this.menuView.dialog != null) {
                        if ((i2 > 212) && (i2 < 245)) {
                            if ((i1 > 252) && (i1 < 279)) {
                                keyReleased(52);
                            } else if ((i1 > 370) && (i1 < 402)) {
                                keyReleased(54);
                            }
                            return;
                        }
                        if ((i1 > 105) && (i1 < 200) && (i2 > 312)) {
                            keyReleased(53);
                        }
                    }
                    return;
                case 1:
                    if ((i1 > 440) && (i1 < 535) && (i2 > 312))
                        keyReleased(-7);
                    break;
                case 2:
                    if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                        keyReleased(53);
                    break;
                // Phase 3 follows the purchase step. Step 0 takes both soft keys, steps 1, 4 and 5
                // take the left one as -6, and any other step sends 53 from the left area.
                case 3:
                    if (this.purchaseFlow.step == 0) {
                        if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                            keyReleased(-6);
                        else if ((i1 > 440) && (i1 < 535) && (i2 > 312))
                            keyReleased(-7);
                    }
                    else if ((this.purchaseFlow.step == 1) || (this.purchaseFlow.step == 4) || (this.purchaseFlow.step == 5)) {
                        if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                            keyReleased(-6);
                    }
                    else if ((i1 > 105) && (i1 < 200) && (i2 > 312)) {
                        keyReleased(53);
                    }
                    break;
                case 4:
                    if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                        keyReleased(-6);
                    break;
                default:
                    break;
            }
            return;
        }
        // While paused, only the right soft area reacts; it sends -7, which unpauses.
        if ((i1 > 440) && (i1 < 535) && (i2 > 312))
            keyReleased(-7);
    }

    protected final void pointerPressed(int i1, int i2) {
        // Same regions and codes as pointerReleased, fed to keyPressed so that a touch is mapped
        // and buffered like a key press.
        if (!this.paused) {
            switch (BattleState.phase) {
                case 0:
                    if ((state == 50) || (state == 125)) {
                        if ((i1 > 505) && (i1 < 580) && (i2 > 0) && (i2 < 75)) {
                            keyPressed(48);
                        } else if ((i1 > 505) && (i1 < 580) && (i2 > 79) && (i2 < 154)) {
                            keyPressed(51);
                        } else if ((i1 > 453) && (i1 < 528) && (i2 > 158) && (i2 < 233)) {
                            keyPressed(55);
                        } else if ((i1 > 558) && (i1 < 633) && (i2 > 158) && (i2 < 233)) {
                            keyPressed(57);
                        } else if ((i1 > 505) && (i1 < 580) && (i2 > 236) && (i2 < 311)) {
                            keyPressed(53);
                        }
                    }
                    if ((i1 > 105) && (i1 < 200) && (i2 > 312)) {
                        keyPressed(-6);
                    } else if ((i1 > 440) && (i1 < 535) && (i2 > 312)) {
                        keyPressed(-7);
                    } else if ((i1 > 60) && (i1 < 140) && (i2 > 57) && (i2 < 137)) {
                        KeyBuffer.clear();
                        keyPressed(-1);
                    } else if ((i1 > 60) && (i1 < 140) && (i2 > 227) && (i2 < 307)) {
                        KeyBuffer.clear();
                        keyPressed(-2);
                    } else if ((i1 > 0) && (i1 < 80) && (i2 > 142) && (i2 < 222)) {
                        KeyBuffer.clear();
                        keyPressed(-3);
                    } else if ((i1 > 120) && (i1 < 200) && (i2 > 142) && (i2 < 222)) {
                        KeyBuffer.clear();
                        keyPressed(-4);
                    }
                    if (this.menuView.dialog != null) {
                        if ((i2 > 212) && (i2 < 245)) {
                            if ((i1 > 252) && (i1 < 279)) {
                                keyPressed(52);
                            } else if ((i1 > 370) && (i1 < 402)) {
                                keyPressed(54);
                            }
                            return;
                        }
                        if ((i1 > 105) && (i1 < 200) && (i2 > 312)) {
                            keyPressed(53);
                        }
                    }
                    return;
                case 1:
                    if ((i1 > 440) && (i1 < 535) && (i2 > 312))
                        keyPressed(-7);
                    break;
                case 2:
                    if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                        keyPressed(53);
                    break;
                case 3:
                    if (this.purchaseFlow.step == 0) {
                        if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                            keyPressed(-6);
                        else if ((i1 > 440) && (i1 < 535) && (i2 > 312))
                            keyPressed(-7);
                    }
                    else if ((this.purchaseFlow.step == 1) || (this.purchaseFlow.step == 4) || (this.purchaseFlow.step == 5)) {
                        if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                            keyPressed(-6);
                    }
                    else if ((i1 > 105) && (i1 < 200) && (i2 > 312)) {
                        keyPressed(53);
                    }
                    break;
                case 4:
                    if ((i1 > 105) && (i1 < 200) && (i2 > 312))
                        keyPressed(-6);
                    break;
                default:
                    break;
            }
            return;
        }
        if ((i1 > 440) && (i1 < 535) && (i2 > 312))
            keyPressed(-7);
    }

    protected final void paint(Graphics g) {
        // The screen frame and soft-key images load on the first paint and stay.
        if (this.frameBgImg == null) {
            this.frameBgImg = GraphicsUtil.loadImage("bg5800");
        }
        if (this.leftSoftImg == null) {
            this.leftSoftImg = GraphicsUtil.loadImage("leftSoft");
        }
        if (this.rightSoftImg == null) {
            this.rightSoftImg = GraphicsUtil.loadImage("rightSoft");
        }

        // Each paint first covers the whole screen with the frame, then draws the soft-key labels
        // at the bottom.
        g.drawImage(this.frameBgImg, 0, 0, 0);
        g.drawImage(this.leftSoftImg, 111, 317, 0);
        g.drawImage(this.rightSoftImg, 451, 317, 0);
        // Every branch here calls loadFrames, which loads uiFrames once. The state lists decide on
        // which screens the first load can happen, and state 3 waits until introTick reaches 95.
        if (BattleState.phase == 0) {
            if (!this.paused) {
                if (state == 127) {
                    loadFrames();
                } else if ((state == 38) ||
                           (state == 29) ||
                           (state == 21) ||
                           (state == 31) ||
                           (state == 28) ||
                           (state == 18) ||
                           (state == 30) ||
                           (state == 15) ||
                           (state == 26) ||
                           (state == 20) ||
                           (state == 27) ||
                           (state == 25) ||
                           (state == 42)) {
                    loadFrames();
                } else if ((state == 50) || (state == 125)) {
                    if (this.menuView.dialog != null) {
                        loadFrames();
                    } else {
                        loadFrames();
                    }
                } else if (state == 33) {
                    loadFrames();
                } else if ((state == 6) ||
                           (state == 9) ||
                           (state == 16) ||
                           (state == 35) ||
                           (state == 8) ||
                           (state == 23) ||
                           (state == 34)) {
                    loadFrames();
                } else if ((state == 41) ||
                           (state == 40) ||
                           (state == 44) ||
                           (state == 37)) {
                    loadFrames();
                } else if (state == 3) {
                    if (this.introTick >= 95) {
                        loadFrames();
                    }
                }
                // Battle states 50 and 125 draw the five touch buttons to the right of the game
                // buffer, at the positions the pointer handlers test.
                if ((state == 50) || (state == 125)) {
                    g.drawImage(this.uiFrames[10], 491, 0, 0);
                    g.drawImage(this.uiFrames[11], 491, 78, 0);
                    g.drawImage(this.uiFrames[12], 440, 148, 0);
                    g.drawImage(this.uiFrames[13], 542, 148, 0);
                    g.drawImage(this.uiFrames[14], 491, 227, 0);
                }
            } else {
                loadFrames();
            }
        } else if (BattleState.phase == 3) {
            if ((this.purchaseFlow.step == 0) ||
                (this.purchaseFlow.step == 5)) {
                loadFrames();
            } else if ((this.purchaseFlow.step == 1) ||
                       (this.purchaseFlow.step == 4)) {
                loadFrames();
            } else if ((this.purchaseFlow.step == 6) ||
                       (this.purchaseFlow.step == 7) ||
                       (this.purchaseFlow.step == 8) ||
                       (this.purchaseFlow.step == 10) ||
                       (this.purchaseFlow.step == 11)) {
                loadFrames();
            }
        } else if (BattleState.phase == 1) {
            loadFrames();
        } else if (2 == BattleState.getPhase()) {
            loadFrames();
        } else if (BattleState.phase == 4) {
            loadFrames();
        }

        if (this.backBuffer == null) {
            this.backBuffer = Image.createImage(240, 320);
        }
        // Image.getGraphics returns a new Graphics object on each call, so the font and colour are
        // set again on every paint.
        Graphics g2 = this.backBuffer.getGraphics();
        // In phase 3 the purchase flow paints the whole buffer. Otherwise the buffer is cleared to
        // black and the state chooses what to draw.
        if (3 != BattleState.getPhase()) {
            g2.setFont(smallFont);
            g2.setColor(0);
            g2.fillRect(0, 0, 240, 320);
            try {
                // Paused: a plain background, the frame and a centred text replace the state's
                // screen.
                if (this.paused) {
                    clearScreen(g2);
                    this.menuView.frame.draw(g2, 0, 0);
                    g2.setColor(14609297);
                    g2.drawString("游戏暂停", 240 - smallFont.stringWidth("游戏暂停") >> 1, 320 - smallFont.getHeight() >> 1, 0);
                } else {
                    switch (state) {
                        case 0:
                            this.menuView.paintSplash(g2);
                            break;
                        // State 1 draws nothing. It resets the title menu and camera and asks for
                        // state 3, so paint itself moves the game on.
                        case 1:
                            this.menuIndex = 0;
                            this.menuView.resetMenu();
                            this.pendingState = 3;
                            this.scene3D.stage.resetCamera(
                                this.scene3D.camera.transform, this.scene3D.camera.matrix);
                            break;
                        case 3: {
                            Graphics3D g3d = Graphics3D.getInstance();
                            g3d.bindTarget(g2);
                            // Title camera: 54 degrees, aspect 0.75 to match the 240x320 viewport,
                            // near 1 and far 1000, cleared to white.
                            this.scene3D.camera.setPerspective(54.0F, 0.75F, 1.0F, 1000.0F);
                            this.scene3D.background.setColor(16777215);
                            g3d.clear(this.scene3D.background);
                            g3d.setViewport(0, 0, 240, 320);
                            // For introTick 21 to 35, intro parts 4 and 6 slide one unit apart per
                            // paint, 15 units each.
                            if (this.introTick < 36 && this.introTick > 20) {
                                this.scene3D.stage.introParts[4].postTranslate(-1.0F, 0.0F, 0.0F);
                                this.scene3D.stage.introParts[6].postTranslate(1.0F, 0.0F, 0.0F);
                            }
                            // Ticks 36 to 169 animate the intro, and ticks 41 to 119 also drift
                            // the camera along x.
                            if (this.introTick > 35 && this.introTick < 170) {
                                this.scene3D.stage.animateIntro(this.scene3D.camera.matrix, this.introTick);
                                if (this.introTick > 40 && this.introTick < 120) {
                                    this.scene3D.camera.matrix[3] -= this.rotateStep;
                                }
                            }
                            // From tick 36 the camera height bobs as 5 + 0.5 * cos(bobPhase). The
                            // phase advances 0.15 per paint, about 42 paints per cycle.
                            if (this.introTick > 35) {
                                this.scene3D.camera.matrix[7] = 5.0F + (float) Math.cos(this.scene3D.stage.bobPhase) * 0.5F;
                                this.scene3D.stage.bobPhase += 0.15F;
                            }
                            this.introTick++;
                            g3d.setCamera(this.scene3D.camera, this.scene3D.camera.transform);
                            // The camera looks one unit along -z from its own position, so it
                            // faces straight ahead whatever its x and y.
                            CameraUtil.lookAt(this.scene3D.camera.matrix, this.scene3D.camera.transform,
                                              this.scene3D.camera.matrix[3], this.scene3D.camera.matrix[7],
                                              this.scene3D.camera.matrix[11] - 1.0F);
                            this.scene3D.stage.renderIntro(g3d);
                            g3d.releaseTarget();
                            // measure frame rate during the intro to pick a quality level
                            this.fpsNow = System.currentTimeMillis();
                            if (this.introTick > 40 && this.introTick < 71 && this.fpsNow >= this.fpsStart) {
                                // Adding 1 avoids dividing by zero: an 80 ms frame gives 1000 / 81
                                // = 12, and a 0 ms frame gives 1000.
                                long fps = 1000L / (this.fpsNow - this.fpsStart + 1L);
                                this.fpsSum += fps;
                                this.fpsStart = 0L;
                            }
                            // Quality from the average: below 8 sets flags 1, 1, 0; below 10 sets
                            // 1, 1, 1; below 13 sets 1, 1, 2. 13 or 14 sets flags[2] to 3. 15 and
                            // up uses the saved value, or 3 while nothing is saved or highQuality
                            // is set.
                            if (this.introTick == 70) {
                                this.avgFps = this.fpsSum / 30L;
                                if (this.avgFps < 8L) {
                                    flags[0] = 1;
                                    flags[1] = 1;
                                    flags[2] = 0;
                                } else if (this.avgFps < 10L) {
                                    flags[0] = 1;
                                    flags[1] = 1;
                                    flags[2] = 1;
                                } else if (this.avgFps < 13L) {
                                    flags[0] = 1;
                                    flags[1] = 1;
                                    flags[2] = 2;
                                } else if (this.avgFps >= 15L) {
                                    flags[2] = this.saveData.values[6];
                                    if (!this.saveData.hasSave || this.menuView.highQuality) {
                                        flags[2] = 3;
                                    }
                                } else {
                                    flags[2] = 3;
                                }
                            }
                            // From introTick 13 on, fpsStart is zeroed on each paint, so run
                            // stamps it again at the next frame start.
                            if (this.introTick > 12) {
                                this.fpsStart = 0L;
                            }
                            // After 95 paints, the title image, the side ornaments and the menu
                            // label appear over the 3D scene.
                            if (this.introTick > 95) {
                                if (this.introImg != null) {
                                    g2.drawImage(this.introImg, 240 - this.introImg.getWidth() >> 1, 40, 0);
                                }
                                // The ornament pair shakes by one pixel every two frames. The left
                                // copy is right-anchored (24) at 59 or 60, and the mirrored right
                                // copy is left-anchored (20) at 181 or 180.
                                if (this.menuIndex != 8 && this.menuIndex != 9) {
                                    if (frameCounter / 2 % 2 == 0) {
                                        g2.drawImage(this.sanImg, 59, 280, 24);
                                        g2.drawRegion(this.sanImg, 0, 0, this.sanImg.getWidth(),
                                                      this.sanImg.getHeight(), 2, 181, 280, 20);
                                    } else {
                                        g2.drawImage(this.sanImg, 60, 280, 24);
                                        g2.drawRegion(this.sanImg, 0, 0, this.sanImg.getWidth(),
                                                      this.sanImg.getHeight(), 2, 180, 280, 20);
                                    }
                                }
                                // Each label is drawn twice, dark and then light one pixel higher,
                                // to give it a shadow.
                                if (this.menuIndex == 9) {
                                    g2.setColor(14609297);
                                    this.menuView.dialog.paint(g2);
                                    g2.setColor(7872512);
                                    g2.drawString("退出游戏",
                                                  240 - smallFont.stringWidth("退出游戏") >> 1, 280 - this.scrollY, 0);
                                    g2.setColor(16760360);
                                    g2.drawString("退出游戏",
                                                  240 - smallFont.stringWidth("退出游戏") >> 1, 279 - this.scrollY, 0);
                                } else if (this.menuIndex != 8) {
                                    if (this.menuIndex == 6) {
                                        this.currentLine = GameCenter.getTitle();
                                        g2.setColor(7872512);
                                        g2.drawString(this.currentLine,
                                                      240 - smallFont.stringWidth(this.menuItems[this.menuIndex]) >> 1, 280 - this.scrollY, 0);
                                        g2.setColor(16760360);
                                        g2.drawString(this.currentLine,
                                                      240 - smallFont.stringWidth(this.menuItems[this.menuIndex]) >> 1, 279 - this.scrollY, 0);
                                    } else {
                                        g2.setColor(7872512);
                                        g2.drawString(this.menuItems[this.menuIndex],
                                                      240 - smallFont.stringWidth(this.menuItems[this.menuIndex]) >> 1, 280 - this.scrollY, 0);
                                        g2.setColor(16760360);
                                        g2.drawString(this.menuItems[this.menuIndex],
                                                      240 - smallFont.stringWidth(this.menuItems[this.menuIndex]) >> 1, 279 - this.scrollY, 0);
                                    }
                                } else {
                                    g2.setColor(7872512);
                                    g2.drawString(this.menuItems[0], 240 - smallFont.stringWidth(this.menuItems[0]) >> 1,
                                                  280 - this.scrollY, 0);
                                    g2.setColor(16760360);
                                    g2.drawString(this.menuItems[0], 240 - smallFont.stringWidth(this.menuItems[0]) >> 1,
                                                  279 - this.scrollY, 0);
                                }
                                if (this.menuView.dialog != null) {
                                    this.menuView.dialog.paint(g2);
                                }
                            }
                            break;
                        }
                        case 6:
                        case 17:
                        case 36:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintHelpPage(g2);
                            break;
                        case 8:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintAbout(g2);
                            break;
                        case 9:
                        case 16:
                        case 35:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            // Digits 1 to 5 are drawn 15 px apart; each single digit lands at its
                            // x plus one digit width.
                            drawNumber(g2, this.fontDigitsImg, 1, 125, 195, this.fontDigitsImg.getWidth() / 10, this.fontDigitsImg.getHeight());
                            drawNumber(g2, this.fontDigitsImg, 2, 140, 195, this.fontDigitsImg.getWidth() / 10, this.fontDigitsImg.getHeight());
                            drawNumber(g2, this.fontDigitsImg, 3, 155, 195, this.fontDigitsImg.getWidth() / 10, this.fontDigitsImg.getHeight());
                            drawNumber(g2, this.fontDigitsImg, 4, 170, 195, this.fontDigitsImg.getWidth() / 10, this.fontDigitsImg.getHeight());
                            drawNumber(g2, this.fontDigitsImg, 5, 185, 195, this.fontDigitsImg.getWidth() / 10, this.fontDigitsImg.getHeight());
                            break;
                        case 14:
                            this.menuView.paintProgress(g2, this.menuView.loadProgress);
                            break;
                        case 15:
                        case 26:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintSoftKeys(g2);
                            if (this.menuView.dialog != null) {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            break;
                        case 18: {
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            Graphics3D g3d = Graphics3D.getInstance();
                            g3d.bindTarget(g2);
                            // The preview camera's eye is at height 10 and depth previewDepth - 5,
                            // rendering into a 120x160 viewport at 110,60 over the frame.
                            float[] eye = new float[3];
                            eye[0] = 0.0F;
                            eye[1] = 10.0F;
                            eye[2] = this.menuView.previewDepth - 5;
                            this.scene3D.camera.lookAt(eye, 120, 160, 10);
                            g3d.setCamera(this.scene3D.camera, this.scene3D.camera.transform);
                            g3d.setViewport(110, 60, 120, 160);
                            BattleState.poseHero(this.hero);
                            Scene3D.models[this.hero.modelIndex].setRenderingEnable(true);
                            g3d.clear(this.scene3D.background);
                            Scene3D.models[this.hero.modelIndex].animate(this.hero.frame * 100);
                            g3d.render(Scene3D.models[this.hero.modelIndex], this.heroTransform);
                            // When the hero uses model 0, the preview also shows the effects.
                            if (this.hero.modelIndex == 0) {
                                this.effects.render(g3d);
                            }
                            g3d.releaseTarget();
                            this.menuView.paintHeroSelect(g2);
                            break;
                        }
                        case 20:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintArena(g2);
                            break;
                        case 21:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            break;
                        case 23:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintWeaponList(g2);
                            break;
                        case 24:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            break;
                        case 25:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintStageSelect(g2);
                            break;
                        case 27:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintEquip(g2, this.hero, 30, 190);
                            if ((this.menuView.equipDialog) &&
                                (this.menuView.dialog != null)) {
                                this.menuView.dialog.paint(g2);
                            }
                            this.menuView.paintSoftKeys(g2);
                            break;
                        case 28:
                            clearScreen(g2);
                            // The warehouse tab picks the frame: tab 0 uses frame, and other tabs
                            // use altFrame.
                            if (0 == this.menuView.warehouseTab) {
                                this.menuView.frame.draw(g2, 0, 0);
                            } else {
                                this.menuView.altFrame.draw(g2, 0, 0);
                            }
                            this.menuView.paintWarehouse(g2, 30, 65);
                            this.menuView.paintWarehouseInfo(g2, 20, 200);
                            break;
                        case 29:
                            clearScreen(g2);
                            // Shop steps 0, 2, 4, 5, 6 and 11 use frame, and the rest use
                            // altFrame. Step 2 then adds the buy confirmation, step 3 the sell
                            // confirmation, and steps 4 to 7 or 11 the result.
                            if ((0 == this.menuView.shopStep) ||
                                (2 == this.menuView.shopStep) ||
                                (4 == this.menuView.shopStep) ||
                                (5 == this.menuView.shopStep) ||
                                (6 == this.menuView.shopStep) || (11 == this.menuView.shopStep))
                            {
                                this.menuView.frame.draw(g2, 0, 0);
                            } else {
                                this.menuView.altFrame.draw(g2, 0, 0);
                            }
                            this.menuView.paintWeaponShop(g2);
                            if (2 == this.menuView.shopStep) {
                                this.menuView.paintBuyConfirm(g2);
                            } else if (3 == this.menuView.shopStep) {
                                this.menuView.paintSellConfirm(g2);
                            } else if ((4 == this.menuView.shopStep) ||
                                       (5 == this.menuView.shopStep) ||
                                       (6 == this.menuView.shopStep) || (7 == this.menuView.shopStep) ||
                                       (11 == this.menuView.shopStep)) {
                                this.menuView.paintShopResult(g2);
                            }
                            break;
                        case 30:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintUpgrade(g2, 30, 65);
                            this.menuView.paintUpgradeInfo(g2);
                            if (((1 == this.menuView.upgradeStep) ||
                                 (2 == this.menuView.upgradeStep) ||
                                 (3 == this.menuView.upgradeStep) || (4 == this.menuView.upgradeStep)) && (null != this.menuView.dialog))
                            {
                                this.menuView.dialog.paint(g2);
                            }
                            break;
                        case 31:
                            this.menuView.paintHelp(g2);
                            break;
                        case 32:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            break;
                        case 33:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintSkillSelect(g2);
                            if (1 == this.menuView.skillDialogOpen) {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            break;
                        case 34:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintSkillInfo(g2);
                            break;
                        case 37:
                            this.menuView.paintResources(g2);
                            break;
                        case 38:
                            clearScreen(g2);
                            if ((0 == this.menuView.shopStep) ||
                                (2 == this.menuView.shopStep) ||
                                (4 == this.menuView.shopStep)) {
                                this.menuView.frame.draw(g2, 0, 0);
                            } else {
                                this.menuView.altFrame.draw(g2, 0, 0);
                            }
                            this.menuView.paintMaterialShop(g2);
                            if (2 == this.menuView.shopStep) {
                                this.menuView.paintBuyConfirm(g2);
                            } else if (3 == this.menuView.shopStep) {
                                this.menuView.paintSellConfirm(g2);
                            } else if ((4 == this.menuView.shopStep) ||
                                       (5 == this.menuView.shopStep) ||
                                       (6 == this.menuView.shopStep) || (7 == this.menuView.shopStep)) {
                                this.menuView.paintShopResult(g2);
                            }
                            break;
                        case 40:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintVictory(g2);
                            break;
                        case 41:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintBattleCleared(g2);
                            break;
                        case 42:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            this.menuView.paintHeroStats(g2);
                            this.menuView.paintStatPoints(g2, this.statPoints);
                            // The tutorial dialog shows on the stats screen only at tutorial step
                            // 1 with tutorials on, outside challenge mode.
                            if ((1 == this.battle.tutorialStep) &&
                                (this.menuView.tutorialOn) &&
                                (!this.menuView.challengeMode) &&
                                (this.menuView.dialog != null)) {
                                this.menuView.dialog.paint(g2);
                            }
                            this.menuView.paintSoftKeys(g2);
                            break;
                        case 43:
                            clearScreen(g2);
                            if (0 == this.menuView.warehouseTab) {
                                this.menuView.frame.draw(g2, 0, 0);
                            } else {
                                this.menuView.altFrame.draw(g2, 0, 0);
                            }
                            this.menuView.paintWarehouse(g2, 30, 65);
                            this.menuView.paintWarehouseInfo(g2, 5, 200);
                            break;
                        case 44:
                            clearScreen(g2);
                            this.menuView.frame.draw(g2, 0, 0);
                            break;
                        case 50:
                            // When flashing, the view area from y 30 to 290 alternates between a
                            // colour and black on each frame instead of showing the background.
                            if (this.battle.flashing) {
                                if (frameCounter % 2 == 0) {
                                    g2.setColor(15348043);
                                } else {
                                    g2.setColor(0);
                                }
                                g2.fillRect(0, 30, 240, 260);
                            } else {
                                drawBackground(g2);
                            }
                            // drawHideOverlay must run before render3D, because it sets hideScene
                            // for this frame's 3D pass.
                            drawHideOverlay(g2);
                            render3D(g2);
                            drawWorld(g2);
                            // The minimap is skipped while flashing or hidden.
                            if ((!this.battle.flashing) &&
                                (!this.hideScene)) {
                                drawMinimap(g2);
                            }
                            g2.setColor(16711680);
                            // Phase 1 adds the map HUD and back hint; phase 2 adds the skill bar
                            // and the current event.
                            if (1 == BattleState.getPhase()) {
                                this.battleHud.paint(g2);
                                drawBackHint(g2);
                            } else if (2 == BattleState.getPhase()) {
                                drawSkillBar(g2);
                                if (this.battle.event != null) {
                                    this.battle.event.paint(g2, this);
                                }
                            }
                            if ((this.battle.showTip) &&
                                (0 == BattleState.phase) &&
                                (this.menuView.dialog != null) &&
                                (this.menuView.dialog.type == 0))
                            {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            if ((this.battle.showNotice) &&
                                (this.menuView.dialog != null)) {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            // The type 12 dialog paints only while the selected skill's cooldown
                            // is 0.
                            if ((this.hero.skillCooldowns[this.menuView.selectedSkill] == 0) &&
                                (this.menuView.dialog != null) &&
                                (this.menuView.dialog.type == 12)) {
                                this.menuView.dialog.paint(g2);
                            }
                            if ((this.menuView.showNotice) &&
                                (this.menuView.dialog != null)) {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            if ((this.battle.showWarning) &&
                                (this.menuView.dialog != null)) {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            if ((this.battle.showReward) &&
                                (this.menuView.dialog != null)) {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            break;
                        case 99:
                            this.menuView.paintProgress(g2, this.initStep);
                            break;
                        case 100:
                            g2.drawString("出错了", 240 - smallFont.stringWidth("出错了") >> 1, 320 - smallFont.getHeight() >> 1, 0);
                            break;
                        case 110:
                            this.menuView.paintEnding(g2);
                            break;
                        case 125:
                            // State 125 draws like state 50, with these differences: the
                            // background is drawn even while flashing, the minimap ignores
                            // flashing, a per-event tip line is added, and only the showTip dialog
                            // paints.
                            g2.setColor(this.battle.skyColor);
                            g2.fillRect(0, 100, 240, 40);
                            drawBackground(g2);
                            drawHideOverlay(g2);
                            render3D(g2);
                            drawWorld(g2);
                            if (!this.hideScene) {
                                drawMinimap(g2);
                            }
                            g2.setColor(16711680);
                            if (BattleState.getPhase() == 0) {
                                // look up the tip text for the current map and event
                                short tipIndex = -1;
                                // The first row matching both the current map and the event id
                                // supplies the line; with no event, nothing matches. A row of 2,
                                // 5, 7 shows tipTexts[7] on map 2 during event 5.
                                for (int i3 = 0; i3 < this.tipTable.length; i3++) {
                                    if ((null != this.tipTable[i3]) &&
                                        (null != this.battle.event) &&
                                        (this.tipTable[i3][0] == this.battle.currentMap()) &&
                                        (this.tipTable[i3][1] == this.battle.event.id)) {
                                        tipIndex = this.tipTable[i3][2];
                                        break;
                                    }
                                }
                                // The tip is centred at y 40 and hidden in challenge mode.
                                if ((-1 != tipIndex) && (!this.menuView.challengeMode)) {
                                    g2.drawString(this.tipTexts[tipIndex],
                                                  240 - smallFont.stringWidth(this.tipTexts[tipIndex]) >> 1, 40, 0);
                                }
                            }
                            if (1 == BattleState.getPhase()) {
                                this.battleHud.paint(g2);
                                drawBackHint(g2);
                            } else if (2 == BattleState.getPhase()) {
                                drawSkillBar(g2);
                                if (this.battle.event != null) {
                                    this.battle.event.paint(g2, this);
                                }
                            }
                            if ((this.battle.showTip) &&
                                (0 == BattleState.phase) &&
                                (this.menuView.dialog != null) &&
                                (this.menuView.dialog.type == 0))
                            {
                                g2.setColor(14609297);
                                this.menuView.dialog.paint(g2);
                            }
                            break;
                        case 126:
                            // The startup progress shows the loading step count.
                            this.menuView.paintProgress(g2, this.loadIndex);
                            break;
                        case 127:
                            GameView.paintImage(g2);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception localException) {
                // A drawing exception is printed and the rest of that state's drawing is skipped,
                // but the buffer is still copied to the screen below.
                localException.printStackTrace();
            }
        } else {
            this.purchaseFlow.paint(g2);
        }

        // A black one-pixel border is drawn around the buffer before it is shown.
        g2.setColor(0);
        g2.drawRect(0, 0, 240, 320);
        g.drawImage(this.backBuffer, 200, 20, 0);
    }

    static void clearScreen(Graphics g) {
        // Fills the whole buffer with the menu background colour; screens then draw the frame on
        // top.
        g.setColor(12399872);
        g.fillRect(0, 0, 240, 320);
    }

    void drawHideOverlay(Graphics g2)
    {
        // Called on every battle paint before render3D. The flash shows only in phase 0, with
        // warningMode set, the battle unfinished and status[0] not 1. It turns the view red and
        // black every two frames, sets hideScene and hides the ground. In every other case both
        // are restored.
        if (BattleState.getPhase() == 0) {
            if ((this.warningMode) &&
                (!this.battle.finished) &&
                (this.battle.status[0] != 1))
            {
                this.hideScene = true;
                if ((frameCounter >> 1 & 0x1) == 0) {
                    g2.setColor(16711680);
                } else {
                    g2.setColor(0);
                }
                g2.fillRect(0, 32, 240, 240);
                this.scene3D.stage.ground.setRenderingEnable(false);
                return;
            }
            this.hideScene = false;
            this.scene3D.stage.ground.setRenderingEnable(true);
            return;
        }
        this.hideScene = false;
        this.scene3D.stage.ground.setRenderingEnable(true);
    }

    /**
     * Clears both hide flags without touching the ground mesh; drawHideOverlay decides again on
     * the next battle paint.
     */
    final void clearHide()
    {
        this.hideScene = false;
        this.battle.hidden = false;
    }

    final void drawSkillBar(Graphics g) {
        // The skill bar image, with uiImages[12] drawn at both ends.
        g.drawImage(this.skillBarImg, 61, 259, 0);
        g.drawImage(this.uiImages[12], 58, 258, 0);
        g.drawImage(this.uiImages[12], 84, 258, 0);
    }

    final void playBgm() {
        // States 50 and 14 play the map's track, m_ followed by 1 + terrain / 3, so terrain 7
        // loads /m_3.mid. The index is not capped: terrain 12 asks for /m_5.mid. Other states play
        // /m_0.mid, except states 0 and 1, which play nothing. A music flag of 0 plays nothing in
        // any state.
        if ((state != 50) && (state != 14)) {
            if ((state != 1) &&
                (state != 0) &&
                (flags[3] > 0)) {
                this.music.load("/m_0.mid");
                // Starting, with endless looping, is skipped if the player already reports
                // STARTED.
                if (this.music.player.getState() != Player.STARTED) {
                    try {
                        this.music.player.setLoopCount(-1);
                        this.music.player.start();
                    } catch (MediaException localMediaException) {
                        localMediaException.printStackTrace();
                    }
                }
            }
        } else if (flags[3] > 0) {
            this.music.load("/m_" + (1 + this.battle.maps[this.battle.currentMap()][2][0] / 3) + ".mid");
            if (this.music.player.getState() != Player.STARTED) {
                try {
                    this.music.player.setLoopCount(-1);
                    this.music.player.start();
                } catch (MediaException localMediaException) {
                    localMediaException.printStackTrace();
                }
            }
        }
    }

    public final void run()
    {
        // Each pass is one frame: pending state, update, synchronous paint, then sleep.
        while (this.running) {
            this.frameStart = System.currentTimeMillis();
            if (this.fpsStart == 0L) {
                this.fpsStart = this.frameStart;
            }
            try {
                // While phase 3 is active, purchaseFlow owns the update, pending states wait and
                // frameCounter stops, so all blink timers pause.
                if (3 != BattleState.getPhase()) {
                    // A pending state is applied before frameCounter moves, so the new state's
                    // first update and paint happen in this same frame.
                    if (this.pendingState != -1) {
                        state = this.pendingState;
                        this.pendingState = -1;
                        // Entering the title resets the camera if scene3D exists and sets
                        // battleIndex to 0, so battle must already exist at this point.
                        if (state == 3) {
                            if (null != this.scene3D) {
                                this.scene3D.stage.resetCamera(
                                    this.scene3D.camera.transform, this.scene3D.camera.matrix);
                            }
                            this.battle.battleIndex = 0;
                        }
                        // The music follows the new state, and keys pressed on the old screen are
                        // discarded.
                        playBgm();
                        KeyBuffer.clear();
                    }
                    frameCounter += 1;
                    switch (state) {
                        case 3:
                            this.menuView.updateTitle(); break;
                        case 6:
                        case 17:
                            this.menuView.updateHelpPage(); break;
                        case 8:
                            this.menuView.updateAbout(); break;
                        case 9:
                        case 16:
                            this.menuView.updateSettings(); break;
                        case 14:
                            this.menuView.updateLoading(); break;
                        case 15:
                            this.menuView.updateSystem(); break;
                        case 18:
                            this.menuView.updateHeroSelect();
                            this.battle.updatePreview(this.hero); break;
                        case 20:
                            this.menuView.updateArena(); break;
                        case 21:
                            this.menuView.updateNews(); break;
                        case 23:
                            this.menuView.updateWeaponList(); break;
                        case 25:
                            this.menuView.updateStageSelect(); break;
                        case 26:
                            this.menuView.updateSystemMenu(); break;
                        case 27:
                            this.menuView.updateEquip(); break;
                        case 28:
                            this.menuView.updateWarehouse(); break;
                        case 29:
                            this.menuView.updateWeaponShop(); break;
                        case 30:
                            this.menuView.updateUpgrade(); break;
                        case 31:
                            this.menuView.updateHelp(); break;
                        case 33:
                            this.menuView.updateSkillSelect(); break;
                        case 34:
                            this.menuView.updateSkillInfo(); break;
                        // State 35 runs two updates per frame.
                        case 35:
                            this.menuView.updateSettingsExtra();
                            this.menuView.updateHelpPage(); break;
                        case 36:
                            this.menuView.updateHelpPageExtra(); break;
                        case 37:
                            this.menuView.updateResources(); break;
                        case 38:
                            this.menuView.updateMaterialShop(); break;
                        case 40:
                            this.menuView.updateVictory(); break;
                        case 41:
                            this.menuView.updateBattleCleared(); break;
                        case 42:
                            this.menuView.updateHeroStats(); break;
                        case 43:
                            this.menuView.updateWarehouseExtra(); break;
                        case 44:
                            this.menuView.updateDefeat(); break;
                        // Battle states run one logic step per frame unless skipLogic asks to skip
                        // one.
                        case 50:
                            if (!this.skipLogic)
                                this.battle.logicRun();
                            else
                                this.skipLogic = false;
                            break;
                        case 99:
                            initBattleStep(); break;
                        case 110:
                            this.menuView.updateEnding(); break;
                        case 125:
                            if (!this.skipLogic)
                                this.battle.logicRun();
                            else
                                this.skipLogic = false;
                            break;
                        case 126:
                            loadResourcesStep(); break;
                        case 127:
                            this.menuView.updateImage(); break;
                        default:
                            break;
                    }
                } else {
                    this.purchaseFlow.update();
                }

                // serviceRepaints waits for paint to finish, so the frame time measured next
                // includes drawing.
                repaint();
                serviceRepaints();
                this.frameEnd = System.currentTimeMillis();
                // Frames are padded to 100 ms, so a 30 ms frame sleeps 70. With the warning flash
                // active (status[0] not 1), the target is 180 ms and the same frame sleeps 150. A
                // frame that already took 100 ms or more does not sleep, even in warning mode.
                if (100L + this.frameStart - this.frameEnd > 0L) {
                    if (this.warningMode && this.battle.status[0] != 1) {
                        Thread.sleep(180L + this.frameStart - this.frameEnd);
                        continue;
                    }
                    Thread.sleep(100L + this.frameStart - this.frameEnd);
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
    }

    private void loadFrames()
    {
        // Loaded once: frame_0 to frame_9, then the five touch buttons at indices 10 to 14.
        if (this.uiFrames == null) {
            this.uiFrames = new Image[15];
            for (int i1 = 0; i1 < 10; i1++) {
                this.uiFrames[i1] = GraphicsUtil.loadImage("frame_" + i1);
            }
            this.uiFrames[10] = GraphicsUtil.loadImage("map5800");
            this.uiFrames[11] = GraphicsUtil.loadImage("fangyu5800");
            this.uiFrames[12] = GraphicsUtil.loadImage("teji5800");
            this.uiFrames[13] = GraphicsUtil.loadImage("bisha5800");
            this.uiFrames[14] = GraphicsUtil.loadImage("gongji5800");
        }
    }
}
