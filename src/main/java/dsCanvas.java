import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class dsCanvas extends Canvas implements Runnable {
  /** Pieces, x,y of four cells: I, O, T, L, J, S, Z */
  static final int[][] SHAPES = {{-1,0,0,0,1,0,2,0}, {0,0,1,0,0,1,1,1}, {-1,0,0,0,1,0,0,1},
    {-1,0,0,0,1,0,-1,1}, {-1,0,0,0,1,0,1,1}, {0,0,1,0,-1,1,0,1}, {-1,0,0,0,0,1,1,1}};

  /** Display */
  Display dis;

  /** 0 menu, 1 level choice, 2 play, 3 game over, 4 paused */
  int state;

  /** Level, 1 to 9, and score */
  int level = 1, score;

  /** Rows of the well, a bit a settled cell */
  int[] well = new int[20];

  /** Falling piece, its column and row */
  int[] piece;
  int px, py;

  /** Game loop; null when stopped */
  Thread loop;

  /** Picks the pieces */
  Random random = new Random();

  /** Constructor */
  public dsCanvas(Display dis) {
    this.dis = dis;
  }

  /** Shows the canvas; starts the loop if none runs */
  public void start() {
    dis.setCurrent(this);
    if (loop == null) {
      loop = new Thread(this);
      loop.start();
    }
  }

  /** Stops the loop */
  public void pause() {
    loop = null;
  }

  /** Stops the loop for good */
  public void shutdown() {
    pause();
  }

  /** Ticks in play, faster at higher levels */
  public void run() {
    while (loop == Thread.currentThread()) {
      if (state == 2) tick();
      repaint();
      try { Thread.sleep(1000 - 100 * level); } catch (InterruptedException e) {}
    }
  }

  /** Entering state 1 prepares a new round */
  public void setCommandListener(CommandListener l) {
    super.setCommandListener(l);
    if (state == 1) {
      well = new int[20];
      score = 0;
      next();
    }
    repaint();
  }

  /** Brings a random piece in, or ends the round */
  void next() {
    px = 4;
    py = 0;
    if (!move(SHAPES[random.nextInt(7)], 0, 0)) state = 3;
  }

  /** Makes p the piece, moved by dx, dy, where it fits */
  boolean move(int[] p, int dx, int dy) {
    for (int i = 0; i < 8; i += 2) {
      int c = px + dx + p[i], r = py + dy + p[i + 1];
      if (c < 0 || c > 9 || r < 0 || r > 19 || (well[r] >> c & 1) != 0) return false;
    }
    piece = p;
    px += dx;
    py += dy;
    return true;
  }

  /** Drops the piece, or settles it and clears full rows */
  synchronized void tick() {
    if (move(piece, 0, 1)) return;
    for (int i = 0; i < 8; i += 2) well[py + piece[i + 1]] |= 1 << px + piece[i];
    for (int r = 0; r < 20; r++) if (well[r] == 1023) {
      System.arraycopy(well, 0, well, 1, r);
      well[0] = 0;
      score += 10;
    }
    next();
  }

  /** Level keys in state 1, piece keys in play */
  protected synchronized void keyPressed(int key) {
    int a = getGameAction(key);
    if (state == 1) level += a == UP && level < 9 ? 1 : a == DOWN && level > 1 ? -1 : 0;
    if (state == 2) {
      move(piece, a == LEFT ? -1 : a == RIGHT ? 1 : 0, a == DOWN ? 1 : 0);
      if ((a == UP || a == FIRE) && piece != SHAPES[1]) {
        int[] t = new int[8];
        for (int i = 0; i < 8; i++) t[i] = i % 2 == 0 ? -piece[i + 1] : piece[i - 1];
        move(t, 0, 0);
      }
    }
    repaint();
  }

  /** Draws the screen */
  protected void paint(Graphics g) {
    int s = getHeight() / 20;
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(0);
    g.drawRect(0, 0, 10 * s, 20 * s);
    for (int i = 0; i < 200; i++) if ((well[i / 10] >> i % 10 & 1) != 0) g.fillRect(i % 10 * s, i / 10 * s, s, s);
    for (int i = 0; state > 1 && i < 8; i += 2) g.fillRect((px + piece[i]) * s, (py + piece[i + 1]) * s, s, s);
    g.drawString("Level " + level, 10 * s + 4, 3 * s, 0);
    g.drawString(state == 0 ? "DS Blocks" : "Score " + score, 10 * s + 4, 0, 0);
    g.setColor(0xFF0000);
    g.drawString(state == 0 ? "Press Start" : state == 3 ? "Game Over " + score : state == 4 ? "Paused" : "", 0, 6 * s, 0);
  }
}
