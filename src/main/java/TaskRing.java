public final class TaskRing {
    public static BaseSkill[] items;
    private static int nextIndex = 0;

    public static void initialize() {
        items = new BaseSkill[10];
    }

    /**
     * Fixed ten-slot ring: the eleventh add overwrites the first, and adding before initialize
     * throws on the null array.
     */
    public static void add(BaseSkill item) {
        items[nextIndex] = item;

        // Advance the next spot pointer
        nextIndex++;

        // See if we are at the end of the list yet; if so, wrap back to the first spot
        if (nextIndex >= 10) nextIndex = 0;
    }

    /**
     * Calls stop on every stored item; empty slots are skipped.
     */
    public static void stopAll() {
        // Step through each task in the list
        for (int i = 0; i < 10; i++) {
            // See if we have something in this slot
            if (items[i] != null) {
                items[i].stop();
            }
        }
    }

}
