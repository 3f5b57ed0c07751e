/**
 * Thread whose run loop sleeps 500 ms forever; getCurrentValue returns the static
 * GameState.currentValue.
 */
class Ticker
	extends Thread
{
    public Ticker() {}
    
    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(500); // milliseconds
            }
            catch (Exception e) {}
        }
    }
    
    public static int getCurrentValue()
    {
        return GameState.currentValue;
    }
}
