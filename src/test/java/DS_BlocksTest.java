/*
 * Runs the MIDlet headlessly in MicroEmulator, presses commands by label and sends keys as game
 * actions, then checks the canvas fields.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.MIDletBridge;

public class DS_BlocksTest {
  DS_Blocks midlet;
  dsCanvas canvas;

  @Before
  public void launch() {
    org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "DS_Blocks"});
    midlet = (DS_Blocks) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.canvas;
  }

  /**
   * Reads the canvas's commands by reflection and hands each one with a matching label to the
   * MIDlet's commandAction.
   */
  void press(String label) throws Exception {
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    for (Object c : ((Vector) m.invoke(canvas)).toArray())
      if (((Command) c).getLabel().equals(label)) midlet.commandAction((Command) c, canvas);
  }

  void key(int action) {
    canvas.keyPressed(canvas.getKeyCode(action));
  }

  @Test
  public void commandsWalkTheScreens() throws Exception {
    press("Start");
    key(Canvas.DOWN);
    assertEquals(1, canvas.level);
    // Nine UPs stop at 9, and the loop then sleeps 1000 - 900 = 100 ms per tick.
    for (int i = 0; i < 9; i++) key(Canvas.UP);
    assertEquals(9, canvas.level);
    press("Select");
    press("Pause");
    key(Canvas.DOWN);
    Thread.sleep(1200);
    assertEquals(0, canvas.py);
    press("Continue");
    Thread.sleep(500);
    assertTrue(canvas.py > 0);
    press("Quit");
    press("Start");
    assertEquals(0, canvas.py);
  }

  @Test
  public void hostPauseResumesOneLoopAndExitStopsIt() throws Exception {
    Thread first = canvas.loop;
    MIDletBridge.getMIDletAccess(midlet).pauseApp();
    MIDletBridge.getMIDletAccess(midlet).startApp();
    first.join(1000);
    assertFalse(first.isAlive());
    assertTrue(canvas.loop.isAlive());
    press("Exit");
    assertNull(canvas.loop);
  }

  @Test
  public void pieceMovesClearsRowsAndEndsRound() throws Exception {
    press("Start");
    press("Select");
    MIDletBridge.getMIDletAccess(midlet).pauseApp();
    canvas.piece = dsCanvas.SHAPES[0];
    canvas.py = 5;
    key(Canvas.UP);
    for (int i = 0; i < 5; i++) key(Canvas.LEFT);
    assertEquals(0, canvas.px);
    canvas.well[18] = 4;
    canvas.well[19] = 1022;
    canvas.py = 17;
    // The piece settles in column 0, rows 16 to 19, so full row 19 clears and row 18, now 5,
    // shifts down.
    canvas.tick();
    assertEquals(10, canvas.score);
    assertEquals(5, canvas.well[19]);
    canvas.well[1] = 16;
    // Every shape has a cell at (0, 0), so the new piece settles in row 0 above column 4 and the
    // next spawn fails.
    canvas.tick();
    assertEquals(3, canvas.state);
  }
}
