package listeners;

/**
 * Listener of a marker view. The marker calls its owner's fields and methods directly, so the
 * interface has no methods of its own.
 */
public interface MarkerListener {
}
