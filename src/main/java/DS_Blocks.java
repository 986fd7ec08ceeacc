/*
 * Runs a MIDlet whose single canvas is driven by soft-key commands acting as a state machine. The
 * constructor binds the canvas to the display and offers Start and Exit. commandAction swaps the
 * visible command set and writes `canvas.state`: 0 shows Start/Exit, 1 shows Select, 2 shows
 * Quit/Pause, and 4 shows Continue. The MIDlet lifecycle callbacks forward to the canvas's start,
 * pause and shutdown methods.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * @extends MIDlet
 * @implements CommandListener
 */
public class DS_Blocks extends MIDlet implements CommandListener {
  /** Display */
  Display dis;
  
  /** Canvas */
  dsCanvas canvas;
  
  /** Command for Exit */
  private Command exitCommand = new Command("Exit", Command.SCREEN, 0);
  
  /** Command for Start */
  private Command startCommand = new Command("Start", Command.SCREEN, 0);

  /** Command for Quit */
  private Command quitCommand = new Command("Quit", Command.SCREEN, 0);
  
  /** Command for Select */
  private Command selectCommand = new Command("Select", Command.SCREEN, 0);
  
  /** Command for Continue */
  private Command continueCommand = new Command("Continue", Command.SCREEN, 0);
  
  /** Command for Pause */
  private Command pauseCommand = new Command("Pause", Command.SCREEN, 0);

  /**
   * Constructor
   */
  public DS_Blocks() {
    dis = Display.getDisplay(this);
    // The canvas receives the Display here, before any command is attached, so it can work with
    // the screen itself.
    canvas = new dsCanvas(dis);

    /* Add commands */
    canvas.addCommand(startCommand);
    canvas.addCommand(exitCommand);
    
    // Every command on the canvas is routed back to commandAction below, which compares by
    // reference against the fields above.
    canvas.setCommandListener(this);
  }
  /* CommandListener notification */
  public void commandAction(Command command, Displayable displayable) {
    if (command==exitCommand) {
      // MIDP's notifyDestroyed does not call destroyApp, so the canvas shutdown must run first.
      destroyApp(false);
      notifyDestroyed();
    }
    else if (command==startCommand) {
      // Each branch removes the old commands before adding new ones, so only the commands valid
      // for the new state are shown.
      canvas.removeCommand(exitCommand);
      canvas.removeCommand(startCommand);

      canvas.addCommand(selectCommand);
      // State 1 is reached only from state 0 via Start and left only via Select, which moves to
      // state 2.
      canvas.state=1;
      canvas.setCommandListener(this);
    }
    else if (command==selectCommand) {
      canvas.removeCommand(selectCommand);
      canvas.addCommand(quitCommand);
      canvas.addCommand(pauseCommand);
      canvas.state=2;
      canvas.setCommandListener(this);
    }
    else if (command==pauseCommand) {
      canvas.removeCommand(quitCommand);
      canvas.removeCommand(pauseCommand);
      canvas.addCommand(continueCommand);
      canvas.state=4;
      canvas.setCommandListener(this);
    }
    else if (command==continueCommand) {
      canvas.removeCommand(continueCommand);
      canvas.addCommand(quitCommand);
      canvas.addCommand(pauseCommand);
      canvas.state=2;
      canvas.setCommandListener(this);
    }
    else if (command==quitCommand) {
      canvas.removeCommand(pauseCommand);
      canvas.removeCommand(quitCommand);
      canvas.addCommand(startCommand);
      canvas.addCommand(exitCommand);
      // Quit returns to state 0 from both 2 and 4, since Quit is shown in state 2 and Continue
      // leads back to 2.
      canvas.state=0;
      canvas.setCommandListener(this);
    }
  }

  /* Notify application of Destroy */
  public void destroyApp(boolean unconditional) {
    dis.setCurrent(null);
    canvas.shutdown();
  }

  /* Notify application of Pause */
  public void pauseApp() {
    canvas.pause();
  }

  /* Notify application of Start */
  public void startApp() throws MIDletStateChangeException {
    // startApp also runs when resuming after pauseApp, so canvas.start must cope with being called
    // again.
    canvas.start();
  }
}
