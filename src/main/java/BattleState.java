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
    /** Per map three rows: {battle, unit row, artifact tier}, the point row, {terrain}. */
    short[][][] maps;
    /** Campaign map markers: map index, row and column on the 20 px grid. */
    short[][] mapMarkers;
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
}
