/*
 * Backs a ListView or similar with one of four kinds of rows, chosen once by viewType: menu items
 * (0 and 1, same layout and binding), categories (2) and play links (any other value). The items
 * list is raw, so each getView branch casts its elements to MenuItem, Category or PlayLink, and a
 * list of the wrong type throws ClassCastException at bind time. The inflater is created on first
 * use and shared by every branch.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import model.Category;
import model.MenuItem;
import model.PlayLink;
import tv.ralnemex.android.R;

public class MenuCategoryLinkAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Raw list whose element type must match viewType: MenuItem for 0 and 1, Category for 2,
     * PlayLink otherwise.
     */
    public ArrayList items;
    /**
     * Set lazily inside getView, the first time any branch needs it.
     */
    public LayoutInflater inflater;
    // 0 and 1: menu items, 2: categories, any other value: play links
    public final int viewType;

    public MenuCategoryLinkAdapter(Activity activity, ArrayList items, int viewType) {
        this.viewType = viewType;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Each branch returns the list size, so the count does not depend on viewType.
        switch (viewType) {
            case 0:
                return items.size();
            case 1:
                return items.size();
            case 2:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Each branch returns the raw element at the position; callers cast it themselves.
        switch (viewType) {
            case 0:
                return items.get(position);
            case 1:
                return items.get(position);
            case 2:
                return items.get(position);
            default:
                return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id for every viewType.
        switch (viewType){
            case 0:
                return position;
            case 1:
                return position;
            case 2:
                return position;
        }
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The branch decides which layout to inflate and how to bind. A recycled convertView is
        // reused only when it came from this adapter, so its layout matches.
        switch (viewType){
            case 0:
                if (inflater == null)
                    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.menu_item, null);
                // Menu rows, and their labels, are at least 80 px tall.
                convertView.setMinimumHeight(80);
                TextView menuLabel = (TextView) convertView.findViewById(R.id.menu_label);
                menuLabel.setMinimumHeight(80);
                ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
                MenuItem menuItem = (MenuItem) items.get(position);
                // The menu icon is loaded asynchronously by Picasso from the item's icon URL.
                Picasso.with(convertView.getContext()).load(menuItem.iconUrl).into(menuIcon);
                // Concatenating with "" turns any title into a String, and a null title prints as
                // "null".
                menuLabel.setText("" + menuItem.title);
                break;
            case 1:
                if (inflater == null)
                    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.menu_item, null);
                convertView.setMinimumHeight(80);
                TextView submenuLabel = (TextView) convertView.findViewById(R.id.menu_label);
                submenuLabel.setMinimumHeight(80);
                ImageView submenuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
                MenuItem submenuItem = (MenuItem) items.get(position);
                Picasso.with(convertView.getContext()).load(submenuItem.iconUrl).into(submenuIcon);
                submenuLabel.setText("" + submenuItem.title);
                break;
            case 2:
                if (inflater == null)
                    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.categoria_item, null);
                TextView categoryName = (TextView) convertView.findViewById(R.id.catname);
                // A category row reads as name followed by its count in brackets, for example
                // "Drama (12)".
                categoryName.setText(((Category)items.get(position)).name + " (" + ((Category)items.get(position)).count + ")");
                break;
            // Each other viewType value binds play links, showing the label and bitrate as text.
            default:
                if (inflater == null)
                    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.link_item, null);
                TextView linkLabel1 = (TextView) convertView.findViewById(R.id.link_label);
                TextView linkBitrate1 = (TextView) convertView.findViewById(R.id.link_bitrate);
                linkLabel1.setText("" + ((PlayLink)items.get(position)).label);
                linkBitrate1.setText("" + ((PlayLink)items.get(position)).bitrate);
        }
        return convertView;

    }
}
