/*
 * Configures a MainWindow owned by this facade and starts its server. The setters must be called
 * before start, because start reads httpMode and bindHost to decide whether to refuse.
 */
package belrifen;

public final class CatcherApi {
   private MainWindow mainWindow = new MainWindow();

   public final void setPort(int port) {
      this.mainWindow.listenPort = port;
   }

   public final void enableHttpMode(int mode) {
      this.mainWindow.httpMode = true;
   }

   public final void setCustomHook(CustomHook hook) {
      this.mainWindow.customHook = hook;
      // setUp runs on the hook before hookEnabled is set, so the flag only becomes true once setup
      // has returned without throwing.
      this.mainWindow.customHook.setUp();
      this.mainWindow.hookEnabled = true;
   }

   public final void start() {
      try {
         // Outside HTTP mode, an empty bindHost means no target was given, so start fails instead
         // of restarting the server.
         if (!this.mainWindow.httpMode && this.mainWindow.bindHost.equals("")) {
            throw new Exception("You need to specify Host you are targeting by calling first setServerHost method");
         } else {
            this.mainWindow.restartServer();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown unchanged. The
      // RuntimeException return type only lets callers write "throw rethrow(...)" to satisfy the
      // compiler.
      throw (T) thrown;
   }
}
