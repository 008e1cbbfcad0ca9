/*
 * Wraps TextClock so that whichever format setter is called, the text follows the device's 24-hour
 * setting: in 24-hour mode both setters write the 24-hour pattern, otherwise both write the
 * 12-hour pattern. Setter order matters, because the last call decides what is shown.
 */
package tv.ralnemex.android.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import java.util.Locale;

public class CustomTextClock extends TextClock {

    public CustomTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFormat12Hour(CharSequence format) {
        // A 12-hour pattern given while the device uses 24-hour time is stored as the 24-hour
        // pattern, so that is the one displayed.
        if (is24HourModeEnabled()) {
            super.setFormat24Hour(format);
        } else {
            super.setFormat12Hour(format);
        }
    }

    @Override
    public void setFormat24Hour(CharSequence format) {
        // In 12-hour mode the given pattern is ignored and the fixed "kk:mm" pattern (hours 1 to
        // 24) is written as the 12-hour format, replacing any earlier setFormat12Hour value.
        if (is24HourModeEnabled()) {
            super.setFormat24Hour(format);
        } else {
            super.setFormat12Hour("kk:mm");
        }
    }

    @Override
    public void setTextLocale(Locale locale) {
        super.setTextLocale(locale);
    }

}
