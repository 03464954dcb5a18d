/*
 * Tracks text fields placed by the script, keyed by the script's view id written as a decimal
 * string. Three maps hold, for each script id, its answer text, the real Android view id given to
 * its EditText, and a position. addEditText records an entry and reserves a free real id.
 * removeEditText drops the entry and takes the matching EditText out of the layout with id 222.
 * containsValue checks a typed value against the stored answer list.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

final class EditTextManager
{
    final SampleProject project;

    private HashMap<String, String> texts;
    /**
     * Maps a script id to its real view id; 0 from getViewId means no mapping.
     */
    private HashMap<String, Integer> viewIds;
    /**
     * Maps a script id to its position; -1 from getPosition means none is stored.
     */
    private HashMap<String, Integer> positions;

    public EditTextManager(SampleProject project)
    {
        this.project = project;
        this.texts = new HashMap<>();
        this.viewIds = new HashMap<>();
        this.positions = new HashMap<>();
    }

    public final void clear()
    {
        this.texts.clear();
        this.viewIds.clear();
        this.positions.clear();
    }

    public final void removeEditText(int viewId)
    {
        // Text and position are removed first and unconditionally. The id mapping is dropped only
        // once the view was found and removed, so an id whose view was not found stays reserved.
        this.texts.remove(Integer.toString(viewId));
        this.positions.remove(Integer.toString(viewId));
        int realViewId = this.getViewId(viewId);
        FrameLayout layoutTouch = (FrameLayout)this.project.findViewById(222);
        EditText et = (EditText)this.project.findViewById(realViewId);
        boolean removed = true;

        if (et != null)
        {
            et.setFocusable(false);
            et.setClickable(false);
            layoutTouch.removeView(et);
            removed = true;
        }
        else
        {
            removed = false;
        }

        if (removed)
        {
            this.viewIds.remove(Integer.toString(viewId));
        }

    }

    public final void addEditText(int viewId, String text, int position)
    {
        // Text is overwritten on every call, while the real id and position are set only on the
        // first call for a script id.
        this.texts.put(Integer.toString(viewId), text);
        int candidateViewId;
        int i;
        if (this.getViewId(viewId) == 0)
        {
            candidateViewId = viewId;

            // Probes upward from the script id for the first id with no view: if 10 and 11 are
            // taken, 12 is stored.
            for (i = 1; i != 0; )
            {
                if ((EditText)this.project.findViewById(candidateViewId) == null)
                {
                    i = 0;
                }
                else
                {
                    ++candidateViewId;
                }
            }

            this.viewIds.put(Integer.toString(viewId), candidateViewId);
        }

        candidateViewId = this.getPosition(viewId);
        // -1 marks that no position is stored yet, so a position already stored is kept on later
        // calls.
        if (candidateViewId == -1)
        {
            this.positions.put(Integer.toString(viewId), position);
        }
    }

    public final boolean containsValue(int textViewId, String targetString)
    {
        boolean result = false;
        String allText;
        String[] targetStrings = null;
        String ts = this.texts.get(Integer.toString(textViewId));

        if (ts == null)
        {
            allText = "";
        }
        else {
            allText = this.texts.get(Integer.toString(textViewId));
        }

        // Empty stored text or an empty target gives false. The answer list is the part before the
        // first '/', with one leading comma removed and all whitespace stripped: ',a, b/c' becomes
        // 'a,b', so 'b' matches and 'c' does not.
        if (allText.compareTo("") != 0 && targetString.compareTo("") != 0)
        {
            if (allText != null && !allText.equals(""))
            {
                String firstCharacter = allText.substring(0,1);
                if (firstCharacter.equals(","))
                {
                    allText = allText.substring(1);

                    if (allText.length() == 0)
                    {
                        return result;
                    }
                }

                String answerText = allText.split("/")[0];
                answerText = answerText.replaceAll("\\s", "");
                answerText = answerText.replaceAll("\t", "");
                targetStrings = answerText.split(",");
            }

            if (targetStrings != null)
            {
                for (int i = 0; i < targetStrings.length; ++i)
                {
                    if (targetStrings[i].compareTo(targetString) == 0)
                    {
                        result = true;
                        break;
                    }
                }

                return result;
            }
        }

        return result;
    }

    public final int getViewId(int viewId)
    {
        return this.viewIds.get(Integer.toString(viewId)) == null ? 0 : this.viewIds.get(Integer.toString(viewId));
    }

    public final HashMap<String, Integer> getViewIds()
    {
        return this.viewIds;
    }

    public final int getPosition(int viewId)
    {
        return this.positions.get(Integer.toString(viewId)) == null ? -1 : this.positions.get(Integer.toString(viewId));
    }
}
