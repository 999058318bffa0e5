import org.junit.Test;
public class TmpProbeTest {
    @Test
    public void probe() throws Exception {
        Emulator.start();
        Camera.screenMode = 1; Emulator.ticks(1); Camera.newGame(); Camera.screenMode = 1;
        Camera.jumpToPosition(1, 420, 160, 0, false, false); Camera.screenMode = 4;
        java.lang.reflect.Field st = Projectiles.class.getDeclaredField("states"); st.setAccessible(true);
        int shots = 0; int fc = Camera.frameCounter;
        for (int i = 0; i < 300; i++) {
            Camera.world.hp = 150; Camera.world.setPosition(420, 160);
            Emulator.ticks(1);
            int n = ((java.util.Vector) st.get(Camera.projectiles)).size();
            if (n > 0) shots++;
            if (i % 30 == 0) { Fighter a = Camera.fighters[4]; System.out.println("archer " + a.getX() + "," + a.getY() + " hp " + a.hp + " shots " + n + " heroHp " + Camera.world.hp + " counter wait " + a.waitTicks + " anim " + a.getBody().animId); }
        }
        System.out.println("ticks with shots " + shots + " frames " + (Camera.frameCounter - fc));
    }
}
