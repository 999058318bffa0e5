/*
 * Loads the animation table from /anim.txt, takes set 7 and checks that a Unit stepping through
 * animation 1 shows each frame for its duration and loops back to frame 0 once the total duration
 * is spent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimationSetTest {
    @Test
    public void aUnitPlaysTheFramesOfAnAnimationInOrderWithTheirDurations() {
        AnimationSet.load("/anim.txt");
        AnimationSet set = AnimationSet.animations[7];
        assertNotNull(set);
        // Four frames at 2 ticks each make the total of 8, which is why the loop below runs
        // exactly 8 ticks.
        assertEquals(4, set.frameCount(1));
        assertEquals(8, set.getTotalDuration(1));

        Unit unit = new Unit();
        unit.animation = set;
        unit.setAnim(1, true);
        // the hero's walk up: frames 0, 1, 2, 1 for 2 ticks each
        StringBuffer shown = new StringBuffer();
        for (int tick = 0; tick < 8; tick++) {
            shown.append(unit.frameId);
            assertFalse(unit.animDone);
            unit.advanceFrame();
        }
        assertEquals("00112211", shown.toString());
        assertTrue("the last frame's duration ends the animation", unit.animDone);
        assertEquals("a looping animation starts over", 0, unit.frameId);
    }
}
