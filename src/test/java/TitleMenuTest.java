/*
 * Drives the title screen through the Phone helper: the left soft key opens the menu, whose title,
 * five labels and soft keys are checked before moving the selection.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TitleMenuTest
{
    @Test
    public void leftSoftKeyOpensTheMenuWhichWrapsAndOpensItsEntry()
    {
        GameScreen canvas = Phone.start();
        Phone.press(Phone.SOFT_LEFT);
        Phone.await(() -> GameScreen.menuOpen);
        assertEquals("双向飞碟", Phone.field(canvas.menu, "title"));
        assertArrayEquals(new String[] {"游戏开始", "设置", "记录", "帮助", "退出"}, Phone.menuLabels());
        assertArrayEquals(new String[] {"选择", "取消"}, Phone.softKeys());
        // UP from index 0 wraps to the last entry, index 4.
        Phone.press(Phone.UP);
        Phone.await(() -> Phone.field(canvas.menu, "selectedIndex").equals(4));
        Phone.press(Phone.DOWN);
        Phone.await(() -> Phone.field(canvas.menu, "selectedIndex").equals(0));
        // FIRE on entry 0 must set screenState to 3 and close the menu.
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 3 && !GameScreen.menuOpen);
    }
}
