/*
 * Timer task that asks the given canvas to repaint each time it runs.
 */
package app.pribevio.ui;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

public class RepaintTask extends TimerTask {
    Canvas canvas;

    public RepaintTask(Canvas c) {
        canvas = c;
    }

    public final void run() {
        canvas.repaint();
    }

}
