/*
 * Plays through the running game from the title to the character screen, moving between the two
 * characters, going back to the mode menu and coming in again, and finally starting play.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CharacterSelectTest
{
    @Test
    public void beginnerLeadsToBothCharactersAndIntoPlay()
    {
        Phone.start();
        // The first key on the title opens the mode menu on item 0; the second DOWN moves to item
        // 1, the beginner mode.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 6);
        assertArrayEquals(new String[] {"菜单", "返回"}, Phone.softKeys());
        assertEquals(0, GameScreen.characterIndex);
        Phone.press(Phone.RIGHT);
        Phone.await(() -> GameScreen.characterIndex == 1);
        // Waits until textEnd has grown past 1 on the second character's text before stepping
        // back.
        Phone.await(() -> GameScreen.textEnd > 1);
        Phone.press(Phone.LEFT);
        Phone.await(() -> GameScreen.characterIndex == 0);
        Phone.press(Phone.SOFT_RIGHT);
        // Going back lands on the mode menu with its selection reset to the first item, so DOWN is
        // needed again.
        Phone.await(() -> GameScreen.screenState == 3 && GameScreen.menuIndex == 0);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 6);
        Phone.press(Phone.FIRE);
        Phone.await(() -> GameScreen.screenState == 9);
        assertFalse(GameScreen.challengeMode);
        assertEquals(0, GameScreen.turnCount);
        assertArrayEquals(new String[] {"菜单", "暂停"}, Phone.softKeys());
    }
}
