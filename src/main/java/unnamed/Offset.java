package unnamed;

final class Offset {

    int originX;

    int originY;

    /**
     * originX and originY start at zero until a caller assigns them.
     */
    Offset(GameScene b) {}
}
