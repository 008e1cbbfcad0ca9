package app.adapter;

import android.view.View;

/**
 * Click listener that looks up the event by position when clicked.
 */
public class EventClickListener implements View.OnClickListener {

    public final int position;
    public final EventAdapter owner;

    public EventClickListener(EventAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position must still index owner.events at click time. The event's contentId is passed
        // with the constant 3.
        owner.host.livePlay(owner.events.get(position).contentId, 3);
    }

}
