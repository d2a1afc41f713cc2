/*
 * Mutable public record for one actor: a motion reader, direction, phase, elapsed count, removal
 * and restart flags, position and velocity.
 */
package unnamed;

public final class ActorState {

    public ModelReader motion = new ModelReader();

    public byte direction;

    public byte phase;

    public int elapsed;

    public boolean removeWhenDone;

    public boolean restartable;

    public Vec2 position = new Vec2();

    public Vec2 velocity = new Vec2();

    public ActorState(Board b) {}
}
