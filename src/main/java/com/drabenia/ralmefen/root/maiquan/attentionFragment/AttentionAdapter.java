/*
 * Adapts a list of provinces, each holding its followed scenic entries, to a sectioned list. Each
 * province becomes a section with a text header, and each entry becomes a row with a circular
 * thumbnail and a name. Section and row counts are read live from the shared list, so whoever
 * changes that list must call notifyDataSetChanged. Each row view is also tagged with its section
 * and position so a long-press listener can recover which entry was pressed.
 */
package com.drabenia.ralmefen.root.maiquan.attentionFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.ui.widget.listviewex.SectionedBaseAdapter;

import java.util.List;

public class AttentionAdapter extends SectionedBaseAdapter {

    /**
     * Caches the row's child views in the row's plain tag so a recycled row skips findViewById.
     */
    class ItemViewHolder{
        ImageView header;
        TextView title;
    }

    private Context context;
    private List<JAttentionProvince> attentionProvinces;
    /**
     * The list is kept by reference, not copied, so rows and counts always reflect the caller's
     * current data.
     */
    public AttentionAdapter(Context context,List<JAttentionProvince> attentionProvinces){
        this.context = context;
        this.attentionProvinces = attentionProvinces;
    }

    @Override
    public Object getItem(int section, int position) {
        return attentionProvinces.get(section).getAttentionScenics().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is only the position inside its section, so ids repeat across sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        return attentionProvinces.size();
    }

    @Override
    public int getCountForSection(int section) {
        return attentionProvinces.get(section).getAttentionScenics().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.maiquan_item1, parent, false);
            holder.header = (ImageView) convertView.findViewById(R.id.header);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        JAttentionScenic attentionScenic = attentionProvinces.get(section).getAttentionScenics().get(position);

        // Glide decodes the thumbnail as a center-cropped bitmap, and setResource is overridden to
        // show it through a circular drawable instead of the square bitmap.
        Glide.with(context).load(attentionScenic.getThumbImg()).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.header) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.header.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.title.setText(attentionScenic.getName());

        // These keyed tags are separate from the holder tag and are rewritten on every bind, so a
        // recycled row reports its current place; for example, the third row of the second section
        // reports 1 and 2.
        convertView.setTag(R.integer.section, section);
        convertView.setTag(R.integer.item, position);

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The header layout's root must itself be a TextView, because the view is cast
            // directly when the province name is set.
            convertView = LayoutInflater.from(context).inflate(R.layout.maiquan_header_item, parent, false);
        }
        ((TextView) convertView).setText(attentionProvinces.get(section).getProvince());

        return convertView;
    }
}
