import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimationSetTest {
    @Test
    public void aUnitPlaysTheFramesOfAnAnimationInOrderWithTheirDurations() {
        AnimationSet.load("/anim.txt");
        AnimationSet set = AnimationSet.animations[0];
        assertNotNull(set);
        assertEquals(3, set.frameCount(0));
        assertEquals(9, set.getTotalDuration(0));

        Unit unit = new Unit();
        unit.animation = set;
        unit.setAnim(0, true);
        // anim 0 of the example data: frame 0 for 2 ticks, frame 1 for 3, frame 2 for 4
        StringBuffer shown = new StringBuffer();
        for (int tick = 0; tick < 9; tick++) {
            shown.append(unit.frameId);
            assertFalse(unit.animDone);
            unit.advanceFrame();
        }
        assertEquals("001112222", shown.toString());
        assertTrue("the last frame's duration ends the animation", unit.animDone);
        assertEquals("a looping animation starts over", 0, unit.frameId);
    }
}
