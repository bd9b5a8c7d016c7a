/*
 * Runs an in-game purchase screen for five offer kinds, stages 0 to 4. openOffer picks the stage
 * and resets the screen, update turns key presses into steps, paint draws whatever the current
 * stage and step call for, and sendFinished takes the outcome of a text message sent through
 * MessageSender. The field step is the shared state: 0 shows the offer, 13 blocks input while a
 * message is being sent, 5 shows a failure, 1 or 4 a success text, and 6 to 11 a scripted dialog
 * for stages 0 and 1. Stage 3 sells a weapon whose tier comes from the current map: tiers 0 and 1
 * are paid in coins, tier 2 by message. Lacking coins, stage 3 detours to the coin offer (stage 2)
 * and comes back through resumePending.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PurchaseFlow {
    /**
     * Which offer is running, 0 to 4; every switch in this class branches on it, and checkPayment
     * and resumePending change it in the middle of a flow.
     */
    int stage = 0;
    private SpriteUtil game = null;
    /**
     * Lines of "/5/0.txt"; openOffer and paint read indices 0, 1, 2, 4, 5 and 6, so the resource
     * needs at least seven lines.
     */
    private String[] texts = null;
    private MessageSender sender = null;
    /**
     * Screen within the current offer: 0 offer, 1 or 4 success, 5 failure, 6 to 8 and 10 to 11
     * dialog lines, 13 sending; paint also has texts for 1 to 3 in stage 3.
     */
    int step = 0;
    private Dialog dialog = null;
    /**
     * Loaded from "/5/2.txt" by startDialog; drawFrame reads only column frame*3 of the chosen
     * row.
     */
    private short[][] frameTable = null;
    private String[] dialogTexts = null;
    /**
     * Index of the dialog line being shown; advanceDialog raises it together with step, and
     * drawFrame uses it to pick the frame.
     */
    private int counter = 0;
    /**
     * 0 until the first startDialog call for stage 0 or 1, then 1, so the next call opens the
     * closing dialog at step 10 instead; openOffer sets it back to 0.
     */
    private int phase = 0;
    /**
     * Static, so shared by all instances; paint makes it false only while step is 0 and true
     * otherwise, and startDialog clears it.
     */
    static boolean busy = true;
    protected SmsInfo smsInfo;
    // 运营商产品代码
    private String productCodeA;
    /**
     * Second code for the stage, set together with productCodeA in buildMessage and sent only in
     * the long message form.
     */
    private String productCodeB;
    private String targetAddress = "";
    /**
     * Filled by sendMessage before buildMessage runs; element 0 is the message body or its first
     * token and element 1 the destination address.
     */
    private String[] sendParams;
    /**
     * 1 for stage 2 and 2 for every other stage; read only when SmsInfo.simState() is 0.
     */
    private int channel;
    /**
     * One byte per weapon tier and hero kind: indices 0 to 2 for heroType 1, 3 to 5 for any other
     * heroType; stored under "saveWqData" by applyStageReward.
     */
    byte[] purchasedFlags = { 0, 0, 0, 0, 0, 0 };
    /**
     * Built by openOffer for stages 1 to 4; stage 0 leaves it unchanged.
     */
    private Dialog infoPanel;
    // 神器属性加成：生命、伤害、暴击、防御
    private static int[][] bonusTable = { { 10, 50, 15, 5 }, { 30, 100, 30, 10 }, { 50, 150, 50, 15 } };
    // 属性文字的绘制偏移
    private static int[][] bonusPositions = { { 100, 0 }, { 0, 24 }, { 100, 24 }, { 0, 48 } };
    /**
     * Rebuilt on every paint of stage 3 at step 0 so its name can be drawn as the title.
     */
    private Weapon previewItem;
    /**
     * Set from dialog.drawButtons during the last paint; advanceDialog reads it to move the dialog
     * on or close it.
     */
    private boolean confirmed = false;
    /**
     * Bottom edge for drawFrame images, since they are drawn with a bottom-left anchor.
     */
    private int imageY = 300;
    boolean tipShown = false;
    /**
     * Single byte written under "zbyz" once the stage 0 purchase succeeds.
     */
    byte[] saveFlag = { 0 };
    /**
     * Starts at 5, drops by one on each failed send and becomes 6 on success; paint reopens panel
     * "j1" only when the menu frame is missing and this equals 6.
     */
    private int retryCount = 5;
    /**
     * Set by checkPayment when stage 3 detours into the coin offer; resumePending consumes it to
     * return to stage 3.
     */
    private boolean pendingReturn = false;

    public PurchaseFlow(SpriteUtil game) {
        try {
            this.game = game;
            // 素材操作
            this.texts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/0.txt"));
            this.step = 0;
            this.sender = new MessageSender(this);
            this.smsInfo = new SmsInfo(game.midlet);
            this.sender.setTarget("sms://");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            System.out.println("Charge error:" + e.getMessage());
        }
    }

    /**
     * Starts offer `stage`: panel "j2" is shown and, for stages 1 to 4, an info panel with that
     * stage's text. step, counter and phase end at 0, so the offer screen shows first and a stage
     * 0 or 1 dialog starts from its opening.
     */
    final void openOffer(int stage) {
        this.stage = stage;
        if (this.step != 2 && this.step != 3) {
            this.step = 0;
        }

        this.game.menuView.showPanel("j2");
        if (this.stage == 3) {
            this.infoPanel = new Dialog(1, this.texts[4], 25, 130, 210, 140, 14609297);
        } else if (this.stage == 4) {
            this.infoPanel = new Dialog(1, this.texts[6], 25, 100, 210, 140, 14609297);
        } else if (this.stage == 1) {
            this.infoPanel = new Dialog(1, this.texts[1], 25, 100, 210, 140, 14609297);
        } else if (this.stage == 2) {
            this.infoPanel = new Dialog(1, this.texts[2], 30, 60, 190, 60, 14609297);
        }

        // update acts on key 1024 only while BattleState.phase is 3, so this enables the offer's
        // key handling.
        BattleState.phase = 3;
        this.step = 0;
        this.counter = 0;
        this.phase = 0;
        this.game.battle.paused = false;
        this.game.battle.showDialog = false;
    }

    /**
     * Handles the buffered keys once; nothing happens while step is 13, so no second send can
     * start before sendFinished reports. Key 32 is checked first; 1024 and 2048 count only when
     * neither 4 nor 256 is down.
     */
    final void update() {
        if (this.step != 13) {
            if (KeyBuffer.isPressed(32)) {
                // Step 0 (offer) and step 5 (failure) are left to the key 1024 branch, so key 32
                // does not advance them.
                if (this.step != 0 && this.step != 5) {
                    this.advanceDialog();
                }

                // Stage 3 with too few coins for the map tier goes to checkPayment, which shows
                // the short-of-coins notice or, if it is already shown, starts the coin offer.
                // Example: tier 1 with 3000 coins is under 5000, so checkPayment runs.
                if (this.stage == 3
                        && (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 0
                                && this.game.coins < 1000
                                || this.game.battle.maps[this.game.battle.currentMap()][0][2] == 1
                                        && this.game.coins < 5000)) {
                    this.checkPayment();
                }
            } else if (!KeyBuffer.isPressed(4) && !KeyBuffer.isPressed(256)) {
                if (KeyBuffer.isPressed(1024) && this.step != 13) {
                    if (BattleState.phase == 3) {
                        switch (this.step) {
                        case 0:
                        case 30:
                            this.game.menuView.showPanel("j2");
                            // Stage 3 tries coin payment first through checkPayment; every other
                            // stage sends a message right away.
                            if (this.stage == 3) {
                                this.checkPayment();
                            } else {
                                this.sendMessage();
                            }
                            break;
                        // With step 1 advanceDialog reaches each stage's finishing branch (saving
                        // and leaving the offer phase) before step returns to 0.
                        case 1:
                            this.game.resumeMusic();
                            this.game.menuView.showPanel("j1");
                            this.advanceDialog();
                            this.step = 0;
                            break;
                        // Success screen of stage 3; advanceDialog with step 4 saves and moves to
                        // pending state 50.
                        case 4:
                            this.game.menuView.showPanel("j1");
                            this.advanceDialog();
                            this.step = 0;
                            this.game.resumeMusic();
                            break;
                        // Failure screen: stages 0 and 1 open their dialog, 2 returns to the
                        // previous menu, 3 leaves for state 50, and 4 leaves for state 44 with
                        // panel "zdsb".
                        case 5:
                            if (this.stage == 2) {
                                BattleState.phase = 0;
                                this.step = 0;
                                this.returnFromOffer();
                                this.game.resumeMusic();
                            } else if (this.stage == 3) {
                                this.step = 0;
                                BattleState.phase = 0;
                                this.game.clearHide();
                                this.game.setPendingState(50);
                                this.game.menuView.dialog = null;
                                this.game.menuView.showNotice = false;
                                this.game.resumeMusic();
                            } else if (this.stage != 0 && this.stage != 1) {
                                if (this.stage == 4) {
                                    BattleState.phase = 0;
                                    this.game.setPendingState(44);
                                    this.game.menuView.showPanel("zdsb");
                                    this.step = 0;
                                }

                                this.game.resumeMusic();
                            } else {
                                this.startDialog();
                                this.game.resumeMusic();
                            }
                        default:
                            break;
                        }
                    }
                } else if (KeyBuffer.isPressed(2048) && this.step != 1 && this.step != 4 && this.step != 13) {
                    this.startDialog();
                    if (this.stage == 2) {
                        this.returnFromOffer();
                        this.step = 0;
                    } else if (this.stage == 3) {
                        BattleState.phase = 0;
                        this.game.clearHide();
                        this.game.setPendingState(50);
                        this.game.menuView.dialog = null;
                        this.game.menuView.showNotice = false;
                        this.step = 0;
                    } else if (this.stage == 4) {
                        BattleState.phase = 0;
                        this.game.setPendingState(44);
                        this.game.menuView.showPanel("zdsb");
                        this.step = 0;
                    }
                }
            }

            // Emptied after handling so the same press is not read again on the next call.
            KeyBuffer.clear();
        }
    }

    /**
     * Precondition: sendParams has been filled by sendMessage. A stage outside 0 to 4 keeps the
     * codes from the last call. With simState 0 the message has twelve space-separated tokens:
     * sendParams[0], three fixed tokens, five device identifiers from SmsInfo, the two product
     * codes and a closing fixed token. Example: stage 2 ends in "06 03 Z600".
     */
    private String buildMessage() {
        String message = null;
        switch (this.stage) {
        case 0:
            this.productCodeA = "01";
            this.productCodeB = "01";
            break;
        case 1:
            this.productCodeA = "11";
            this.productCodeB = "02";
            break;
        case 2:
            this.productCodeA = "06";
            this.productCodeB = "03";
            break;
        case 3:
            this.productCodeA = "04";
            this.productCodeB = "05";
            break;
        case 4:
            this.productCodeA = "02";
            this.productCodeB = "04";
        }

        if (SmsInfo.simState() == 0) {
            message = this.sendParams[0] + " " + "58 072 " + "Z600 " + SmsInfo.imsi() + " " + SmsInfo.imei() + " "
                    + SmsInfo.brand() + " " + SmsInfo.model() + " " + SmsInfo.version() + " " + this.productCodeA + " "
                    + this.productCodeB + " " + "Z600";
        } else {
            // Any other SIM state sends the prepared body as it is.
            message = this.sendParams[0];
        }

        return message;
    }

    /**
     * Chooses where the message parameters come from, records the destination and sends. With
     * simState 0 the static SmsInfo.smsParams(channel) is used; otherwise smsParams(index, 72)
     * with index 1 for stage 0, 4 for stage 2, 3 for stages 3 and 4, and 0 otherwise.
     */
    private void sendMessage() {
        int index = 0;
        if (this.stage == 2) {
            this.channel = 1;
        } else {
            this.channel = 2;
        }

        if (SmsInfo.simState() == 0) {
            this.sendParams = SmsInfo.smsParams(this.channel);
        } else {
            switch (this.stage) {
            case 0:
                index = 1;
                break;
            case 1:
            default:
                index = 0;
                break;
            case 2:
                index = 4;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 3;
            }

            this.sendParams = this.smsInfo.smsParams(index, 72);
        }

        // sendParams must hold at least two elements; element 1 is the address given to sendSms.
        this.targetAddress = this.sendParams[1];
        // Every stage from 0 to 4 sends the same way; any other stage records the address but
        // sends nothing.
        switch (this.stage) {
        case 0:
            this.sendSms(this.targetAddress, this.buildMessage());
            break;
        case 1:
            this.sendSms(this.targetAddress, this.buildMessage());
            break;
        case 2:
            this.sendSms(this.targetAddress, this.buildMessage());
            break;
        case 3:
            this.sendSms(this.targetAddress, this.buildMessage());
            break;
        case 4:
            this.sendSms(this.targetAddress, this.buildMessage());
        }

    }

    /**
     * Moves an offer on after a key press. Step 0 goes to the stage's success step (stage 3 to 4
     * with panel "j1"). In the dialog steps a confirmed press shows the next line from dialogTexts
     * and raises counter, while an unconfirmed one closes the dialog. Steps with no branch of
     * their own, such as 1, run the stage's save-and-finish code.
     */
    private void advanceDialog() {
        switch (this.stage) {
        case 0:
            if (0 == this.step) {
                ++this.step;
                this.tipShown = true;
            } else if (6 == this.step) {
                if (this.confirmed) {
                    ++this.step;
                    ++this.counter;
                    this.dialog.setText(this.dialogTexts[1]);
                } else {
                    this.dialog.close();
                }
            } else if (7 == this.step) {
                if (this.confirmed) {
                    ++this.step;
                    ++this.counter;
                    this.dialog.setText(this.dialogTexts[2]);
                } else {
                    this.dialog.close();
                }
            } else if (8 == this.step) {
                if (this.confirmed) {
                    this.step = 0;
                    this.game.menuView.showPanel("j2");
                    return;
                }

                this.dialog.close();
            } else if (10 == this.step) {
                if (this.confirmed) {
                    ++this.step;
                    ++this.counter;
                    this.dialog.setText(this.dialogTexts[4]);
                    return;
                }

                this.dialog.close();
            } else {
                // Confirming the closing dialog at step 11 starts a new game through saveData,
                // sets pending state 25 and shows panel "zyxz".
                if (11 == this.step) {
                    if (this.confirmed) {
                        BattleState.phase = 0;
                        this.game.saveData.newGame(this.game);
                        this.game.setPendingState(25);
                        this.game.menuView.showPanel("zyxz");
                        this.game.menuView.dialog = null;
                        this.step = 0;
                    } else {
                        this.dialog.close();
                    }

                    return;
                }

                // Reached for step 1 after a successful stage 0 purchase: flags[0] records it and
                // both the game and the settings are saved before the offer phase ends.
                this.game.saveData.flags[0] = 1;
                this.game.saveData.saveGame(this.game, this.game.hero);
                this.game.saveData.saveSettings(this.game);
                BattleState.phase = 0;
            }
            break;
        case 1:
            if (0 == this.step) {
                ++this.step;
            } else if (6 == this.step) {
                if (this.confirmed) {
                    ++this.step;
                    ++this.counter;
                    this.dialog.setText(this.dialogTexts[6]);
                } else {
                    this.dialog.close();
                }
            } else if (7 == this.step) {
                if (this.confirmed) {
                    this.step = 0;
                    this.game.menuView.showPanel("j2");
                } else {
                    ++this.step;
                    ++this.counter;
                    this.dialog.close();
                }
            } else if (8 == this.step) {
                if (this.confirmed) {
                    this.step = 0;
                    this.game.menuView.showPanel("j2");
                } else {
                    ++this.step;
                    ++this.counter;
                    this.dialog.setText(this.dialogTexts[7]);
                }
            } else {
                // Step 10 is the closing dialog of stage 1; confirming only ends the offer phase.
                if (10 == this.step) {
                    if (this.confirmed) {
                        BattleState.phase = 0;
                    } else {
                        this.dialog.close();
                    }

                    return;
                }

                this.game.saveData.saveGame(this.game, this.game.hero);
                BattleState.phase = 0;
            }
            break;
        case 2:
            if (0 == this.step) {
                ++this.step;
            } else if (this.step != 5) {
                this.game.saveData.saveGame(this.game, this.game.hero);
                this.returnFromOffer();
            }
            break;
        case 3:
            if (this.step == 0) {
                this.step = 4;
                this.game.menuView.showPanel("j1");
            } else if (this.step == 4) {
                this.game.saveData.saveGame(this.game, this.game.hero);
                this.game.menuView.dialog = null;
                this.game.clearHide();
                BattleState.phase = 0;
                this.game.setPendingState(50);
            }
            break;
        case 4:
            if (this.step == 0) {
                this.step = 1;
            } else if (this.step == 1) {
                BattleState.phase = 0;
                this.game.setPendingState(50);
                this.game.saveData.saveGame(this.game, this.game.hero);
                this.game.battle.state = 1;
            }
        }

    }

    /**
     * Ends the offer and goes back to the state recorded in menuView.returnState, showing that
     * state's panel; a returnState not listed here keeps the current panel. resumePending then
     * brings back stage 3 if the coin offer was a detour.
     */
    private void returnFromOffer() {
        BattleState.phase = 0;
        this.game.setPendingState(this.game.menuView.returnState);
        if (this.game.menuView.returnState == 27) {
            this.game.menuView.showPanel("zdzb");
        } else if (this.game.menuView.returnState == 42) {
            this.game.menuView.showPanel("wjsx");
        } else if (this.game.menuView.returnState == 15 || this.game.menuView.returnState == 26) {
            this.game.menuView.showPanel("xt");
        } else if (this.game.menuView.returnState == 29) {
            this.game.menuView.showPanel("djgm");
        } else if (this.game.menuView.returnState == 30) {
            this.game.menuView.showPanel("wqsj");
        }

        this.resumePending();
    }

    /**
     * Acts once per detour because the flag is cleared first; it sets stage 3 and phase 3 but
     * leaves step as it is.
     */
    final void resumePending() {
        if (this.pendingReturn) {
            this.pendingReturn = false;
            this.game.menuView.showPanel("j2");
            BattleState.phase = 3;
            this.stage = 3;
        }

    }

    /**
     * For stages 0 and 1 the first call (phase 0) opens the pitch dialog at step 6, and a later
     * call opens the closing dialog at step 10. Text comes from "/5/3.txt" for heroType 0 and
     * "/5/1.txt" for other heroes; the lines shown are 0 then 3 for stage 0, and 5 then 7 for
     * stage 1. Stages 2 to 4 only switch to panel "j1".
     */
    private void startDialog() {
        busy = false;
        switch (this.stage) {
        case 0:
            if (this.phase == 0) {
                this.counter = 0;
                this.step = 6;
                this.phase = 1;
                // 前导数据表
                this.frameTable = new LayoutReader(this.getClass().getResourceAsStream("/5/2.txt")).readTable();
                if (this.game.hero.heroType == 0) {
                    this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/3.txt"));
                } else {
                    this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/1.txt"));
                }

                // 加载初始化文本
                this.dialog = new Dialog(0, this.dialogTexts[0], 75, 259, 160, 42, 14609297);
                this.dialog.setText(this.dialogTexts[0]);
                return;
            }

            this.counter = 0;
            this.step = 10;
            this.frameTable = new LayoutReader(this.getClass().getResourceAsStream("/5/2.txt")).readTable();
            if (this.game.hero.heroType == 0) {
                this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/3.txt"));
            } else {
                this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/1.txt"));
            }

            this.dialog = new Dialog(0, this.dialogTexts[0], 75, 259, 160, 42, 14609297);
            this.dialog.setText(this.dialogTexts[3]);
            break;
        case 1:
            if (this.phase == 0) {
                this.counter = 0;
                this.step = 6;
                this.phase = 1;
                this.frameTable = new LayoutReader(this.getClass().getResourceAsStream("/5/2.txt")).readTable();
                if (this.game.hero.heroType == 0) {
                    this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/3.txt"));
                } else {
                    this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/1.txt"));
                }

                this.dialog = new Dialog(0, this.dialogTexts[0], 75, 259, 160, 42, 14609297);
                this.dialog.setText(this.dialogTexts[5]);
                return;
            }

            // Only stage 1's closing dialog also stops the battle and drops the menu dialog.
            this.game.battle.active = false;
            this.game.menuView.dialog = null;
            this.counter = 0;
            this.step = 10;
            this.frameTable = new LayoutReader(this.getClass().getResourceAsStream("/5/2.txt")).readTable();
            if (this.game.hero.heroType == 0) {
                this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/3.txt"));
            } else {
                this.dialogTexts = GraphicsUtil.readLines(this.getClass().getResourceAsStream("/5/1.txt"));
            }

            this.dialog = new Dialog(0, this.dialogTexts[0], 75, 259, 160, 42, 14609297);
            this.dialog.setText(this.dialogTexts[7]);
            break;
        case 2:
            this.game.menuView.showPanel("j1");
            break;
        case 3:
            this.game.menuView.showPanel("j1");
            break;
        case 4:
            this.game.menuView.showPanel("j1");
        }

    }

    /**
     * Draws a weapon's bonus lines and its attack value. Each set bit among the low eight bits of
     * stats[3] is stored, in rising bit order, into the next free slot of item.effects, and the
     * slot decides the screen position. Example: stats[3] = 37 (bits 0, 2, 5) gives effects {0, 2,
     * 5, -1}; at level 1 this draws crit +30% at (120, 55), damage +100 at (20, 79) and defense
     * +10% at (120, 79).
     */
    private static void drawItemStats(Graphics graphics, Weapon item, int x, int y, int level) {
        int mask = 1;
        int count = 0;
        if (item != null) {
            // Reset to four empty slots so effects from an earlier call do not remain.
            item.effects = new int[] { -1, -1, -1, -1 };
        }

        int i;
        for (i = 0; i < 8; ++i) {
            if ((item.stats[3] & mask) != 0) {
                item.effects[count] = i;
                ++count;
            }

            mask <<= 1;
        }

        graphics.setColor(16359727);

        // Effect codes 0, 1, 2 and 5 have a text, and any other code draws nothing. level picks
        // row 0 to 2 of bonusTable, whose columns are life, damage, crit and defense.
        for (i = 0; i < item.effects.length; ++i) {
            switch (item.effects[i]) {
            case 0:
                graphics.drawString("暴击+" + bonusTable[level][2] + "%", 20 + bonusPositions[i][0],
                        55 + bonusPositions[i][1], 0);
                break;
            case 1:
                graphics.drawString("生命+" + bonusTable[level][0] + "%", 20 + bonusPositions[i][0],
                        55 + bonusPositions[i][1], 0);
                break;
            case 2:
                graphics.drawString("伤害+" + bonusTable[level][1], 20 + bonusPositions[i][0], 55 + bonusPositions[i][1],
                        0);
                break;
            case 3:
            case 4:
            default:
                break;
            case 5:
                graphics.drawString("防御+" + bonusTable[level][3] + "%", 20 + bonusPositions[i][0],
                        55 + bonusPositions[i][1], 0);
            }
        }

        // The attack value sits at the base point (20, 55), left of slot 0, which is offset 100 to
        // the right.
        graphics.drawString("攻击 " + item.computeDamage(), 20, 55, 0);
    }

    /**
     * Fills the 240 by 320 screen black, draws the menu frame, then the content for the current
     * stage and step. At step 13 the sending notice is drawn over everything else.
     */
    final void paint(Graphics graphics) {
        this.game.clearHide();
        this.game.scene3D.stage.ground.setRenderingEnable(true);
        graphics.setFont(SpriteUtil.smallFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        SpriteUtil.clearScreen(graphics);
        if (this.step != 1 && this.step != 5) {
            // After a successful send (retryCount 6) a missing frame is created again by showing
            // panel "j1" before it is drawn.
            if (this.game.menuView.frame == null && this.retryCount == 6) {
                this.game.menuView.showPanel("j1");
            }

            this.game.menuView.frame.draw(graphics, 0, 0);
        } else if (this.game.menuView.altFrame != null) {
            this.game.menuView.altFrame.draw(graphics, 0, 0);
        }

        // busy tells other code whether an offer screen other than the first one is up.
        if (this.step == 0) {
            busy = false;
        } else {
            busy = true;
        }

        graphics.setColor(14609297);
        String text;
        switch (this.stage) {
        case 0:
            if (0 == this.step) {
                if (this.game.hero.heroType == 0) {
                    Dialog.drawCaption(graphics, this.texts[0], 30, 65, 190);
                } else {
                    Dialog.drawCaption(graphics, this.texts[5], 30, 65, 190);
                }
            } else if (1 == this.step) {
                drawMessage(graphics, "购买成功，将军建功立业，指日可待！（重新开始游戏，此功能不再要求付费。）");
            } else if (5 == this.step) {
                text = "发送失败";
                // Centers text: minus binds tighter than the shift, so x is (240 - width) / 2; a
                // 48-pixel text starts at x 96.
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            } else if (6 == this.step) {
                // Dialog steps draw the full game scene behind the character image and the dialog
                // buttons, using frameTable row 0 for stage 0.
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 0, this.counter);
            } else if (7 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 0, this.counter);
            } else if (8 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 0, this.counter);
            } else if (10 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 0, this.counter);
            } else if (11 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 0, this.counter);
            }
            break;
        case 1:
            if (0 == this.step) {
                this.infoPanel.paint(graphics);
            } else if (1 == this.step) {
                drawMessage(graphics, "购买成功，将军神威英勇，正当横扫敌军！（重新开始游戏，此功能不再要求付费。）");
            } else if (5 == this.step) {
                text = "发送失败";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            } else if (6 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 2, this.counter);
            } else if (7 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 2, this.counter);
            } else if (8 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                this.drawFrame(graphics, 2, this.counter);
            } else if (10 == this.step) {
                this.game.drawBackground(graphics);
                this.game.drawHideOverlay(graphics);
                this.game.render3D(graphics);
                this.game.drawWorld(graphics);
                // Stage 1 uses row 2 for its pitch dialog and row 3 for the closing dialog at step
                // 10.
                this.drawFrame(graphics, 3, this.counter);
            }
            break;
        case 2:
            if (0 == this.step) {
                Dialog.drawCaption(graphics, this.texts[2], 20, 120, 200);
            } else if (1 == this.step) {
                text = "发送成功，游戏已保存。获得3000金币！";
                drawMessage(graphics, text);
            } else if (5 == this.step) {
                text = "发送失败";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            }
            break;
        case 3:
            int slot;
            // The preview is built for the first empty hero slot only; with every slot filled
            // nothing of the offer is drawn. The map tier picks weapon level 10, 20 or 30 and stat
            // row 0, 1 or 2; tier 2 shows the info panel instead of a coin price.
            if (0 == this.step) {
                for (slot = 0; slot < this.game.hero.slots.length; ++slot) {
                    if (null == this.game.hero.slots[slot]) {
                        text = "是否花费1000金币购买此神器？";
                        String costlyText = "是否花费5000金币购买此神器？";
                        if (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 0) {
                            this.previewItem = Weapon.create(10, 4, this.game.hero.heroType);
                            drawItemStats(graphics, this.previewItem, 20, 55, 0);
                            Dialog.drawCaption(graphics, text, 25, 125, 210);
                            if (this.game.menuView.dialog != null) {
                                this.game.menuView.dialog.paint(graphics);
                            }
                        } else if (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 1) {
                            this.previewItem = Weapon.create(20, 4, this.game.hero.heroType);
                            drawItemStats(graphics, this.previewItem, 20, 55, 1);
                            Dialog.drawCaption(graphics, costlyText, 25, 125, 210);
                            if (this.game.menuView.dialog != null) {
                                this.game.menuView.dialog.paint(graphics);
                            }
                        } else if (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 2) {
                            this.previewItem = Weapon.create(30, 4, this.game.hero.heroType);
                            drawItemStats(graphics, this.previewItem, 20, 55, 2);
                            this.infoPanel.paint(graphics);
                        }

                        // The title is centered using the width of a fixed string rather than the
                        // width of the item's own name.
                        if (this.previewItem != null) {
                            graphics.drawString(this.previewItem.name,
                                    240 - SpriteUtil.smallFont.stringWidth("真霸王枪") >> 1, 32, 0);
                        }
                        break;
                    }
                }
            } else if (1 == this.step) {
                text = "第一条发送成功，发送第二条";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            } else if (2 == this.step) {
                text = "第二条发送成功，发送第三条";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            } else if (3 == this.step) {
                text = "第三条发送成功，发送第四条";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            } else if (4 == this.step) {
                text = "";
                // Tier 2 weapons are paid by message, so their success text differs from the coin
                // tiers.
                switch (this.game.battle.maps[this.game.battle.currentMap()][0][2]) {
                case 0:
                case 1:
                    text = "购买成功，获得神器";
                    break;
                case 2:
                    text = "发送成功，获得神器。（重新开始游戏，此件神器不再要求付费。）";
                }

                drawMessage(graphics, text);
            } else if (5 == this.step) {
                text = "发送失败";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            }
            break;
        case 4:
            if (0 == this.step) {
                this.infoPanel.paint(graphics);
            } else if (1 == this.step) {
                drawMessage(graphics, "发送成功，游戏已保存。望将军再接再厉，高奏凯歌。");
                // Runs on each paint while the stage 4 success text is up.
                this.game.battle.revive();
            } else if (5 == this.step) {
                text = "发送失败";
                graphics.drawString(text, 240 - SpriteUtil.smallFont.stringWidth(text) >> 1, 150, 0);
            }
        }

        // Replaces the whole screen with a notice centered in both directions while the message is
        // sent.
        if (this.step == 13) {
            SpriteUtil.clearScreen(graphics);
            graphics.setColor(14609297);
            graphics.drawString("发送中，请稍等", 240 - SpriteUtil.smallFont.stringWidth("发送中，请稍等") >> 1,
                    320 - SpriteUtil.smallFont.getHeight() >> 1, 0);
        }

    }

    /**
     * Texts of up to 20 characters start at y 150; longer ones start at y 120 so their wrapped
     * lines fit, in a 170-pixel column from x 30.
     */
    private static void drawMessage(Graphics graphics, String message) {
        if (message.length() <= 20) {
            GraphicsUtil.drawWrapped(graphics, message, 30, 150, 170);
        } else {
            GraphicsUtil.drawWrapped(graphics, message, 30, 120, 170);
        }

    }

    /**
     * Column frame*3 of the row is an index into runEhImgs; -1 means the hero's own image from
     * runTextImgs. Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the image's bottom sits at
     * imageY. When the dialog is missing it is only created here, and confirmed updates from the
     * next paint on.
     */
    private void drawFrame(Graphics graphics, int row, int frame) {
        if (this.frameTable[row][frame * 3] != -1) {
            graphics.drawImage(this.game.runEhImgs[this.frameTable[row][frame * 3]], 0, this.imageY, 36);
        } else {
            graphics.drawImage(this.game.runTextImgs[this.game.hero.heroType], 0, this.imageY, 36);
        }

        if (this.dialog == null) {
            this.dialog = new Dialog(0, this.dialogTexts[0], 75, 259, 160, 42, 14609297);
        } else {
            this.confirmed = this.dialog.drawButtons(graphics);
        }

    }

    /**
     * Draws the whole image mirrored (transform 2 is Sprite.TRANS_MIRROR) at x 10, one row every
     * 25 pixels from y 232; row 2 gives y 282.
     */
    static void drawIconRow(Graphics graphics, Image image, int row) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, 10, 232 + row * 25, 0);
    }

    /**
     * Grants what the current stage sells, after a successful send or, in stage 3, a coin payment
     * from checkPayment. Each branch sets the success step and panel "j1" so paint shows the
     * success text.
     */
    private void applyStageReward() {
        switch (this.stage) {
        case 0:
            this.step = 1;
            this.game.menuView.showPanel("j1");
            this.tipShown = true;
            this.saveFlag[0] = 1;
            Storage.save(this.saveFlag, "zbyz");
            break;
        case 1:
            this.step = 1;
            this.game.menuView.showPanel("j1");
            break;
        case 2:
            this.step = 1;
            this.game.menuView.showPanel("j1");
            this.game.coins += 3000;
            break;
        case 3:
            this.step = 4;
            this.game.menuView.showPanel("j1");

            // Only the first empty hero slot receives the weapon because the loop breaks after
            // filling it; with no empty slot the weapon is not created, but the steps after the
            // loop still run.
            for (int slot = 0; slot < this.game.hero.slots.length; ++slot) {
                if (null != this.game.hero.slots[slot]) {
                    continue;
                }

                if (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 0) {
                    this.game.hero.slots[slot] = Weapon.create(10, 4, this.game.hero.heroType);
                    if (this.game.hero.heroType == 1) {
                        this.purchasedFlags[0] = 1;
                    } else {
                        this.purchasedFlags[3] = 1;
                    }

                    // These prices match the thresholds checkPayment uses for tiers 0 and 1.
                    this.game.coins -= 1000;
                } else if (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 1) {
                    this.game.hero.slots[slot] = Weapon.create(20, 4, this.game.hero.heroType);
                    if (this.game.hero.heroType == 1) {
                        this.purchasedFlags[1] = 1;
                    } else {
                        this.purchasedFlags[4] = 1;
                    }

                    this.game.coins -= 5000;
                } else if (this.game.battle.maps[this.game.battle.currentMap()][0][2] == 2) {
                    this.game.hero.slots[slot] = Weapon.create(30, 4, this.game.hero.heroType);
                    if (this.game.hero.heroType == 1) {
                        this.purchasedFlags[2] = 1;
                    } else {
                        this.purchasedFlags[5] = 1;
                    }
                }

                this.game.battle.cleared = false;
                break;
            }

            this.game.hero.shownLevel = this.game.hero.lastIndex;
            if (!this.game.menuView.keepOpen) {
                this.game.hero.setCount(this.game.hero.count() - 1);
            }

            // The hero and the purchase flags are both saved, so the bought tier stays recorded.
            this.game.hero.save();
            Storage.save(this.purchasedFlags, "saveWqData");

            // Every battle item loses its owner and slot link, both set to -1.
            for (int i = 0; i < this.game.battle.items.length; ++i) {
                if (null != this.game.battle.items[i]) {
                    this.game.battle.items[i].owner = -1;
                    this.game.battle.items[i].slot = -1;
                }
            }
            break;
        case 4:
            this.step = 1;
            this.game.menuView.showPanel("j1");
            this.game.hero.shownLevel = this.game.hero.lastIndex;
        }

    }

    /**
     * Takes the outcome of a send. Success marks retryCount as 6 and applies the reward; failure
     * shows the failure screen at step 5 and uses up one retry.
     */
    public final void sendFinished(boolean sent) {
        if (sent) {
            this.retryCount = 6;
            this.applyStageReward();
        } else {
            this.step = 5;
            this.game.menuView.showPanel("j1");
            --this.retryCount;
        }

    }

    /**
     * Stage 3 payment by map tier: tier 0 costs 1000 coins, tier 1 5000, and tier 2 always sends a
     * message. Short of coins, the first call shows the notice, and a call while the notice is
     * open clears it, marks pendingReturn and switches to the coin offer (stage 2) with pending
     * state 110. Example: tier 0 with 1200 coins applies the reward directly.
     */
    private void checkPayment() {
        switch (this.game.battle.maps[this.game.battle.currentMap()][0][2]) {
        case 0:
            if (this.game.coins >= 1000) {
                this.applyStageReward();
            } else if (this.game.menuView.dialog == null) {
                this.game.menuView.showShortOfCoins();
            } else {
                this.game.menuView.dialog = null;
                this.pendingReturn = true;
                this.stage = 2;
                this.game.setPendingState(110);
            }
            break;
        case 1:
            if (this.game.coins >= 5000) {
                this.applyStageReward();
            } else if (this.game.menuView.dialog == null) {
                this.game.menuView.showShortOfCoins();
            } else {
                this.game.menuView.dialog = null;
                this.pendingReturn = true;
                this.stage = 2;
                this.game.setPendingState(110);
            }
            break;
        case 2:
            this.sendMessage();
        }

    }

    /**
     * Step 13 is set before sending so update ignores keys and paint shows the sending notice
     * until sendFinished changes the step.
     */
    private void sendSms(String address, String message) {
        this.step = 13;
        this.sender.send(address, message, null);
        this.game.repaint();
    }
}
