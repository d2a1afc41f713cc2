/*
 * Empty abstract base with only a protected constructor, extended by SpriteFrame.
 */
package unnamed;

public abstract class AbstractElement {

    protected AbstractElement() {}
}
