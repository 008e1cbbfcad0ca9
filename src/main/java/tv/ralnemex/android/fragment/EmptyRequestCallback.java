package tv.ralnemex.android.fragment;

import e0.o_2;
import e0.q_2;

/**
 * Error callback that ignores every error. The owner argument is not kept.
 */
public class EmptyRequestCallback implements o_2.a_2 {

	public EmptyRequestCallback(final Mainfragment.ContentClickListener owner) {}

	@Override
	public void a(q_2 error) {}
}
