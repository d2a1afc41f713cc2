package unnamed;

/**
 * Track-based audio player contract: set up tracks from resources, play, stop, query, release all,
 * and toggle output.
 */
public interface MediaManager {
   void setEnabled(boolean enabled);

   void setupTrack(int track, int resourceId, int loops, int flags);

   void playTrack(int track);

   void stopTrack();

   boolean hasTrack(int track);

   boolean isPlaying(int track);

   void releaseAll();
}
