// Stand-in for ExoPlayer 2 (r2.4) DefaultTrackSelector: keeps the parameters it is given.
package k2;

public class c_2 {

    private Parameters parameters = new Parameters(null, null);

    public c_2(a_2.a_3 trackSelectionFactory) {
    }

    /** getParameters() */
    public Parameters c() {
        return parameters;
    }

    /** setParameters(parameters) */
    public void h(Parameters parameters) {
        // The parameters are only stored, whereas the library also invalidates its current
        // selections when they change.
        this.parameters = parameters;
    }

    /** DefaultTrackSelector.Parameters (a type the app never names). */
    public static final class Parameters {

        public final String preferredAudioLanguage;
        public final String preferredTextLanguage;

        private Parameters(String preferredAudioLanguage, String preferredTextLanguage) {
            this.preferredAudioLanguage = preferredAudioLanguage;
            this.preferredTextLanguage = preferredTextLanguage;
        }

        /** withPreferredAudioLanguage */
        public Parameters a(String language) {
            return new Parameters(language, preferredTextLanguage);
        }

        /** withPreferredTextLanguage */
        public Parameters b(String language) {
            return new Parameters(preferredAudioLanguage, language);
        }
    }
}
