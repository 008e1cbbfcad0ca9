// Stand-in for ExoPlayer 2 (r2.4) MediaSource, as the app's build named it here (z1.j_2 is the
// same type).
package app.model;

/**
 * Declares no members of its own, so an app.model.j_2 can be passed wherever a z1.j_2 is expected.
 */
public interface j_2 extends z1.j_2 {
}
