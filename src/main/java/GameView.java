import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screens of the game outside the battle field: SpriteUtil.run calls one update method per
 * frame for the current state and paint the matching paint method. Screen changes go through
 * game.setPendingState; showPanel sets the frame the screen is drawn in.
 */
final class GameView
{
    final SpriteUtil game;
    static Image[] dialogImages = null;
    ScrollText messageBox;
    DialogPanel dialog = null;
    Panel frame = null;
    Panel altFrame = null;
    boolean challengeMode = false;
    boolean highQuality = false;
    boolean tutorialOn = true;
    Image[] skillYImgs = null;
    Image[] skillS0Imgs = null;
    Image[] skillS1Imgs = null;
    Image heroPortrait = null;
    int previewDepth = -20;
    boolean equipDialog = false;
    int warehouseTab = 0;
    int shopStep = 0;
    int upgradeStep = 0;
    int skillDialogOpen = 0;
    int selectedSkill = 0;
    int loadProgress = 0;
    String[] popupLines = new String[3];
    private int popupX, popupY, popupTicks, popupColor;
    SystemMenu systemMenu = new SystemMenu();
    int systemIndex = 0;
    int systemSelection = 0;
    boolean showNotice = false;
    int pendingItem = 0;
    /** 1 sells from counts[0], otherwise counts[1]. */
    int mode = 0;
    int[] counts = new int[2];
    /** The state a purchase offer returns to. */
    int lastCode = 0;
    boolean keepOpen = false;
    private int splashTicks = 0;

    GameView(SpriteUtil game)
    {
        this.game = game;
        this.messageBox = new ScrollText(this);
        game.frameImage = GraphicsUtil.loadImage("run/sj");
    }

    /** Shows the panel of a screen; altFrame is its second page where the panel has one. */
    final void showPanel(String name)
    {
        this.frame = new Panel(name);
        this.altFrame = new Panel(name + "_1");
    }

    /** The splash, until a key or 20 frames; state 0 has no update case, so it moves on here. */
    final void paintSplash(Graphics g)
    {
        SpriteUtil.clearScreen(g);
        g.setColor(16760360);
        String title = "\u4e09\u56fd";
        g.drawString(title, 240 - SpriteUtil.smallFont.stringWidth(title) >> 1, 150, 0);
        this.splashTicks += 1;
        if ((this.splashTicks > 20 || KeyBuffer.take(-1)) && this.game.getPendingState() == -1) {
            this.game.setPendingState(126);
        }
    }

    /** The loading bar: progress 0 to 19 over 200 px. */
    final void paintProgress(Graphics g, int progress)
    {
        g.setColor(14609297);
        String text = "\u8f7d\u5165\u4e2d...";
        g.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 140, 0);
        g.drawRect(20, 160, 200, 6);
        g.fillRect(20, 160, Math.min(progress, 19) * 200 / 19, 6);
    }

    final void resetMenu()
    {
        this.dialog = null;
        this.challengeMode = false;
        this.game.introTick = 0;
    }

    final void getCurState()
    {
    }

    final void createTeach()
    {
    }

    /** Lines shown for a while over the battle, from showLines. */
    final void paintOverlay(Graphics g)
    {
        if (this.popupTicks <= 0) {
            return;
        }
        this.popupTicks -= 1;
        g.setColor(this.popupColor);
        for (int i = 0; i < this.popupLines.length; i++) {
            if (this.popupLines[i] != null) {
                g.drawString(this.popupLines[i], this.popupX, this.popupY + i * 18, 0);
            }
        }
    }

    final void showLines(String[] lines, int x, int y, int seconds, int color)
    {
        for (int i = 0; i < lines.length && i < this.popupLines.length; i++) {
            this.popupLines[i] = lines[i];
        }
        this.popupX = x;
        this.popupY = y;
        this.popupTicks = seconds * 10;
        this.popupColor = color;
    }

    final void updateCounts()
    {
    }

    final void showPopup()
    {
    }

    /** The title menu: left and right move through the eight entries once the menu shows. */
    final void updateTitle()
    {
        if (this.game.introTick <= 95) {
            return;
        }
        if (KeyBuffer.take(16)) {
            this.game.menuIndex = (this.game.menuIndex + 7) % 8;
        } else if (KeyBuffer.take(64)) {
            this.game.menuIndex = (this.game.menuIndex + 1) % 8;
        }
    }

    final void updateAbout()
    {
    }

    /** The last challenge: 0 none yet, 1 won, 2 lost; the arena shows it. */
    int arenaResult = 0;

    /** The arena (state 20, zc): '5' or the left soft key starts a challenge, right soft goes back. */
    final void updateArena()
    {
        if (KeyBuffer.take(32 | 1024)) {
            this.game.battle.startChallenge();
        } else if (KeyBuffer.take(2048)) {
            this.arenaResult = 0;
            showPanel("xt");
            this.game.setPendingState(26);
        }
    }

    final void updateBag()
    {
    }

    final void updateBagExtra()
    {
    }

    /** '5' or the left soft key goes on from a result screen. */
    private static boolean confirmed()
    {
        return KeyBuffer.take(32) | KeyBuffer.take(1024);
    }

    /** The clear screen (41) goes on to the resource count (37). */
    final void updateContribution()
    {
        if (confirmed()) {
            this.game.setPendingState(37);
            showPanel("zytj1");
        }
    }

    /** The defeat screen: the left soft key or '5' fights the battle again, the right one leaves for the title. */
    final void updateDefeat()
    {
        if (confirmed()) {
            this.game.setPendingState(99);
        } else if (KeyBuffer.take(2048)) {
            this.game.setPendingState(1);
        }
    }

    final void updateEnding()
    {
    }

    final void updateEquip()
    {
    }

    final void updateHelp()
    {
    }

    final void updateHeroSelect()
    {
    }

    final void updateHeroStats()
    {
    }

    final void updateImage()
    {
    }

    final void updateItemShop()
    {
    }

    final void updateLoading()
    {
    }

    final void updateNews()
    {
    }

    final void updatePropShop()
    {
    }

    /** The resource count (37) ends the battle: the game is saved and the campaign select shows. */
    final void updateResources()
    {
        if (confirmed()) {
            this.game.saveData.update(this.game, this.game.hero);
            this.game.setPendingState(25);
            showPanel("zyxz");
        }
    }

    final void updateSettings()
    {
    }

    final void updateSettingsExtra()
    {
    }

    final void updateSkillInfo()
    {
    }

    final void updateSkillSelect()
    {
    }

    final void updateStageSelect()
    {
    }

    final void updateSystem()
    {
    }

    final void updateSystemMenu()
    {
    }

    final void updateUpgrade()
    {
    }

    /** The victory screen (40) goes on to the clear screen (41). */
    final void updateVictory()
    {
        if (confirmed()) {
            this.game.setPendingState(41);
            showPanel("gxntg");
        }
    }

    final void updateWarehouse()
    {
    }

    final void updateWarehouseExtra()
    {
    }

    final void updateWeaponList()
    {
    }

    final void paintAbout(Graphics g)
    {
    }

    private static final String[] arenaLines = {
        "\u6b66\u5c06\u4ee530\u7ea7\u51fa\u6218", "\u51fb\u8d25\u6f14\u6b66\u573a\u4e2d\u7684\u6240\u6709\u654c\u4eba",
        "5\u952e\u5f00\u59cb\u6311\u6218", "\u53f3\u8f6f\u952e\u8fd4\u56de", "\u6311\u6218\u6210\u529f", "\u6311\u6218\u5931\u8d25"};

    /** The arena's rules and the last challenge's result. */
    final void paintArena(Graphics g)
    {
        g.setColor(14609297);
        for (int i = 0; i < 4; i++) {
            g.drawString(arenaLines[i], 240 - SpriteUtil.smallFont.stringWidth(arenaLines[i]) >> 1, 90 + i * 30, 0);
        }
        if (this.arenaResult != 0) {
            g.setColor(16750848);
            String result = arenaLines[3 + this.arenaResult];
            g.drawString(result, 240 - SpriteUtil.smallFont.stringWidth(result) >> 1, 230, 0);
        }
    }

    final void paintBag(Graphics g)
    {
    }

    final void paintBuyConfirm(Graphics g)
    {
    }

    final void paintContribution(Graphics g)
    {
        BattleState battle = this.game.battle;
        g.setColor(14609297);
        String[] lines = new String[3];
        lines[0] = "战役" + BattleState.battleNames[battle.currentMap()] + "已平定";
        if (battle.opened) {
            lines[1] = "开启新战役：" + BattleState.battleNames[battle.progress];
        }
        lines[2] = "金钱：" + this.game.coins;
        paintLines(g, lines);
    }

    /** Lines centred one under another from y 80, skipping empty ones. */
    private static void paintLines(Graphics g, String[] lines)
    {
        int y = 80;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                g.drawString(lines[i], 240 - SpriteUtil.smallFont.stringWidth(lines[i]) >> 1, y, 0);
                y += 30;
            }
        }
    }

    final void paintEnding(Graphics g)
    {
    }

    final void paintHelp(Graphics g)
    {
    }

    final void paintHeroSelect(Graphics g)
    {
    }

    final void paintHeroStats(Graphics g)
    {
    }

    final void paintItemShop(Graphics g)
    {
    }

    final void paintPropShop(Graphics g)
    {
    }

    /** Resource names, the order of Picker.materials. */
    private static final String[] materialNames = { "石块", "金块", "赤铜", "精铁", "乌金" };

    /** State 37 paints no frame of its own, so this screen draws it. */
    final void paintResources(Graphics g)
    {
        SpriteUtil.clearScreen(g);
        this.frame.draw(g, 0, 0);
        g.setColor(14609297);
        String[] lines = new String[6];
        for (int i = 0; i < materialNames.length; i++) {
            lines[i] = materialNames[i] + "：" + this.game.hero.materials[i];
        }
        lines[5] = "金钱：" + this.game.coins;
        paintLines(g, lines);
    }

    final void paintSellConfirm(Graphics g)
    {
    }

    final void paintShopResult(Graphics g)
    {
    }

    final void paintSkillInfo(Graphics g)
    {
    }

    final void paintSkillSelect(Graphics g)
    {
    }

    final void paintSoftKeys(Graphics g)
    {
    }

    final void paintStageSelect(Graphics g)
    {
    }

    /** Kills, exp, coins and time of the battle won. */
    final void paintVictory(Graphics g)
    {
        BattleState battle = this.game.battle;
        int seconds = battle.elapsedTicks / 10;
        g.setColor(14609297);
        paintLines(g, new String[] {
            "击杀：" + battle.killCount,
            "经验：" + battle.gainedExp,
            "金钱：" + battle.gainedCoins,
            "用时：" + seconds / 60 + "分" + seconds % 60 + "秒" });
    }

    final void paintWeaponList(Graphics g)
    {
    }

    final void paintUpgradeInfo(Graphics g)
    {
    }

    final void paintEquip(Graphics g, Picker hero, int x, int y)
    {
    }

    final void paintItemInfo(Graphics g, int x, int y)
    {
    }

    final void paintWarehouse(Graphics g, int x, int y)
    {
    }

    final void paintUpgrade(Graphics g, int x, int y)
    {
    }

    final void paintStatPoints(Graphics g, int points)
    {
    }

    static void paintImage(Graphics g)
    {
    }
}
