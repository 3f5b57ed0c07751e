/*
 * Fixed-size table of media Players: loadPlayer fills a slot from a resource, and playIndex starts
 * a slot after stopping the one last started, which is tracked by currentIndex.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class SoundPlayer
{
    private Player[] players;
    private int playerCount;
    private int currentIndex;
    private int volume;

    SoundPlayer(int count)
    {
        playerCount = count;
        players = new Player[playerCount];
        volume = 100;
    }

    /**
     * Returns false for an index outside the table, or when creating or realizing the player
     * fails. An existing open player in the slot is closed first.
     */
    public boolean loadPlayer(int index, String resourcePath, String mimeType)
    {
        if (index >= players.length || index < 0)
        {
            return false; // Index out of bounds
        }

        if (players[index] != null && players[index].getState() != Player.CLOSED)
        {
            players[index].close();
        }

        boolean success = true;

        try
        {
            players[index] = Manager.createPlayer(getClass().getResourceAsStream(resourcePath), mimeType);
        }
        catch (Exception e)
        {
            success = false;
        }

        try
        {
            players[index].realize();
        }
        catch (Exception e)
        {
            success = false;
        }

        return success;
    }

    public void stopCurrent()
    {
        final int index = currentIndex;
        
        if (players[index] != null && (players[index].getState() == Player.STARTED || players[index].getState() == Player.PREFETCHED))
        {
            try
            {
                players[index].stop();
            }
            catch (Exception e) {}
        }
    }

    public void playIndex(int index)
    {
        // A volume of 0 turns every play call into a no-op.
        if (volume == 0) return;
        
        // Prefetch happens only on a switch; replaying the current index just calls start.
        // currentIndex changes only after start succeeds.
        if (index != currentIndex)
        {
            stopCurrent();
            try
            {
                players[index].prefetch();
            }
            catch (Exception e) {}
        }

        try
        {
            players[index].start();
            currentIndex = index;
        }
        catch (Exception e) {}
    }
}
