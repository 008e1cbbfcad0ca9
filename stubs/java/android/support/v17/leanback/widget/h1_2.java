// Stand-in for leanback's SpeechRecognitionCallback (android.support.v17.leanback.widget), under the
// name the app calls it by. The app subclasses it with an empty body; the stand-in has no speech input.
package android.support.v17.leanback.widget;

public abstract class h1_2 {
}
