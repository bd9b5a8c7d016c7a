/** The system menu's cursor. */
final class SystemMenu
{
    int selection = 0;
}
