/**
 * The key state shared by the canvas and the screens. SpriteUtil.keyPressed calls press and then
 * flush; keyReleased writes the released code into the first free slot of keys, where -50 marks a
 * free slot, and flush applies those releases. Screens read a press once with take, a held key
 * with isHeld, and PurchaseFlow tests masks with isPressed.
 */
final class KeyBuffer
{
    /** Codes released and not yet applied; -50 is an empty slot. */
    static int[] keys = { -50, -50, -50, -50, -50, -50, -50, -50 };
    /** Bits of the keys down now. */
    private static int held = 0;
    /** Bits of the keys pressed since they were last taken or cleared. */
    private static int hits = 0;

    /**
     * The bit of a key code: '0'..'9' give 1 << digit (4 is '2', 32 is '5', 256 is '8'), the left
     * soft key -6 gives 1024, the right soft key -7 2048, '*' 4096 and '#' 8192.
     */
    static int mask(int code)
    {
        if (code >= 48 && code <= 57) {
            return 1 << (code - 48);
        }
        switch (code) {
            case -6:
                return 1024;
            case -7:
                return 2048;
            case 42:
                return 4096;
            case 35:
                return 8192;
            default:
                return 0;
        }
    }

    static void press(int code)
    {
        held |= mask(code);
        hits |= mask(code);
    }

    /** Applies the releases waiting in keys and frees their slots. */
    static void flush()
    {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != -50) {
                held &= ~mask(keys[i]);
                keys[i] = -50;
            }
        }
    }

    static void clear()
    {
        held = 0;
        hits = 0;
        for (int i = 0; i < keys.length; i++) {
            keys[i] = -50;
        }
    }

    static boolean isPressed(int mask)
    {
        return (hits & mask) != 0;
    }

    /** True once for each press of a key in mask; the press is used up. */
    static boolean take(int mask)
    {
        if ((hits & mask) == 0) {
            return false;
        }
        hits &= ~mask;
        return true;
    }

    static boolean isHeld(int mask)
    {
        flush();
        return (held & mask) != 0;
    }
}
