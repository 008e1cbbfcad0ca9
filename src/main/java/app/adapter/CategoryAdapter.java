/*
 * Supplies one list row per Category2 in the given list, reusing a recycled row when one is
 * offered and inflating categorias_item otherwise. getView fills the row's name and description
 * from the category at that position, and the position itself serves as the item id.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import model.Category2;
import tv.ralnemex.android.R;
import tv.ralnemex.android.ui.Activity_Live;

public class CategoryAdapter extends BaseAdapter {
	
	public Activity activity;
	public ArrayList<Category2> categories;
	public LayoutInflater inflater=null;


	public CategoryAdapter(Activity_Live activity, ArrayList<Category2> categories) {
		this.activity = activity;
		this.categories = categories;
		 activity.getSharedPreferences(
			      "UserData", Activity.MODE_PRIVATE);
	}
	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {//created for each visible item
		View vi = convertView; //convertView reuse an existing View
		// The inflater is looked up from the activity on the first getView call and kept for every
		// later row.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			vi = inflater.inflate(R.layout.categorias_item, null);

		TextView txtname = (TextView) vi.findViewById(R.id.cattextname);
		TextView txtdesc = (TextView) vi.findViewById(R.id.cattextdesc);
		
		Category2 category = categories.get(position);
		// Setting all values in listview
		txtdesc.setText(category.f);

		// A positive d shows a alone in bold, while zero or below appends e in parentheses, so a
		// of Films with e of 8 reads "Films (8)". Both branches set the typeface because a
		// recycled row may still carry the other style.
		if (category.d>0) {
			txtname.setTypeface(null, Typeface.BOLD);
			txtname.setText(category.a);
		} else { 
			txtname.setTypeface(null, Typeface.NORMAL);
			txtname.setText(category.a + " ("+category.e+")");
		}
		return vi;
	}
}
