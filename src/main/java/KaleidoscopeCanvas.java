/*
 * Draws a symmetric line pattern on a black canvas that the direction keys steer. Each arrow press
 * moves a pen offset, measured from the screen centre, by 5 pixels and asks for a repaint. paint
 * then draws the segment from the previous offset to the new one in sixteen mirrored and rotated
 * copies, and records the new offset as the previous one. FIRE cycles through six colours that
 * later strokes use. The needsClear flag is set at construction and by reset, and it makes the
 * next paint fill the screen black before drawing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class KaleidoscopeCanvas extends Canvas {

    /**
     * Current pen position relative to the centre, in pixels; only keyPressed changes it, in steps
     * of 5.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Pen position at the previous paint; each paint draws its segment from here to the current
     * offset.
     */
    private int lastOffsetX = 0;
    private int lastOffsetY = 0;
    /**
     * Scratch values holding the offsets rotated by 45 degrees; paint recomputes them every time,
     * so they carry nothing between calls.
     */
    private int diagonalX = 0;
    private int diagonalY = 0;
    private int lastDiagonalX = 0;
    private int lastDiagonalY = 0;
    /**
     * Colour for the next strokes; it starts as mode 5's colour even though mode starts at 0.
     */
    private int red = 128;
    private int green = 56;
    private int blue = 255;
    private int mode = 0;
    /**
     * Screen centre, recomputed from the canvas size in show, reset and every paint.
     */
    private int centerX = 100;
    private int centerY = 100;
    private boolean needsClear = true;
    private Display display;

    public KaleidoscopeCanvas(Display display) {
        this.display = display;
        try {
            // A failure to load the image is only reported on stderr, so construction still
            // succeeds.
            Sprite cursor = new Sprite(Image.createImage("/cursor.png"));
        } catch(IOException error) {
            System.err.println("Error");
        }
    }

    final void show() {
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
        this.display.setCurrent(this);
        repaint();
    }

    public final void showHelp() {
        Alert alert = new Alert("Help");
        alert.setString("To paint press UP, DOWN, LEFT or RIGHT. To change color press FIRE. To clear screen use Menu Clear.\nYou can send this application to your friends via MMS. On Nokia phones go to Application Manager, choose EasyKaleidoscope and Menu Send via MMS. You can also send it via bluetooth, infrared or email." +
                        "\nYou can find more software at www.apps-site.example");
        alert.setTimeout(3000);
        this.display.setCurrent(alert);
        // Clears the drawing and restores the defaults while the alert is up.
        reset();
    }

    public final void reset() {
        // Makes the next paint fill the screen black, which erases every earlier stroke.
        this.needsClear = true;
        this.offsetX = 0;
        this.offsetY = 0;
        this.lastOffsetX = 0;
        this.lastOffsetY = 0;
        this.diagonalX = 0;
        this.diagonalY = 0;
        this.lastDiagonalX = 0;
        this.lastDiagonalY = 0;
        this.red = 128;
        this.green = 56;
        this.blue = 255;
        this.mode = 0;
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
        this.repaint();
    }

    public final void keyPressed(int keyCode) {
        // Keys are mapped to game actions, so device-specific codes for the arrows and FIRE all
        // work; other keys do nothing.
        switch (getGameAction(keyCode)) {
            case Canvas.FIRE:
                // Advance the mode and wrap to 0 after 5; the branches below set the colour for
                // the new mode. There is no repaint here, so the colour only shows on the next
                // stroke. From the start (mode 0), the first press gives mode 1, white.
                this.mode++;
                if (this.mode == 6) {
                    this.mode = 0;
                }
                if (this.mode == 2) {
                    this.red = 255;
                    this.green = 32;
                    this.blue = 32;
                }
                if (this.mode == 4) {
                    this.red = 255;
                    this.green = 240;
                    this.blue = 32;
                }
                if (this.mode == 3) {
                    this.red = 40;
                    this.green = 255;
                    this.blue = 24;
                }
                if (this.mode == 1) {
                    this.red = 255;
                    this.green = 255;
                    this.blue = 255;
                }
                if (this.mode == 0) {
                    this.red = 104;
                    this.green = 208;
                    this.blue = 255;
                }
                if (this.mode == 5) {
                    this.red = 128;
                    this.green = 56;
                    this.blue = 255;
                }
                return;
            case Canvas.UP:
                // Move only if the new pen point stays inside the top edge; with height 200
                // (centre 100) and offsetY -100, 100 - 100 - 5 = -5 fails, so the pen stops at y
                // 0. The repaint still runs and draws a zero-length segment.
                if (this.centerY + this.offsetY - 5 >= 0) {
                    this.offsetY -= 5;
                }
                this.repaint();
                return;
            case Canvas.DOWN:
                // Same bound against the bottom edge; the point may reach y equal to the height.
                if (this.centerY + this.offsetY + 5 <= getHeight()) {
                    this.offsetY += 5;
                }
                this.repaint();
                return;
            case Canvas.LEFT:
                // The left and right bounds mirror the vertical ones, using the width.
                if (this.centerX + this.offsetX - 5 >= 0) {
                    this.offsetX -= 5;
                }
                this.repaint();
                return;
            case Canvas.RIGHT:
                if (this.centerX + this.offsetX + 5 <= getWidth()) {
                    this.offsetX += 5;
                }
                this.repaint();
                return;
        }
    }

    public final void paint(Graphics g) {
        // Recomputed on every paint, so a size change moves the pattern's centre while the offsets
        // are kept.
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
        if (this.needsClear) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            this.needsClear = false;
        }
        // The first four lines mirror the segment across both axes; the next four swap x and y,
        // which reflects it across the diagonals, for eight copies.
        g.setColor(this.red, this.green, this.blue);
        g.drawLine(this.centerX + this.offsetX, this.centerY + this.offsetY, this.centerX + this.lastOffsetX, this.centerY + this.lastOffsetY);
        g.drawLine(this.centerX + this.offsetX, this.centerY - this.offsetY, this.centerX + this.lastOffsetX, this.centerY - this.lastOffsetY);
        g.drawLine(this.centerX - this.offsetX, this.centerY + this.offsetY, this.centerX - this.lastOffsetX, this.centerY + this.lastOffsetY);
        g.drawLine(this.centerX - this.offsetX, this.centerY - this.offsetY, this.centerX - this.lastOffsetX, this.centerY - this.lastOffsetY);
        g.drawLine(this.centerX + this.offsetY, this.centerY + this.offsetX, this.centerX + this.lastOffsetY, this.centerY + this.lastOffsetX);
        g.drawLine(this.centerX + this.offsetY, this.centerY - this.offsetX, this.centerX + this.lastOffsetY, this.centerY - this.lastOffsetX);
        g.drawLine(this.centerX - this.offsetY, this.centerY + this.offsetX, this.centerX - this.lastOffsetY, this.centerY + this.lastOffsetX);
        g.drawLine(this.centerX - this.offsetY, this.centerY - this.offsetX, this.centerX - this.lastOffsetY, this.centerY - this.lastOffsetX);
        // rotate the offsets by 45 degrees (0.707 ~ cos 45)
        this.diagonalX = (int) (0.707 * (this.offsetX + this.offsetY));
        // The cast truncates toward zero: offsetX 10 and offsetY 0 give diagonalX 7 and diagonalY
        // 7, while offsetX -10 gives -7 and -7.
        this.diagonalY = (int) (0.707 * (this.offsetX - this.offsetY));
        this.lastDiagonalX = (int) (0.707 * (this.lastOffsetX + this.lastOffsetY));
        this.lastDiagonalY = (int) (0.707 * (this.lastOffsetX - this.lastOffsetY));
        // The same eight reflections applied to the rotated segment give eight more copies,
        // sixteen in all.
        g.drawLine(this.centerX + this.diagonalX, this.centerY + this.diagonalY, this.centerX + this.lastDiagonalX, this.centerY + this.lastDiagonalY);
        g.drawLine(this.centerX + this.diagonalX, this.centerY - this.diagonalY, this.centerX + this.lastDiagonalX, this.centerY - this.lastDiagonalY);
        g.drawLine(this.centerX - this.diagonalX, this.centerY + this.diagonalY, this.centerX - this.lastDiagonalX, this.centerY + this.lastDiagonalY);
        g.drawLine(this.centerX - this.diagonalX, this.centerY - this.diagonalY, this.centerX - this.lastDiagonalX, this.centerY - this.lastDiagonalY);
        g.drawLine(this.centerX + this.diagonalY, this.centerY + this.diagonalX, this.centerX + this.lastDiagonalY, this.centerY + this.lastDiagonalX);
        g.drawLine(this.centerX + this.diagonalY, this.centerY - this.diagonalX, this.centerX + this.lastDiagonalY, this.centerY - this.lastDiagonalX);
        g.drawLine(this.centerX - this.diagonalY, this.centerY + this.diagonalX, this.centerX - this.lastDiagonalY, this.centerY + this.lastDiagonalX);
        g.drawLine(this.centerX - this.diagonalY, this.centerY - this.diagonalX, this.centerX - this.lastDiagonalY, this.centerY - this.lastDiagonalX);
        // Saving the current point makes the next stroke start where this one ended; a paint with
        // no key move between then draws zero-length lines.
        this.lastOffsetX = this.offsetX;
        this.lastOffsetY = this.offsetY;
    }

}
