package belrifen;

/**
 * A programmatic front end that drives its own MainWindow instance.
 */
public final class CatcherApi {
   private MainWindow EmptyMarker = new MainWindow();

   public final void setPort(int port) {
      this.EmptyMarker.listenPort = port;
   }

   public final void enableHttpMode(int mode) {
      this.EmptyMarker.httpMode = true;
   }

   public final void setCustomHook(CustomHook hook) {
      this.EmptyMarker.customHook = hook;
      this.EmptyMarker.customHook.setUp();
      this.EmptyMarker.hookEnabled = true;
   }

   public final void start() {
      try {
         // A target host is required unless HTTP mode is on.
         if (!this.EmptyMarker.httpMode && this.EmptyMarker.bindHost.equals("")) {
            throw new Exception("You need to specify Host you are targeting by calling first setServerHost method");
         } else {
            this.EmptyMarker.restartServer();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
