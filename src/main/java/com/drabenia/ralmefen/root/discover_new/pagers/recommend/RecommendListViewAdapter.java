/*
 * Adapter that draws every row from one layout holding both a banner block and a card block,
 * showing one of them by position. Row 0 shows the carousel built from banners plus a search entry
 * that opens SearchActivity; other rows bind the DBRecommend at the same index, so the item at
 * index 0 is never drawn as a card. The row count comes from recommends alone, so the caller must
 * keep a placeholder at index 0. ViewHolder caches each row's views in the view tag, and its
 * nested holder fills carousel pages through Glide.
 */
package com.drabenia.ralmefen.root.discover_new.pagers.recommend;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.root.discover_new.search.SearchActivity;

import java.util.List;

public class RecommendListViewAdapter extends BaseAdapter {

    Context context;
    List<JBanner> banners;
    List<DBRecommend> recommends;

    /**
     * One listener for all rows; it starts SearchActivity from the adapter's context.
     */
    View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(context, SearchActivity.class));
        }
    };


    public RecommendListViewAdapter(Context context, List<JBanner> banners, List<DBRecommend> recommends) {
        this.context = context;
        this.banners = banners;
        this.recommends = recommends;
    }


    @Override
    public int getCount() {
        // Banners add no rows of their own; an empty recommends list shows no banner either, since
        // the banner lives in row 0.
        return recommends.size();
    }


    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_discover_item1, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row carries the holder that the ViewHolder constructor stored with
            // setTag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Because rows are recycled, each branch sets the visibility of both blocks; skipping one
        // would leave a banner or card from the row's earlier use.
        if (position == 0) {
            viewHolder.bannerLayout.setLayoutParams(layoutParams());
            viewHolder.bannerLayout.setVisibility(View.VISIBLE);
            viewHolder.search.setOnClickListener(searchOnClickListener);
            viewHolder.cardView.setVisibility(View.GONE);
            // Pages are rebuilt from the current banners every time row 0 is drawn, so a
            // notifyDataSetChanged after banners change updates the carousel.
            viewHolder.useBanner(banners);

        } else {
            viewHolder.bannerLayout.setVisibility(View.GONE);
            viewHolder.cardView.setVisibility(View.VISIBLE);
            // Position indexes recommends directly, matching the fragment's click mapping.
            DBRecommend recommend = recommends.get(position);
            Glide.with(context)
                    .load(recommend.getCover())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(viewHolder.imageView);

            viewHolder.desc.setText(recommend.getDigest());
            viewHolder.title.setText(recommend.getTitle());
            viewHolder.time.setText(recommend.getPub_date());
            viewHolder.comment.setText(String.valueOf(recommend.getComments()));
            viewHolder.collect.setText(String.valueOf(recommend.getCollect()));
            viewHolder.attention.setText(String.valueOf(recommend.getPage_view()));
        }


        return convertView;
    }


    /**
     * Full screen width with height width*33/64; for a 1080-pixel screen that is 35640/64 =
     * 556.875, cut to 556 by integer division.
     */
    private RelativeLayout.LayoutParams layoutParams() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = width * 33 / 64;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        return layoutParams;
    }


    /**
     * Holds the row's view references, looked up once at inflation so reused rows skip
     * findViewById.
     */
    public static class ViewHolder {
        RelativeLayout bannerLayout;
        RelativeLayout search;
        ConvenientBanner convenientBanner;
        CardView cardView;
        ImageView imageView;
        TextView desc;
        TextView title;
        TextView time;
        TextView comment;
        TextView collect;
        TextView attention;

        ViewHolder(View view) {
            bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
            search = (RelativeLayout) view.findViewById(R.id.search);
            convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientbanner);
            cardView = (CardView) view.findViewById(R.id.cardview);
            imageView = (ImageView) view.findViewById(R.id.image);
            desc = (TextView) view.findViewById(R.id.desc);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            comment = (TextView) view.findViewById(R.id.comment);
            collect = (TextView) view.findViewById(R.id.collect);
            attention = (TextView) view.findViewById(R.id.attention);
            // Lets getView fetch the holder back from a recycled convertView.
            view.setTag(this);
        }

        /**
         * Gives the carousel the banners list with a factory that makes a new BannerImageHolder
         * per page, two indicator drawables and right-aligned indicators.
         */
        void useBanner(List<JBanner> banners) {
            convenientBanner
                    .setPages(
                            new CBViewHolderCreator<BannerImageHolder>() {
                                @Override
                                public BannerImageHolder createHolder() {
                                    return new BannerImageHolder();
                                }
                            },
                            banners
                    )

                    .setPageIndicator(new int[]{R.drawable.fragment_discover_pager_indicator_normal, R.drawable.fragment_discover_pager_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        }

        /**
         * createView makes one stretched ImageView kept in a field and UpdateUI loads into that
         * same view, so createView must run first on each holder.
         */
        static class BannerImageHolder implements Holder<JBanner> {
            private ImageView imageView;

            @Override
            public View createView(Context context) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            public void UpdateUI(Context context, int position, JBanner data) {
                // URL is a fixed prefix followed by getClientIcon; the head mipmap shows until the
                // image loads.
                Glide.with(context)
                        .load("http://images.example/" + data.getClientIcon())
                        .centerCrop()
                        .placeholder(R.mipmap.head)
                        .into(imageView);
            }
        }
    }

}
