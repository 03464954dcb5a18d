/*
 * Turns touches on the script screen into game actions through a GestureDetector; onTouch feeds
 * every event to the detector, which calls back into this class. A double tap on a numbered item
 * area in the top band selects that item and jumps the script. A tap below the band, like any
 * single tap, goes to the project's handleSingleTap. A long enough fling jumps to the page set for
 * its direction. Every handler reads or changes flags on the shared SampleProject.
 */
package ltd.pte.wavea.thetoweroflostlove;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

final class ScriptTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
    final SampleProject project;
    Context context;
    GestureDetector detector;

    /**
     * Leaves context and detector unset, so getDetector then returns null.
     */
    public ScriptTouchListener(SampleProject project)
    {
        this.project = project;
    }

    public ScriptTouchListener(SampleProject project, Context context, GestureDetector detector)
    {
        this.project = project;

        if (detector == null)
        {
            // When no detector is supplied, one is built with this class as its listener.
            detector = new GestureDetector(context, this);
        }

        this.context = context;
        this.detector = detector;
    }

    public final GestureDetector getDetector()
    {
        return this.detector;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event)
    {
        // Only the down of the second tap acts; the move and up events of the double tap return
        // true and stay consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Disabled touch, a busy project or locked input declines the event by returning
            // false.
            if (!this.project.touchEnabled || this.project.busy)
            {
                return false;
            }
            else if (this.project.inputLocked)
            {
                return false;
            }
            else
            {
                float touchX = event.getX();
                // Y is measured after subtracting the project's vertical touch offset, and both
                // the band test and the area test use this shifted value.
                float touchY = event.getY()-this.project.touchOffsetY;
                // The band height scales with project.scale; at scale 2.0 it is 240 px, and a tap
                // below it is passed to onSingleTapUp.
                int sheetHeight = Math.round((120.0f * this.project.scale));
                SampleProject.logTrace();
                if (touchY > (float)sheetHeight)
                {
                    SampleProject.logTrace();
                    this.onSingleTapUp(event);
                    return true;
                }
                else if (!this.project.isAreaSelectable())
                {
                    // A tap inside the band while area selection is off is consumed with no
                    // action.
                    return true;
                }
                else
                {
                    boolean areaHit = false;
                    Integer hitAreaNum = 0;
                    int analysisRow = this.project.scriptAnalysisRow-1;
                    String jumpLabel = "0";

                    // SortedMap の代用
                    HashMap<String, String[]> areas = new HashMap<>();
                    ArrayList<Integer> areaArray = new ArrayList<>();
                    areas.putAll(this.project.areaMap);
                    Set<String> keys = this.project.areaMap.keySet();
                    for (Iterator<String> i = keys.iterator(); i.hasNext();)
                    {
                        // Every area key must parse as an integer and each entry must hold four
                        // numeric strings; otherwise parsing throws out of this handler.
                        areaArray.add(Integer.parseInt(i.next()));
                    }
                    // Areas are tested in ascending number, so among overlapping areas that
                    // qualify, the lowest number wins.
                    Collections.sort(areaArray);

                    Iterator<Integer> i = areaArray.iterator();

                    while (i.hasNext())
                    {
                        String areaString = i.next().toString();

                        String[] area = areas.get(areaString);
                        // Entries are laid out as left, width, top, height.
                        float areaLeft = Float.parseFloat(area[0]);
                        float areaTop = Float.parseFloat(area[2]);
                        float areaWidth = Float.parseFloat(area[1]);
                        float areaHeight = Float.parseFloat(area[3]);
                        jumpLabel = "g149";

                        // Edges count as inside: an area with left 100 and width 50 accepts x from
                        // 100 to 150.
                        if (touchX >= areaLeft && touchX <= areaLeft+areaWidth && touchY >= areaTop && touchY <= areaTop+areaHeight)
                        {
                            SampleProject.logTrace();
                            hitAreaNum = Integer.parseInt(areaString);
                            // Area n stands for item slot n-150, whose count is in register
                            // I(n-150); a missing register reads as 0.
                            Integer itemValue = Integer.parseInt(this.project.registers.get("I"+(hitAreaNum-150))==null?"0":this.project.registers.get("I"+(hitAreaNum-150)));
                            // Only areas 150 to 199 whose item count is 1 to 9 are hits; a touched
                            // area that fails this test is skipped and the search goes on.
                            if (hitAreaNum >= 150 && hitAreaNum <= 199 && itemValue > 0 && itemValue < 10)
                            {
                                areaHit = true;
                                break;
                            }
                        }
                    }

                    if (areaHit)
                    {
                        SampleProject.logTrace();
                        this.project.clickPending = false;
                        this.project.setVariable("R23", "0");
                        // R3 gets the 1-based slot and R4 the 0-based one: area 152 gives R3 = 3
                        // and R4 = 2.
                        this.project.setVariable("R3", Integer.toString(hitAreaNum-150+1));
                        this.project.setVariable("R4", Integer.toString(hitAreaNum-150));
                        this.project.refreshState();
                        this.project.setVariable("R25", "0");
                        this.project.resetAreas();
                        this.project.resetSelection();
                        // jumpLabel is always g149 once a hit occurs, because it is set on each
                        // pass before the test.
                        this.project.jumpToLabel(jumpLabel, analysisRow);
                    }
                    else
                    {
                        SampleProject.logTrace();
                    }

                    return true;
                }
            }
        }
        else
        {
            return true;
        }
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
    {
        try
        {
            Integer r39 = Integer.parseInt(this.project.registers.get("R39")==null?"0":this.project.registers.get("R39"));
            // Any of these flags, or register R39 equal to 1, blocks swipes; a missing R39 reads
            // as 0.
            if (this.project.animating || this.project.inputLocked || this.project.dialogShown || r39 == 1 || this.project.busy || this.project.swipeDisabled)
            {
                return false;
            }
            else
            {
                // Horizontal swipes are tested first, so a diagonal fling that passes both tests
                // counts as left or right. Each direction needs more than 120 px of travel and
                // more than 200 px/s along its axis: a fling from x 400 to x 250 at 900 px/s is a
                // left swipe.
                if (event1.getX() - event2.getX() > 120.0f && Math.abs(velocityX) > 200.0F)
                {
                    SampleProject.logTrace();
                    if (!this.project.swipeLeftDisabled && this.project.swipeLeftTarget != null)
                    {
                        this.project.prepareJump();
                        this.project.jumpToPage(this.project.swipeLeftTarget);
                        // Touch is turned off once a jump has started; nothing in this class turns
                        // it back on.
                        this.project.touchEnabled = false;
                    }
                }
                else if (event2.getX() - event1.getX() > 120.0f && Math.abs(velocityX) > 200.0F)
                {
                    SampleProject.logTrace();
                    if (!this.project.swipeRightDisabled && this.project.swipeRightTarget != null)
                    {
                        this.project.prepareJump();
                        this.project.jumpToPage(this.project.swipeRightTarget);
                        this.project.touchEnabled = false;
                    }
                }
                else if (event2.getY() - event1.getY() > 120.0f && Math.abs(velocityY) > 200.0F)
                {
                    SampleProject.logTrace();
                    if (!this.project.swipeDownDisabled)
                    {
                        this.project.prepareJump();
                        this.project.jumpToPage(this.project.swipeDownTarget);
                        this.project.touchEnabled = false;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, such as a non-numeric R39, is swallowed. The method returns false in
            // every case, so the detector treats the fling as not consumed.
            ;
        }
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        SampleProject.logTrace();
        // Also reached from onDoubleTapEvent for taps below the band.
        return this.project.handleSingleTap(event);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // The detector's answer decides whether the event counts as consumed.
        return this.detector.onTouchEvent(event);
    }
}
