package player;

/**
 * Told by the host's login manager when the user signs in or out.
 */
public interface LoginStateChangedListener {
    void onLoginStateChanged();
}
