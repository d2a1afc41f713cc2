package unnamed;

final class Offset {

    int x;

    int y;

    /**
     * x and y start at zero until a caller assigns them.
     */
    Offset(GameScene b) {}
}
