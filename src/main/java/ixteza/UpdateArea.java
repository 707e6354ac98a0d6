package ixteza;

/**
 * A simple class to hold the area that requires an update. The area will be extended with
 * calls to its add method.
 * 
 */
class UpdateArea {

    public int x, y, w, h;
    private int x1 = Integer.MIN_VALUE;
    private int y1 = Integer.MIN_VALUE;

    public UpdateArea() {
        // These start values keep isEmpty true until points are added.
        x = y = Integer.MAX_VALUE;
        w = h = Integer.MIN_VALUE;
    }

    public void add(int X, int Y) {
        // get the bounds surrounding the current update area; an empty one has none yet
        x1 = isEmpty() ? X : x + w;
        y1 = isEmpty() ? Y : y + h;
        if (X < x) {
            x = X;
        } else if (X > x1) {
            x1 = X;
        }
        if (Y < y) {
            y = Y;
        } else if (Y > y1) {
            y1 = Y;
        }
        // calculate the extended w and h
        w = x1 - x;
        h = y1 - y;
    }

    public void add(int X, int Y, int W, int H) {
        add(X, Y);
        add(X + W, Y + H);
    }

    public boolean isEmpty() {
        return w < 0 || h < 0;
    }
}
