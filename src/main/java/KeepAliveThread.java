/**
 * A thread that keeps running forever
 */
class KeepAliveThread extends Thread
{
    public KeepAliveThread()
    {
    }
    
    /**
     * Keeps running by sleeping for infinite intervals
     */
    public void run()
    {
        //Sleep and wait for exceptions
        while(true)
        {
            try
            {
                // The loop never exits; the catch keeps an interrupt from ending the thread.
                Thread.sleep(500); //Sleep for a half second            
            }
            catch(Exception e)
            {
                //Ignore all errors and exceptions
            }
        }
    }
    
    /**
     * Retrieves the game screen's pending key bits
     */
    public static int getPendingKeyBits()
    {
        // Returns GameScreen.pendingKeyBits; this class never writes it.
        return GameScreen.pendingKeyBits;
    }
}
