package audio;

/**
 * The marker listener under the name TrimActivity implements.
 */
public interface MarkerListener extends listeners.MarkerListener {
}
