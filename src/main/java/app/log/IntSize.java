/*
 * Immutable width and height pair with value equality, so it can serve as a map or set key.
 */
package app.log;

public class IntSize {

    private final int width;
    private final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof IntSize) {
            IntSize other = (IntSize) obj;
            return width == other.width && height == other.height;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // width is rotated by 16 bits before being XORed with height
        final int prime = height;
        // Example: width 1 and height 2 give (1 << 16) ^ 2 = 65538.
        int result = width;
        return prime ^ ( result << 16 | result >>> 16);
    }

    @Override
    public String toString() {
        // Prints as width x height, for example 640x480.
        return "" + width + "x" + height;
    }
}
