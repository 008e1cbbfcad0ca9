/*
 * When Picasso finishes loading into imageView, copies that view's drawable onto
 * Main_Menu.topimage as its background; load errors are ignored.
 */
package tv.ralnemex.android.fragment;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

import tv.ralnemex.android.ui.Main_Menu;

public class PosterLoadCallback implements Callback {

	public final ImageView imageView;

	public PosterLoadCallback(final Mainfragment.ItemSelectedListener owner, final ImageView imageView) {

		this.imageView = imageView;
	}


	@Override
	public void onSuccess() {

		Main_Menu.topimage.setBackgroundDrawable(imageView.getDrawable());
	}


	@Override
	public void onError() {}
}
