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

    /** The "金钱不足" message over a purchase; the purchase flow paints it and closes it on the next key. */
    final void showPopup()
    {
        this.dialog = new DialogPanel(this, "金钱不足", 4);
    }

    /**
     * The title menu: left and right move through the eight entries once the menu shows, and '5'
     * or the left soft key runs the entry. menuIndex 8 (delete the save for a new game?) and 9
     * (exit?) hold a yes/no dialog instead: left and right pick, '5' or -6 takes the pick, -7 is
     * no.
     */
    final void updateTitle()
    {
        if (this.game.introTick <= 95) {
            return;
        }
        if (this.dialog != null) {
            updateTitleDialog();
        } else if (KeyBuffer.take(16)) {
            this.game.menuIndex = (this.game.menuIndex + 7) % 8;
        } else if (KeyBuffer.take(64)) {
            this.game.menuIndex = (this.game.menuIndex + 1) % 8;
        } else if (KeyBuffer.take(32 | 1024)) {
            runTitleEntry();
        }
    }

    private void runTitleEntry()
    {
        switch (this.game.menuIndex) {
            case 0:
                // A save is only deleted after the player says yes to the type 9 question.
                if (this.game.saveData.hasSave) {
                    this.game.menuIndex = 8;
                    this.dialog = new DialogPanel(this, 9);
                } else {
                    startNewGame();
                }
                break;
            case 1:
                // Without a save there is nothing to continue, so the title stays.
                if (this.game.saveData.load(this.game, this.game.hero)) {
                    this.game.hero.setModel(this.game.hero.heroType);
                    this.game.hero.loadModel();
                    openStageSelect();
                }
                break;
            case 2:
                // Any mode but 0 makes battle setup run the teaching battle as state 125.
                SpriteUtil.setMode(1);
                this.game.setPendingState(99);
                break;
            case 3:
                showPanel("sz");
                this.game.setPendingState(9);
                break;
            case 4:
                showPanel("bz");
                this.game.setPendingState(6);
                break;
            case 5:
                showPanel("gy");
                this.game.setPendingState(8);
                break;
            case 6:
                GameCenter.open(this.game.midlet);
                break;
            default:
                this.game.menuIndex = 9;
                this.dialog = new DialogPanel(this, "\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 0);
                break;
        }
    }

    private void updateTitleDialog()
    {
        if (KeyBuffer.take(16)) {
            this.dialog.selected = 0;
        } else if (KeyBuffer.take(64)) {
            this.dialog.selected = 1;
        }
        boolean yes;
        if (KeyBuffer.take(2048)) {
            yes = false;
        } else if (this.dialog.confirmable && KeyBuffer.take(32 | 1024)) {
            yes = this.dialog.selected == 0;
        } else {
            return;
        }
        int asked = this.game.menuIndex;
        this.dialog = null;
        this.game.menuIndex = asked == 8 ? 0 : 7;
        if (yes && asked == 8) {
            startNewGame();
        } else if (yes) {
            this.game.music.stop();
            this.game.midlet.destroyApp(true);
        }
    }

    /** A new game: the save goes, and the player picks the hero. */
    private void startNewGame()
    {
        this.game.saveData.init(this.game);
        this.game.hero.hide();
        this.game.hero.heroType = 0;
        this.game.hero.setModel(0);
        showPanel("wjxz");
        this.game.setPendingState(18);
    }

    final void updateAbout()
    {
        updateTextPage(3);
    }

    /** The open text page: its lines wrapped to the frame, the panel code read, the page shown. */
    private String[] textLines = null;
    private String textCode = null;
    int textPage = 0;
    private static final int TEXT_ROWS = 12;

    /**
     * A text page (help "bz", about "gy"): the text of "/" + panel code + ".txt" is read when the
     * page opens, up and down turn the page, -7 leaves for the given state.
     */
    private void updateTextPage(int back)
    {
        if (!this.frame.name.equals(this.textCode)) {
            this.textCode = this.frame.name;
            String[] text = GraphicsUtil.readLines(getClass().getResourceAsStream("/" + this.textCode + ".txt"));
            this.textLines = wrap(text, 200);
            this.textPage = 0;
        }
        int pages = (this.textLines.length + TEXT_ROWS - 1) / TEXT_ROWS;
        if (KeyBuffer.take(4) && this.textPage > 0) {
            this.textPage -= 1;
        } else if (KeyBuffer.take(256) && this.textPage < pages - 1) {
            this.textPage += 1;
        } else if (KeyBuffer.take(2048)) {
            // The next visit reads the text again from its first page.
            this.textCode = null;
            back(back);
        }
    }

    /** Splits lines so that each fits width pixels. */
    private static String[] wrap(String[] lines, int width)
    {
        java.util.Vector out = new java.util.Vector();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int start = 0;
            for (int end = 1; end <= line.length(); end++) {
                if (end - start > 1
                    && SpriteUtil.smallFont.substringWidth(line, start, end - start) > width) {
                    out.addElement(line.substring(start, end - 1));
                    start = end - 1;
                }
            }
            out.addElement(line.substring(start));
        }
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }

    private void paintTextPage(Graphics g)
    {
        if (this.textLines == null || !this.frame.name.equals(this.textCode)) {
            return;
        }
        g.setColor(14609297);
        int first = this.textPage * TEXT_ROWS;
        for (int i = first; i < this.textLines.length && i < first + TEXT_ROWS; i++) {
            g.drawString(this.textLines[i], 20, 36 + (i - first) * 20, 0);
        }
        int pages = (this.textLines.length + TEXT_ROWS - 1) / TEXT_ROWS;
        String page = (this.textPage + 1) + "/" + pages;
        g.drawString(page, 240 - SpriteUtil.smallFont.stringWidth(page) >> 1, 290, 0);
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

    /** Help from the title (6) or the first system menu (17); state 35 is settings and skips it. */
    final void updateBag()
    {
        if (SpriteUtil.state != 35) {
            updateTextPage(SpriteUtil.state == 6 ? 3 : 15);
        }
    }

    /** Help from the second system menu. */
    final void updateBagExtra()
    {
        updateTextPage(26);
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

    /** Hero select: left and right switch between the two heroes, '5' takes one, -7 goes back. */
    final void updateHeroSelect()
    {
        Picker hero = this.game.hero;
        if (KeyBuffer.take(16 | 64)) {
            // The other hero's model leaves the preview.
            hero.hide();
            hero.heroType = 1 - hero.heroType;
            hero.setModel(hero.heroType);
        } else if (KeyBuffer.take(32 | 1024)) {
            hero.setModel(hero.heroType);
            hero.loadModel();
            hero.slots[0] = Weapon.create(1, 0, hero.heroType);
            hero.weapon = hero.slots[0];
            openStageSelect();
        } else if (KeyBuffer.take(2048)) {
            this.game.setPendingState(3);
        }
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

    /** The settings row under the cursor: view angle, terrain, quality, music. */
    int settingsRow = 0;
    private String[] settingNames = { "\u89c6\u89d2", "\u5730\u5f62", "\u753b\u8d28", "\u97f3\u4e50" };

    /**
     * Settings (state 9 from the title, 16 and 35 from the two system menus): up and down pick a
     * row, left and right change flags[row]. flags[3] is the music volume 1 to 5 (the digits
     * paint draws) or 0 for off. Leaving with '5', -6 or -7 saves the flags and the volume
     * (applySettings reads the volume back over flags[3], so the two must agree) and applies
     * them; the state change then starts the music unless it is off.
     */
    final void updateSettings()
    {
        int[] sizes = { ProjectionConfig.fovs.length, 2, 4, 6 };
        int row = this.settingsRow;
        if (KeyBuffer.take(4)) {
            this.settingsRow = (row + 3) % 4;
        } else if (KeyBuffer.take(256)) {
            this.settingsRow = (row + 1) % 4;
        } else if (KeyBuffer.take(16)) {
            SpriteUtil.flags[row] = (SpriteUtil.flags[row] + sizes[row] - 1) % sizes[row];
        } else if (KeyBuffer.take(64)) {
            SpriteUtil.flags[row] = (SpriteUtil.flags[row] + 1) % sizes[row];
        } else if (KeyBuffer.take(32 | 1024 | 2048)) {
            this.game.music.volume = SpriteUtil.flags[3];
            this.game.saveData.finish(this.game);
            this.game.applySettings();
            if (SpriteUtil.flags[3] <= 0) {
                this.game.music.stop();
            }
            this.game.music.applyVolume();
            back(SpriteUtil.state == 9 ? 3 : SpriteUtil.state == 16 ? 15 : 26);
            return;
        }
        String[] values = {
            String.valueOf((int) ProjectionConfig.fovs[SpriteUtil.flags[0]]),
            SpriteUtil.flags[1] == 0 ? "\u5f00" : "\u5173",
            String.valueOf(SpriteUtil.flags[2]),
            SpriteUtil.flags[3] == 0 ? "\u5173" : String.valueOf(SpriteUtil.flags[3]) };
        this.frame.rows = new String[4];
        for (int i = 0; i < 4; i++) {
            this.frame.rows[i] = this.settingNames[i] + "    " + values[i];
        }
        this.frame.chosen = this.settingsRow;
    }

    /** Leaves a menu screen for the title (3) or a system menu (15, 26), which needs its panel. */
    private void back(int state)
    {
        if (state != 3) {
            showPanel("xt");
        }
        this.game.setPendingState(state);
    }

    /** Settings from the second system menu (state 35); run then calls updateBag, which skips it. */
    final void updateSettingsExtra()
    {
        updateSettings();
    }

    final void updateSkillInfo()
    {
    }

    final void updateSkillSelect()
    {
    }

    /** Campaign select, with the cursor on the furthest battle the progress opens. */
    private void openStageSelect()
    {
        this.game.battle.battleIndex = Math.min(this.game.battle.progress, 9);
        showPanel("zyxz");
        this.game.setPendingState(25);
    }

    /**
     * Campaign select: battles 0 to the saved progress (at most 9) are open. Up and down move
     * battleIndex, '5' sets the battle up as a campaign battle, -7 goes back to the title.
     */
    final void updateStageSelect()
    {
        BattleState battle = this.game.battle;
        int open = Math.min(battle.progress, 9) + 1;
        if (battle.battleIndex < 0 || battle.battleIndex >= open) {
            battle.battleIndex = open - 1;
        }
        if (KeyBuffer.take(4)) {
            battle.battleIndex = (battle.battleIndex + open - 1) % open;
        } else if (KeyBuffer.take(256)) {
            battle.battleIndex = (battle.battleIndex + 1) % open;
        } else if (KeyBuffer.take(32 | 1024)) {
            // setMode only sets the teaching mode, so the campaign's mode 0 is set here.
            SpriteUtil.mode = 0;
            this.game.setPendingState(99);
        } else if (KeyBuffer.take(2048)) {
            this.game.setPendingState(3);
        }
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
        paintTextPage(g);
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
        paintTextPage(g);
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

    /** Portraits of hero types 0 and 1, loaded on the first hero select. */
    private Image[] heroPortraits = null;
    private String[] heroNames = { "\u8bf8\u845b\u4eae", "\u8d75\u4e91" };

    /** The chosen hero's portrait and name left of the 3D preview at 110,60. */
    final void paintHeroSelect(Graphics g)
    {
        if (this.heroPortraits == null) {
            this.heroPortraits = new Image[] { GraphicsUtil.loadImage("sg2/zuge"),
                                               GraphicsUtil.loadImage("sg2/zhaoyun") };
        }
        int type = this.game.hero.heroType;
        if (this.heroPortraits[type] != null) {
            g.drawImage(this.heroPortraits[type], 20, 80, 0);
        }
        g.setColor(16760360);
        String name = this.heroNames[type];
        g.drawString(name, 50 - (SpriteUtil.smallFont.stringWidth(name) >> 1), 170, 0);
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
        BattleState battle = this.game.battle;
        for (int i = 0; i <= Math.min(battle.progress, 9); i++) {
            String name = BattleState.battleNames[i];
            g.setColor(i == battle.battleIndex ? 16760360 : 14609297);
            g.drawString(name, 240 - SpriteUtil.smallFont.stringWidth(name) >> 1, 40 + i * 26, 0);
        }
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
