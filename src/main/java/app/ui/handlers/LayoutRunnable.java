/*
 * Runnable that does nothing when run; the callback argument is not kept.
 */
package app.ui.handlers;

public class LayoutRunnable implements Runnable {
    public LayoutRunnable(MovieListCallback c){}
    @Override
    public void run() {
    }
}
