package app.handlers;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.liveplayer;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows whether the focused button adds the current channel to favorites or removes it.
 */
public class FavoriteFocusListener implements View.OnFocusChangeListener {

    public final liveplayer player;
    public final TextView label;

    public FavoriteFocusListener(liveplayer player, TextView label) {
        this.player = player;
        this.label = label;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            // The label reads "remove" only when the current channel's channelId is in the array
            // saved under fc().
            if (player.prefs.contains(player.fc())) {
                // Parse the saved JSON favorites array back into Java strings
                ArrayList<String> jsonArrList = new ArrayList<>();
                try {
                    // The default "[]" yields an empty list.
                    String prefs = player.prefs.getString(player.fc(), "[]");
                    JSONTokener x = new JSONTokener(prefs);
                    ArrayList<Object> jsonArr = new ArrayList<>();
                    // The text must start with '['. Between values, ',' or ';' is accepted and ']'
                    // ends the array; any other separator throws.
                    if (x.nextClean() != '[') {
                        throw x.syntaxError("A JSONArray text must start with '['");
                    }
                    if (x.nextClean() != ']') {
                        do {
                            x.back();
                            char first = x.nextClean();
                            x.back();
                            // A ',' where a value is expected stores JSONObject.NULL instead of reading a
                            // value.
                            jsonArr.add(first == ',' ? JSONObject.NULL : x.nextValue());
                            char separator = x.nextClean();
                            if (separator != ',' && separator != ';') {
                                if (separator != ']') {
                                    throw x.syntaxError("Expected a ',' or ']'");
                                }
                                break;
                            }
                        } while (x.nextClean() != ']');
                    }
                    // Elements are kept as toString() text, so ids compare with
                    // channelId.toString() as decimal strings.
                    for (int i = 0; i < jsonArr.size(); i++) {
                        Object x2;
                        if (i >= 0 && i < jsonArr.size()) {
                            x2 = jsonArr.get(i);
                        } else {
                            x2 = null;
                        }
                        Object o = x2;
                        if (o == null) {
                            throw new JSONException("JSONArray[" + i + "] not found.");
                        }
                        jsonArrList.add(o.toString());
                    }
                } catch (JSONException f) {
                    f.printStackTrace();
                }

                // If current channel is in the favorites list -> label reads "remove"
                if (jsonArrList.contains(player.channels.get(player.channelIndex).channelId.toString())) {
                    label.setText(R.string.removefromfavorites);
                } else {
                    label.setText(R.string.addtofavorites);
                }
            } else {
                label.setText(R.string.addtofavorites);
            }
        }
    }
}
