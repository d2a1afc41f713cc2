package unnamed;

/**
 * Resource keys named for the sound tracks.
 */
public final class Tracks {

    /** Track 8, the effect played at a level end. */
    public static final int effectResource = 11270;
}
