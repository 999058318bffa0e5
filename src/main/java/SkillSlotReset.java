/**
 * Holds up to two units and on resetState marks them dead with timeout -1; the constructor sets
 * only primary and ignores the hero.
 */
final class SkillSlotReset
{
    Unit primary;
    Unit secondary;

    public SkillSlotReset(Hero hero, Unit unit)
    {
        primary = unit;
    }

    public final void resetState()
    {
        primary.dead = true;
        primary.timeout = -1L;
        if (secondary != null)
        {
            secondary.dead = true;
            secondary.loop = false;
            secondary.timeout = -1L;
        }
    }
}
