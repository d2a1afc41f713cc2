package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the actor and draws its current model frame.
 */
public final class Board {

    public ActorState actor;

    /**
     * Draws each part of the actor's current frame: the part's quad of the model image at the
     * actor's position plus the part's offset, with the part's transform.
     */
    public final void paint(Graphics g, int layer, ActorState a) {
        ModelReader m = a.motion;
        FrameData f = m.groups[a.direction].frames[a.elapsed];
        for (int i = 0; i < f.partCount; i++) {
            Item part = f.parts[i];
            Quad q = m.quadGrid[layer - 1][part.img];
            g.drawRegion(m.frames[0].image, q.x, q.y, q.width, q.height, part.trans,
                    a.position.x + part.x, a.position.y + part.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int frameHeight(byte group, int frame) {
        return actor.motion.groups[group].frames[frame].height;
    }
}
