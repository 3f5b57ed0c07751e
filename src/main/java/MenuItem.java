/**
 * Immutable pairing of a menu label with the int value that MenuPanel.handleKey returns for it.
 */
class MenuItem
{
    private String label;
    private int value;

    MenuItem(String menuLabel, int menuValue)
    {
        label = menuLabel;
        value = menuValue;
    }

    public String getLabel()
    {
        return label;
    }
    
    public int getValue()
    {
        return value;
    }
}
