/*
 * Plays one of thirteen numbered sound effects through a single shared MediaPlayer. Each play call
 * releases the previous player before it creates the next, so only one effect sounds at a time.
 * The whole call is skipped when the music preference is off. isPlaying reports on the player
 * created last.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.media.MediaPlayer;

public final class SePlayer
{
    /**
     * Shared by all callers; null before the first play, after an unknown voice number, or when
     * create threw.
     */
    private static MediaPlayer player = null;

    public static void play(Context context, int voice)
    {
        // Stays true unless the voice number is unknown or create throws, and only in those cases
        // is start skipped.
        boolean result = true;

        // With music off nothing is stopped or created, so an effect already playing carries on.
        if (Prefs.isMusicEnabled(context))
        {
            if (player != null)
            {
                // The old player is stopped and released before the switch, so even a call with an
                // unknown voice silences the current effect.
                player.stop();
                player.release();
                player = null;
            }

            // Voices 1 to 13 map in order to se01 through se13: voice 4 plays se04 and voice 12
            // plays se12.
            switch (voice)
            {
                case 1:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se01);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 2:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se02);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 3:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se03);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 4:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se04);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 5:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se05);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 6:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se06);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 7:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se07);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 8:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se08);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 9:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se09);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 10:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se10);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 11:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se11);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 12:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se12);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                case 13:
                    try
                    {
                        SePlayer.player = MediaPlayer.create(context, R.raw.se13);
                    }
                    catch (Exception e)
                    {
                        result = false;
                    }
                    break;
                default:
                    // Any other number, including 0 and negatives, plays nothing and leaves player
                    // null.
                    result = false;
            }

            if (result)
            {
                // MediaPlayer.create can also return null on failure; start then throws, and this
                // catch absorbs that along with any state error.
                try
                {
                    SePlayer.player.start();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }

    public static boolean isPlaying()
    {
        // False when no player exists; otherwise asks the player created last.
        return SePlayer.player != null && SePlayer.player.isPlaying();
    }
}
