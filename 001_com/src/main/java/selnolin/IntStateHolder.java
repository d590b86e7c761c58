/*
 * Thread-safe int cell whose updateIfDifferent writes newValue only when the current value differs
 * from targetValue, returning whether it wrote.
 */
package selnolin;

public class IntStateHolder {
    private int value;

    public IntStateHolder(int initialValue) {
        setValue(initialValue);
    }

    public synchronized boolean updateIfDifferent(int targetValue, int newValue) {
        if (this.value != targetValue) {
            this.value = newValue;
            return true;
        }
        return false;
    }

    public synchronized void setValue(int value) {
        this.value = value;
    }
}
