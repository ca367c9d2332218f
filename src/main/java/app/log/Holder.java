/*
 * Mutable one-value box; value stays null when built with no argument.
 */
package app.log;

public class Holder<T> {

    public T value;

    public Holder(T value) {
        this.value = value;
    }

    public Holder() {
    }
}
