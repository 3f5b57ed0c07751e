/*
 * Plays up to eight turns, firing whenever the game shows a hit chance, until a hit scores. Then
 * checks each turn's record of its two saucers against the score, combo and shot count.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayRoundTest
{
    @Test
    public void turnsRecordEachSaucerAsHitOrMissAndScoreTheHits()
    {
        Phone.play();
        int turn = 0;
        while (GameScreen.score == 0 && turn < 8)
        {
            // Each turn begins in state 10 once slots[18] is positive; LEFT then starts the
            // shooting.
            Phone.await(() -> GameScreen.screenState == 10 && GameScreen.slots[18] > 0);
            Phone.press(Phone.LEFT);
            final int current = turn;
            while (GameScreen.turnCount == current)
            {
                // Fires only while hitFlag is up and shots remain, until turnCount moves on.
                Phone.await(() -> GameScreen.turnCount != current || GameScreen.hitFlag && GameScreen.shotsLeft > 0);
                if (GameScreen.turnCount == current)
                {
                    Phone.press(Phone.FIRE);
                }
            }
            Phone.await(() -> GameScreen.screenState != 10);
            turn++;
        }
        int hits = 0;
        for (int t = 0; t < turn; t++)
        {
            // slots[66 + t] keeps turn t's marks: the test counts bits 0 and 1 as hits and bits 2
            // and 3 as misses.
            int marks = GameScreen.slots[66 + t];
            assertEquals("hit or miss for each of the two saucers", 2, Integer.bitCount(marks & 3) + Integer.bitCount(marks & 12));
            hits += Integer.bitCount(marks & 3);
        }
        assertTrue(hits > 0);
        // Each hit is one point, so the score equals the hit marks summed over the turns played.
        assertEquals(hits, GameScreen.score);
        assertTrue(GameScreen.maxCombo >= 1);
        assertTrue(GameScreen.shotsFired >= hits);
    }
}
