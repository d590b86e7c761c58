package util;

/**
 * Hands a result back to the player once it is ready.
 */
public interface PlayerProxy<T> {
    void onResult(T result);
}
