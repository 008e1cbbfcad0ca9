// Stand-in for leanback's SearchBar (android.support.v17.leanback.widget): a RelativeLayout with the
// ids the app looks up, lb_search_bar itself, the query editor lb_search_text_editor and the speech orb
// lb_search_bar_speech_orb (left of the editor). A query is submitted from the editor (IME action or
// Enter); the search fragment (app.p_2) listens to the editor. There is no speech input.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.ralnemex.android.R;

public class SearchBar extends RelativeLayout {

    public final EditText editor;

    /**
     * Only the Context constructor exists; leanback's SearchBar also has the AttributeSet ones
     * that layout inflation needs, so this bar can only be built in code.
     */
    public SearchBar(Context context) {
        super(context);
        setId(R.id.lb_search_bar);
        editor = new EditText(context);
        editor.setId(R.id.lb_search_text_editor);
        editor.setSingleLine(true);
        editor.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ImageView orb = new ImageView(context);
        orb.setId(R.id.lb_search_bar_speech_orb);
        orb.setImageResource(android.R.drawable.ic_btn_speak_now);
        orb.setFocusable(true);
        orb.setFocusableInTouchMode(true);
        LayoutParams orbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        orbParams.addRule(ALIGN_PARENT_START);
        orbParams.addRule(CENTER_VERTICAL);
        LayoutParams editorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editorParams.addRule(END_OF, R.id.lb_search_bar_speech_orb);
        // The editor comes first, so requestFocus() on the bar gives it the focus.
        addView(editor, editorParams);
        addView(orb, orbParams);
    }

    public void setSearchQuery(String query) {
        editor.setText(query);
        editor.setSelection(query.length());
    }

    // No speech input in the stand-in: the callback and the recognizer are not used.
    public void setSpeechRecognitionCallback(h1_2 callback) {
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
    }
}
