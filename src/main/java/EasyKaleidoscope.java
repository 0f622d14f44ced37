/*
 * A MIDlet that creates a single full-screen kaleidoscope canvas, attaches Exit, Clear and Help
 * commands to it with itself as listener, and routes each command either to the canvas or to
 * shutdown.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class EasyKaleidoscope extends MIDlet implements CommandListener {
    private static Command clearCommand = new Command("Clear", Command.SCREEN, 1);
    private static Command helpCommand = new Command("Help", Command.SCREEN, 2);
    private static Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private KaleidoscopeCanvas canvas;

    public EasyKaleidoscope() {
    }

    public void startApp() {
        // startApp can run again after a pause, so the canvas and its commands are built only on
        // the first call and later calls just show it.
        if (canvas == null) {
            this.canvas = new KaleidoscopeCanvas(Display.getDisplay(this));
            this.canvas.addCommand(exitCommand);
            this.canvas.addCommand(clearCommand);
            this.canvas.addCommand(helpCommand);
            this.canvas.setCommandListener(this);
        }
        this.canvas.setFullScreenMode(true);
        this.canvas.show();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable s) {
        // Exit is matched by command type, while Help and Clear are matched by identity against
        // the shared static commands.
        if (command.getCommandType() == Command.EXIT) {
            destroyApp(true);
            notifyDestroyed();
        } else if (command == helpCommand) {
            this.canvas.showHelp();
        } else if (command == clearCommand) {
            this.canvas.reset();
        }
    }

}
