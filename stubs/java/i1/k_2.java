// Stand-in for ExoPlayer 2 (r2.4) Format: the two values the app reads.
package i1;

public class k_2 {

    /** sampleMimeType */
    public final String g;
    /** language */
    public final String z;

    private k_2(String sampleMimeType, String language) {
        this.g = sampleMimeType;
        this.z = language;
    }

    /**
     * createTextSampleFormat(id, sampleMimeType, codecs, bitrate, selectionFlags, language,
     * drmInitData). Only the mime type and the language are kept.
     */
    public static k_2 k(String id, String sampleMimeType, String codecs, int bitrate,
            int selectionFlags, String language, Object drmInitData) {
        return new k_2(sampleMimeType, language);
    }
}
