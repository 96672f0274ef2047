package com.beldano.android.chessboard.markers;

/**
 * Vector class
 */
class Vector {
    public float x, y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    // rotate vector on 'angle' radians anticlockwise
    public void rotate(float angle) {
        float newx = x * (float) Math.cos(angle) - y * (float) Math.sin(angle);
        float newy = x * (float) Math.sin(angle) + y * (float) Math.cos(angle);
        x = newx;
        y = newy;
    }

    // resize vector to fixed length = 'len'
    public void resize(float len) {
        double k = len / Math.sqrt(x * x + y * y);
        x = (float) (x * k);
        y = (float) (y * k);
    }

    // turns vector in 180 degrees
    public void invert() {
        x = -x;
        y = -y;
    }

    // returns sum of two vectors
    public static Vector sum(Vector v, Vector w) {
        return new Vector(v.x + w.x, v.y + w.y);
    }
}
