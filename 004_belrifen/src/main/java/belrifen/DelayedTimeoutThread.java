/*
 * After a two-second pause, sets the window's hashSeed to 6000 unless catch mode is on. In TCP
 * mode, ListenerThread uses hashSeed as the host read timeout.
 */
package belrifen;

public final class DelayedTimeoutThread extends Thread {
    private MainWindow window;

    public DelayedTimeoutThread(MainWindow window) {
      this.window = window;
   }

   public final void run() {
      try {
         Thread.sleep(2000L);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }

      if (!this.window.catchMode) {
         this.window.hashSeed = 6000;
      }

   }
}
