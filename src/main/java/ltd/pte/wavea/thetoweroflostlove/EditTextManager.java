package ltd.pte.wavea.thetoweroflostlove;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Tracks edit texts by logical id, stored as a decimal string key: the text, the real view id and
 * the position.
 */
final class EditTextManager
{
    final SampleProject project;

    private HashMap texts;
    private HashMap viewIds;
    private HashMap positions;

    public EditTextManager(SampleProject project)
    {
        this.project = project;
        this.texts = new HashMap();
        this.viewIds = new HashMap();
        this.positions = new HashMap();
    }

    public final void clear()
    {
        this.texts.clear();
        this.viewIds.clear();
        this.positions.clear();
    }

    /**
     * Text and position are always dropped. The id mapping is dropped only when the view was found
     * and removed from container 222; otherwise it remains and a later add reuses it.
     */
    public final void removeEditText(int viewId)
    {
        this.texts.remove(Integer.toString(viewId));
        this.positions.remove(Integer.toString(viewId));
        int realViewId = this.getViewId(viewId);
        FrameLayout layoutTouch = (FrameLayout)this.project.findViewById(222);
        EditText et = (EditText)this.project.findViewById(realViewId);
        boolean r = true;

        if (et != null)
        {
            et.setFocusable(false);
            et.setClickable(false);
            layoutTouch.removeView(et);
            r = true;
        }
        else
        {
            r = false;
        }

        if (r)
        {
            this.viewIds.remove(Integer.toString(viewId));
        }

    }

    public final void addEditText(int viewId, String text, int position)
    {
        this.texts.put(Integer.toString(viewId), text);
        int candidateViewId;
        int i;
        // On the first add for an id, real ids are probed upward from the requested one until no
        // view holds it; if 300 is taken and 301 free, 300 maps to 301. Later adds keep that
        // mapping.
        if (this.getViewId(viewId) == 0)
        {
            candidateViewId = viewId;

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

        // Text is replaced on every call, but the position is set only the first time.
        candidateViewId = this.getPosition(viewId);
        if (candidateViewId == -1)
        {
            this.positions.put(Integer.toString(viewId), Integer.valueOf(position));
        }
    }

    /**
     * True when targetString equals one comma-separated entry of the stored text before its first
     * '/', after a leading comma and all whitespace are removed. ",a, b/c" contains "b" but not
     * "c". Empty text or target gives false; a null target throws.
     */
    public final boolean containsValue(int textViewId, String targetString)
    {
        boolean result = false;
        String allText;
        String[] targetStrings = null;
        String ts = (String)this.texts.get(Integer.toString(textViewId));

        if (ts == null)
        {
            allText = "";
        }
        else {
            allText = (String) this.texts.get(Integer.toString(textViewId));
        }

        if (allText.compareTo("") != 0 && targetString.compareTo("") != 0)
        {
            if (allText != null && !allText.equals(""))
            {
                String allText2 = allText.substring(0,1);
                if (allText2.equals(","))
                {
                    allText = allText.substring(1);

                    if (allText.length() == 0)
                    {
                        return result;
                    }
                }

                String allText3 = allText.split("/")[0];
                allText3 = allText3.replaceAll("\\s", "");
                allText3 = allText3.replaceAll("\t", "");
                targetStrings = allText3.split(",");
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

    /**
     * 0 means no mapping.
     */
    public final int getViewId(int viewId)
    {
        return this.viewIds.get(Integer.toString(viewId)) == null ? 0 : ((Integer)this.viewIds.get(Integer.toString(viewId))).intValue();
    }

    /**
     * Returns the live map, so changes made by the caller affect this manager.
     */
    public final HashMap getViewIds()
    {
        return this.viewIds;
    }

    /**
     * -1 means no position recorded.
     */
    public final int getPosition(int viewId)
    {
        return this.positions.get(Integer.toString(viewId)) == null ? -1 : ((Integer)this.positions.get(Integer.toString(viewId))).intValue();
    }
}
