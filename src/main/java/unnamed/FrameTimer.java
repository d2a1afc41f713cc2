/*
 * Measures wall-clock milliseconds between successive tick calls, readable through getLastDelta,
 * and counts frames that clear once more than interval ms pass. reset restarts both measurements
 * from the current time.
 */
package unnamed;

public final class FrameTimer {
   private int interval = 1000;
   private int frames;
   private long lastTime;
   private long lastStamp;
   private int lastDelta;

   public FrameTimer() {
      this.reset();
   }

   public final void reset() {
      this.frames = 0;
      this.lastTime = this.lastStamp = System.currentTimeMillis();
      this.lastDelta = 0;
   }

   public final int getLastDelta() {
	   return lastDelta;
   }
   public final void tick() {
	   long currentTimeMillis = System.currentTimeMillis();
	   // The delta is measured from the previous tick or reset, so the first tick after reset(),
	   // e.g. 40 ms later, gives 40.
	   lastDelta = (int) (currentTimeMillis - lastStamp);
	   lastStamp = currentTimeMillis;
	   frames++;
	   if (currentTimeMillis - lastTime > interval) {
		   frames = 0;
		   lastTime = currentTimeMillis;
	   }
   }
}
