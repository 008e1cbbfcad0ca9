// Stand-in for ExoPlayer 2 (r2.4) TrackSelectionArray, handed to EventListener.b. No renderer
// selects tracks here, so it holds no selections.
package k2;

/**
 * Lacks the library's length field and get(index).
 */
public final class g_2 {

    public g_2() {
    }
}
