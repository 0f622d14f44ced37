/*
 * Tests the kaleidoscope MIDlet end to end. Before each test it starts the MIDlet in MicroEmulator
 * without a window, then presses keys and fires menu commands through the emulator's display
 * access. It then reads pixels straight off the emulated screen image. Every helper that changes
 * state sleeps afterwards, so painting can finish before a pixel is read. Pixel positions are
 * offsets from the screen centre, where the start dot sits.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/**
 * Drives the MIDlet as MicroEmulator starts it, with keys and menu commands as a user gives them.
 */
public class EasyKaleidoscopeTest {
    /**
     * Raw key codes passed to keyPressed; the tests rely on them reaching the canvas as the up,
     * left, right and fire actions.
     */
    private static final int UP = -1, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * Plain 24-bit RGB values, matching what pixel returns once alpha is masked off.
     */
    private static final int START = 0x8038FF, WHITE = 0xFFFFFF;

    @Before
    public void start() throws Exception {
        // Starts a fresh EasyKaleidoscope instance for each test, so no drawing carries over
        // between tests.
        Headless.main(new String[] {"--appclassloader", "system", "EasyKaleidoscope"});
        settle();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static void settle() throws InterruptedException {
        // Key and command handling and repainting run asynchronously, so a shorter wait risks
        // reading stale pixels.
        Thread.sleep(300);
    }

    private static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            // Sends a press and a release, so each code acts as one full tap.
            display().keyPressed(code);
            display().keyReleased(code);
            settle();
        }
    }

    private static void command(String label) throws InterruptedException {
        // Captured once, so every matching command is dispatched against the screen that offered
        // it, even if an action switches screens.
        Displayable current = display().getCurrent();
        for (Enumeration e = display().getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
            Command command = ((CommandUI) e.nextElement()).getCommand();
            // A label that matches nothing fires nothing, and each duplicate label fires once.
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current);
            }
        }
        settle();
    }

    private static BufferedImage screen() {
        J2SEDeviceDisplay device = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        return (BufferedImage) ((J2SEMutableImage) device.getDisplayImage()).getImage();
    }

    private static int pixel(int dx, int dy) {
        BufferedImage image = screen();
        // For example, on a 176-wide screen dx = 5 reads column 88 + 5 = 93.
        return image.getRGB(image.getWidth() / 2 + dx, image.getHeight() / 2 + dy) & 0xFFFFFF;
    }

    /** Black but for one dot at the centre in the start colour. */
    private static void assertStartScreen() {
        BufferedImage image = screen();
        int lit = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Counts every non-black pixel; the start screen must have exactly one.
                lit += (image.getRGB(x, y) & 0xFFFFFF) == 0 ? 0 : 1;
            }
        }
        assertEquals(1, lit);
        assertEquals(START, pixel(0, 0));
    }

    @Test
    public void startOpensFullScreenWithTheStartDot() {
        assertTrue(display().getCurrent() instanceof KaleidoscopeCanvas);
        assertTrue(display().isFullScreenMode());
        assertStartScreen();
    }

    @Test
    public void moveDrawsTheMirroredAndDiagonalCopiesAndStopsAtTheEdge() throws Exception {
        keys(RIGHT);
        assertEquals(START, pixel(5, 0));
        assertEquals(START, pixel(-5, 0));
        assertEquals(START, pixel(0, 5));
        assertEquals(START, pixel(0, -5));
        assertEquals(START, pixel(3, 3));
        assertEquals(START, pixel(-3, -3));
        // The offset stops at 85, the last step on the 176-wide screen, so one step back ends at 80.
        for (int i = 0; i < 20; i++) {
            keys(RIGHT);
        }
        // FIRE switches the segment colour to white, so the step back from the edge can be told
        // apart from the earlier segments on both sides.
        keys(FIRE, LEFT);
        assertEquals(WHITE, pixel(82, 0));
        assertEquals(WHITE, pixel(-82, 0));
    }

    @Test
    public void fireCyclesTheColourOfTheNextSegment() throws Exception {
        keys(FIRE);
        assertEquals(START, pixel(0, 0));
        keys(RIGHT);
        assertEquals(WHITE, pixel(3, 0));
        // Five more presses wrap the six colours round to light blue.
        keys(FIRE, FIRE, FIRE, FIRE, FIRE, RIGHT);
        assertEquals(0x68D0FF, pixel(8, 0));
    }

    @Test
    public void keyWithNoGameActionDrawsNothing() throws Exception {
        // '*' maps to no game action, so the centre dot and the first segment stay as they were.
        keys(RIGHT, FIRE, '*');
        assertEquals(START, pixel(5, 0));
    }

    @Test
    public void clearRestoresTheStartScreen() throws Exception {
        keys(RIGHT, FIRE, UP);
        command("Clear");
        assertStartScreen();
    }

    @Test
    public void helpShowsTheAlertThenTheClearedCanvas() throws Exception {
        keys(RIGHT);
        command("Help");
        Displayable alert = display().getCurrent();
        assertTrue(((Alert) alert).getString().startsWith("To paint press UP"));
        // Waits 3.5 seconds so the alert has time to close before the canvas is checked again.
        Thread.sleep(3500);
        assertTrue(display().getCurrent() instanceof KaleidoscopeCanvas);
        assertStartScreen();
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        command("Exit");
        // After Exit the bridge no longer holds an EasyKaleidoscope instance.
        assertFalse(MIDletBridge.getMIDletAccess().midlet instanceof EasyKaleidoscope);
    }

    @Test
    public void resumeShowsTheSameCanvasFullScreen() throws Exception {
        Displayable canvas = display().getCurrent();
        // A pause followed by a start acts as a resume; the canvas must be the same instance and
        // still full screen.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        settle();
        assertSame(canvas, display().getCurrent());
        assertTrue(display().isFullScreenMode());
    }
}
