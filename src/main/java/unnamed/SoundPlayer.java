/*
 * Wraps one static MediaManager shared by every SoundPlayer: initSounds creates it once and
 * registers five tracks, playSound initializes it on demand and starts a track while enabled, and
 * stopSound stops and disables it. The static enabled flag gates all playback.
 */
package unnamed;

public final class SoundPlayer {
   public static MediaManager player;
   private static boolean playing;
   public static boolean enabled;
   private CanvasRenderer canvas;

   public SoundPlayer(CanvasRenderer canvas) {
      this.canvas = canvas;
   }

   /**
    * Existing tracks are released first, so the hasTrack checks then register each track again;
    * tracks 0 and 3 get -1 loops and the others 1.
    */
   public final void initSounds() {
      if (player != null) {
         player.releaseAll();
      }

      if (player == null) {
         player = new MediaPlayer(this.canvas, 10);
      }

      if (!player.hasTrack(0)) {
         player.setupTrack(0, 11267, -1, 1);
      }

      if (!player.hasTrack(6)) {
         player.setupTrack(6, 11269, 1, 1);
      }

      if (!player.hasTrack(3)) {
         player.setupTrack(3, 11266, -1, 1);
      }

      if (!player.hasTrack(5)) {
         player.setupTrack(5, 11268, 1, 1);
      }

      if (!player.hasTrack(8)) {
         player.setupTrack(8, Tracks.effectResource, 1, 1);
      }

      player.setEnabled(true);
   }

   public final void playSound(int track) {
      if (enabled) {
         try {
            // Stops whatever this class last started before starting the next one.
            if (playing) {
               stopSound();
            }
            
            if (player == null) {
               this.initSounds();
            }

            // Requests are skipped while track 0 is reported playing; any failure is printed
            // rather than thrown.
            if (!player.isPlaying(0)) {
            	System.out.println("inside media manager");
               playing = true;
               player.setEnabled(true);
               player.playTrack(track);
               return;
            }

            return;
         } catch (Exception e) {
            System.out.println("error while playing the sound " + e);
         }
      }

   }

   /**
    * Callable before initSounds: the exception raised by a null player is caught and printed.
    */
   public static void stopSound() {
      try {
         playing = false;
         player.stopTrack();
         player.setEnabled(false);
      } catch (Exception e) {
         System.out.println("error while stopping the sound " + e);
      }
   }
}
