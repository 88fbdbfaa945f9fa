/*
 * Feeds the navigation list with one row per configured module, showing each module's name and an
 * icon read from the app assets. The module list is copied once from the loaded configuration in
 * the constructor, in the map's iteration order, so an existing adapter does not see later
 * configuration changes. Rows are recycled through a ViewHolder kept in the view's tag, so child
 * views are looked up only when a row is first inflated.
 */
package com.cyvotia.app393485.n;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app393485.R;
import com.cyvotia.app393485.SystemManager;
import com.cyvotia.app393485.e.ErrorReporter;
import com.cyvotia.app393485.p.SectionEntry;
import com.cyvotia.app393485.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Snapshot of the configuration's module values. Position N is the Nth module in map order,
     * and SectionClickListener builds its list the same way so that positions match.
     */
    private List items;

    public SectionAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = new ArrayList(SystemManager.getInstance().getFileManager().getConfig().getModules().values());
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, since entries carry no id of their own.
        return position;
    }

    @Override
    public final View getView(int position, View _convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View convertView = _convertView;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a holder; otherwise the holder saved earlier is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.sectionIcon);
            holder.title = (TextView) convertView.findViewById(R.id.sectionName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SectionEntry section = (SectionEntry) items.get(position);
        holder.title.setText(section.getName());
        if (section.getIconName() != null) {
            InputStream is = null;
            try {
                is = activity.getAssets().open("tabbar_images/" + section.getIconName());
                Bitmap iconBitmap = BitmapFactory.decodeStream(is);
                holder.icon.setImageBitmap(iconBitmap);
            } catch (IOException e) {
                ErrorReporter.report(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
        } else {
            // Clearing the drawable keeps a recycled row from showing the icon of the module it
            // was last bound to.
            holder.icon.setImageDrawable(null);
        }
        convertView.setTag(holder);
        return convertView;
    }
}
