/*
 * Depth-sorts and draws one frame of the scene. renderAll copies the loaded units and ten TaskRing
 * items into a reused buffer and tests each one against the view. It draws type-2 entities at once
 * and insertion-sorts the other visible ones, so the sorted ones are drawn over them.
 * Camera.updateView runs between the scan and the sorted draw, and Unit.updateAll steps animations
 * last.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Entity {
    public short type = 0;
    private static Entity[] entities;
    static Entity[] sorted;
    static int sortedCount;
    private static int listCount;

    abstract void updateVisibility(int x, int y);

    abstract void activate();

    abstract void render(Graphics g, int x, int y);

    abstract void renderBody(Graphics g, int x, int y);

    abstract int getY();

    abstract boolean isVisible();

    abstract boolean isPassive();

    public static void renderAll(Graphics g, int x, int y) {
        // The buffers only grow and are kept between calls. Unit.units needs at least
        // spriteRangeEnd entries.
        int capacity = Hero.spriteRangeEnd + 10;
        if (entities == null || entities.length < capacity) {
            entities = new Entity[capacity];
            sorted = new Entity[capacity];
        }
        listCount = capacity;
        int unitCount = Hero.spriteRangeEnd;
        System.arraycopy(Unit.units, 0, entities, 0, unitCount);
        System.arraycopy(TaskRing.items, 0, entities, unitCount, 10);
        sortedCount = 0;
        for (int i = 0; i < listCount; i++) {
            Entity entity;
            if ((entity = entities[i]) != null && entity.type != 5) {
                entity.updateVisibility(x, y);
                if (entity.isVisible()) {
                    if (entity.type != 2) {
                        // find the slot that keeps the draw order
                        int pos;
                        // The scan stops at the first slot the entity must precede. Type 3 goes
                        // first and type 1 goes after every non-type-1 entry. The rest go by
                        // ascending y, a passive one before an equal y and an active one after it.
                        // Example: with y values 10 and 20 already sorted, an active entity at y
                        // 20 lands at slot 2 and a passive one at slot 1.
                        for (pos = 0; pos < sortedCount; pos++) {
                            boolean after;
                            if (entity.type == 3) {
                                after = false;
                            } else if (sorted[pos].type == 3) {
                                after = true;
                            } else if (sorted[pos].type != 1) {
                                if (entity.type == 1) {
                                    after = true;
                                } else if (entity.isPassive()) {
                                    after = sorted[pos].getY() < entity.getY();
                                } else {
                                    after = sorted[pos].getY() <= entity.getY();
                                }
                            } else {
                                after = false;
                            }
                            if (!after) {
                                break;
                            }
                        }
                        System.arraycopy(sorted, pos, sorted, pos + 1, sortedCount - pos);
                        sorted[pos] = entity;
                        sortedCount++;
                    } else {
                        entity.renderBody(g, x, y);
                    }
                } else {
                    // Off-screen entities get activate instead, and nothing it sets is drawn in
                    // this pass.
                    entity.activate();
                }
            }
        }
        Camera.updateView();
        for (int i = 0; i < sortedCount; i++) {
            sorted[i].render(g, x, y);
        }
        Unit.updateAll();
    }

    public static void resetAll() {
        Unit.resetAll();
        entities = null;
        sorted = null;
    }
}
