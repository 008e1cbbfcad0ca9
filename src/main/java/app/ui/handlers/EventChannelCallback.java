package app.ui.handlers;

import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.adapter.EventAdapter;
import model.Channel;
import com.android.volley.Response;
import tv.ralnemex.android.fragment.Mainfragment;
import y2.b;
import y2.c_2;

public class EventChannelCallback implements Response.Listener {

    public final Mainfragment fragment;
    public final ArrayList items;
    public final EventAdapter adapter;
    public final RelativeLayout layout;

    public EventChannelCallback(Mainfragment fragment,
                             ArrayList items,
                             EventAdapter adapter,
                             RelativeLayout layout) {
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onResponse(Object rawResponse) {
        String response = (String) rawResponse;
        try {
            c_2 json = new c_2(response);

            Channel channel = new Channel();
            channel.type = 1;
            channel.logo = fragment.gu() + "/c/" + json.l("poster", "");
            channel.name = json.l("titulo", "");
            channel.contentId = json.j("id", 0);
            channel.url = json.l("url", "");

            items.add(channel);
            adapter.notifyDataSetChanged();
            layout.requestFocus();

        } catch (b e) {
            e.printStackTrace();
        }
    }
}
