import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The saved settings and game. values 0 to 3 are the hero's unspent stat points and values 4 to 7
 * the settings (SpriteUtil.flags); they live in the record "set". The game (hero, weapons, coins,
 * progress) lives in "save", and hasSave tells whether it exists. flags[0] is the full-game
 * unlock.
 */
final class SaveData
{
    int[] values = { 0, 0, 0, 0, 0, 0, 2, 3 };
    int[] flags = new int[1];
    boolean hasSave = false;
    private SpriteUtil game = null;

    final void loadSettings(SpriteUtil game)
    {
        this.game = game;
        byte[] data = Storage.load("set");
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                for (int i = 0; i < this.values.length; i++) {
                    this.values[i] = in.readInt();
                }
                this.flags[0] = in.readInt();
                game.music.volume = in.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.hasSave = Storage.load("save") != null;
    }

    /** Writes the settings record from the canvas's stat points and flags. */
    final void saveSettings(SpriteUtil game)
    {
        this.values[0] = game.statPoints;
        this.values[1] = game.statAtk;
        this.values[2] = game.statDef;
        this.values[3] = game.statSpeed;
        for (int i = 0; i < 4; i++) {
            this.values[4 + i] = SpriteUtil.flags[i];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < this.values.length; i++) {
                out.writeInt(this.values[i]);
            }
            out.writeInt(this.flags[0]);
            out.writeInt(game.music.volume);
            Storage.save(bytes.toByteArray(), "set");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A new game: the hero from level 1, no coins, only the first battle open; the save goes. */
    final void newGame(SpriteUtil game)
    {
        Storage.delete("save");
        this.hasSave = false;
        game.hero.init();
        // hero.init keeps the weapon in hand, the materials and the skills of the old game. The
        // hero starts with the starter weapon of its type, as hero select gives it.
        game.hero.slots[0] = Weapon.create(1, 0, game.hero.heroType);
        game.hero.weapon = game.hero.slots[0];
        for (int i = 0; i < game.hero.materials.length; i++) {
            game.hero.materials[i] = 0;
        }
        for (int i = 0; i < game.hero.skills.length; i++) {
            game.hero.skills[i] = 0;
        }
        game.hero.setCount(0);
        game.coins = 0;
        game.battle.progress = 0;
        game.statPoints = 0;
        game.statAtk = 0;
        game.statDef = 0;
        game.statSpeed = 0;
        // The weapons go, so the artifacts bought with coins (tiers 0 and 1 of both heroes) are
        // offered again; the SMS tier's stays bought.
        byte[] bought = Storage.load("saveWqData");
        if (bought != null) {
            bought[0] = bought[1] = bought[3] = bought[4] = 0;
            Storage.save(bought, "saveWqData");
        }
    }

    /** Saves the game: the hero, its weapons and materials, the coins and the progress. */
    final void saveGame(SpriteUtil game, Picker hero)
    {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(hero.heroType);
            out.writeInt(hero.level);
            out.writeInt(hero.exp);
            out.writeInt(game.coins);
            out.writeInt(game.battle.progress);
            for (int i = 0; i < hero.materials.length; i++) {
                out.writeInt(hero.materials[i]);
            }
            for (int i = 0; i < hero.skills.length; i++) {
                out.writeInt(hero.skills[i]);
            }
            int equipped = -1;
            for (int i = 0; i < hero.slots.length; i++) {
                Weapon w = hero.slots[i];
                out.writeBoolean(w != null);
                if (w != null) {
                    for (int s = 0; s < w.stats.length; s++) {
                        out.writeInt(w.stats[s]);
                    }
                    if (w == hero.weapon) {
                        equipped = i;
                    }
                }
            }
            out.writeInt(equipped);
            out.writeInt(hero.count());
            Storage.save(bytes.toByteArray(), "save");
            this.hasSave = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        saveSettings(game);
    }

    /** Loads the saved game into the hero, the coins and the progress; false without a save. */
    final boolean load(SpriteUtil game, Picker hero)
    {
        byte[] data = Storage.load("save");
        if (data == null) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            hero.heroType = in.readInt();
            hero.level = in.readInt();
            hero.exp = in.readInt();
            game.coins = in.readInt();
            game.battle.progress = in.readInt();
            for (int i = 0; i < hero.materials.length; i++) {
                hero.materials[i] = in.readInt();
            }
            for (int i = 0; i < hero.skills.length; i++) {
                hero.skills[i] = in.readInt();
            }
            for (int i = 0; i < hero.slots.length; i++) {
                hero.slots[i] = null;
                if (in.readBoolean()) {
                    Weapon w = new Weapon();
                    int[] s = new int[5];
                    for (int k = 0; k < s.length; k++) {
                        s[k] = in.readInt();
                    }
                    Weapon.initialize(w, s[0], s[1], s[2], s[3], s[4], hero.heroType);
                    hero.slots[i] = w;
                }
            }
            int equipped = in.readInt();
            hero.weapon = equipped < 0 ? null : hero.slots[equipped];
            hero.setCount(in.readInt());
            hero.applyLevel();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
