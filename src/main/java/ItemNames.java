/** Names of the skills an event can grant. */
final class ItemNames
{
    static String[] names = { "\u805a\u6c14", "\u51b0\u7389", "\u70c8\u706b", "\u75be\u98ce", "\u94c1\u58c1", "\u96f7\u9706", "\u56de\u6625" };
}
