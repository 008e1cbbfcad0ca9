/*
 * Callback interface that the home screen's adapters use to open overlays, start live playback and
 * load episodes or their links, without depending on the hosting activity's class.
 */
package requests;

/**
 * What the home screen's adapters ask of the activity that hosts them (Main_Menu).
 */
public interface ContentCallbacks {
    void loadPersonaOverlay(String artist, String imurl);

    void livePlay(Integer idcat, Integer idchannel);

    void loadEpisodesLinks(Integer episodeid, Integer seasonid, String etiqueta);

    void loadEpisodes(Integer serieid, Integer temporada, Integer selectedex);

    void loadVodOverlay(Integer contentid, Integer contenttype);
}
