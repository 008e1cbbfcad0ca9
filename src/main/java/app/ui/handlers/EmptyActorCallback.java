package app.ui.handlers;

import e0.o_2;
import e0.q_2;
import tv.ralnemex.android.fragment.Mainfragment;

public class EmptyActorCallback implements o_2.a_2 {
    public EmptyActorCallback(Mainfragment p){}
    @Override
    public void a(q_2 error) {
    }
}
