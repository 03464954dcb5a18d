/*
 * Holds the text for one message box, built by splitText from a script string whose lines are
 * separated by '*'. getText returns null until splitText runs, and again after reset.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.util.Log;

final class TextBuffer
{
    final SampleProject project;
    private String text;
    private int pageIndex;

    TextBuffer(SampleProject project)
    {
        this.project = project;
        this.text = null;
        this.pageIndex = 0;
    }

    private static void log(String text)
    {
        Log.d("debug", "debug: " + text);
    }

    public final void reset()
    {
        this.text = null;
        this.pageIndex = 0;
    }

    public final void splitText(String originalText)
    {
        String targetText = originalText.trim();
        String accText = "";
        int sfrom = 0;

        int sto;
        // At most three segments are kept: 'a*b*c*d' becomes 'a\nb\nc\n' and 'd' is dropped. 'a*'
        // gives just 'a', because the loop stops once the scan passes the end.
        for (int pno = 0; pno < 3; ++pno)
        {
            sto = targetText.indexOf("*", sfrom);
            if (sto == -1)
            {
                sto = targetText.length();
            }

            accText += targetText.substring(sfrom, sto);
            log("" + targetText);
            log("" + accText);
            sfrom = sto + 1;
            if (sfrom >= targetText.length())
            {
                break;
            }

            accText += "\n";
        }

        this.text = accText;
    }

    public final String getText()
    {
        return this.text;
    }
}
