/*
 * Holds a frame count and an array of FrameData entries.
 */
package unnamed;

public final class AnimationData {

    public int frameCount;

    FrameData[] frames;

}
