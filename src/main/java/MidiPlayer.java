import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer
{

    final String[] resourceNames;
    final byte[][] sounds;
    /**
     * The buffer from which the MIDI data is read
     */
    ByteArrayInputStream buffer = null;
    Player player = null;

    MidiPlayer()
    {
        resourceNames = null;
        sounds = null;
    }

    MidiPlayer(String[] names, int[] lengths) throws IOException
    {
        resourceNames = names;
        sounds = new byte[resourceNames.length][];
        
        for ( byte index = 0; index < sounds.length; index++ )
        {
            sounds[index] = readResource(resourceNames[index], lengths[index]);
        }
    }

    public final void play(int id)
    {
        if (id >= 0 && id < sounds.length)
        {
            try
            {
            	// Only one Player is kept. The previous one is stopped if started, released
            	// unless already closed, and closed before a new
            	// one is made.
            	if ( null != player )
                {
                    if (Player.STARTED == player.getState())
                    {
                    	try {player.stop(); } catch (Exception e) {};
                    }
                    if (Player.CLOSED != player.getState())
                    {
                    	player.deallocate();
                    }
                    player.close();
                    player = null;
                }
            	
                buffer = new ByteArrayInputStream(sounds[id]);
                player = Manager.createPlayer(buffer, "audio/midi");
				// The new player is started only while MidletWL.firstTime is false; otherwise it is
				// created but stays silent.
				if ( !MidletWL.firstTime )
				{
                	player.start();
				}                	
				
                // The Player now holds the stream, so the field no longer needs to.
                buffer = null;
            }
            catch (Exception exception)
            {
				System.out.println( "MidletWL.firstTime " + exception);
            }
        } 
    }	
    
    public final void stop()
    {
        if (null != player)
        {
            // Only a started player is released here; a player in any other state stays open until
            // the next play.
            if (Player.STARTED == player.getState())
            {
            	player.deallocate();
                player.close();
                player = null;
            }
        }
    }
    
	public final byte[] readResource(String name, int length) throws IOException
	{
		// The caller's length fixes the array size, and bytes of the resource beyond it are not
		// read.
		byte[] data = new byte[length];
		InputStream is = this.getClass().getResourceAsStream(name);
		try
		{
			// read the resource into the buffer, as many calls as the stream needs
			for (int n = 0, got = 0; got < length && (n = is.read(data, got, length - got)) > 0; got += n);
		}
		finally
		{
			is.close();
		}
		return data;
	}

}
