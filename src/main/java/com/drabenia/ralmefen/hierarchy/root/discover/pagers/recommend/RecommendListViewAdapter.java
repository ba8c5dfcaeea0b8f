/*
 * Renders the recommendation list from one item layout that holds both a banner section and a card
 * section. It shows one section and hides the other depending on position: row 0 is the banner,
 * and rows from 1 on draw DBRecommend entries. The row count comes from recommends alone, which
 * includes the placeholder at index 0. ViewHolder caches each row's views in the row's tag.
 * useBanner feeds the shared banners list to a ConvenientBanner whose pages are drawn by
 * BannerImageHolder.
 */
package com.drabenia.ralmefen.hierarchy.root.discover.pagers.recommend;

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
import com.drabenia.ralmefen.hierarchy.root.discover.search.SearchActivity;

import java.util.List;

public class RecommendListViewAdapter extends BaseAdapter {

    Context context;

    List<JBanner> banners;

    List<DBRecommend> recommends;

    public RecommendListViewAdapter(Context context, List<JBanner> bannerList, List<DBRecommend> recommends) {
        this.context = context;
        this.banners = bannerList;
        this.recommends = recommends;
    }

    @Override
    public int getCount() {
        // Example: five stored recommendations plus the placeholder give six rows, one banner and
        // five cards. If recommends is empty, not even the banner row is shown.
        return recommends.size();
    }

    @Override
    public Object getItem(int i) {
        return recommends.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as its id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A new row creates its ViewHolder, which stores itself as the view's tag. A recycled row
        // gets its holder back from that tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_discover_item1, parent, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The first row shows the banner, the rest show recommendation cards
        if (position == 0) {
            // Both branches set the visibility of both sections, because a recycled view may last
            // have shown the other kind of row.
            holder.bannerLayout.setLayoutParams(layoutParams());
            holder.bannerLayout.setVisibility(View.VISIBLE);
            holder.search.setOnClickListener(searchOnClickListener);
            holder.cardView.setVisibility(View.GONE);
            // This runs on every bind of row 0, so once banners is filled and notifyDataSetChanged
            // is called, the banner pages are set again from the updated list.
            holder.useBanner(banners);
        } else {
            holder.bannerLayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            DBRecommend recommend = recommends.get(position);
            // Loads the cover as a centre-cropped bitmap and shows a placeholder image until it
            // arrives.
            Glide.with(context).load(recommend.getCover()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher2).into(holder.imageView);
            holder.desc.setText(recommend.getDigest());
            holder.title.setText(recommend.getTitle());
            holder.time.setText(recommend.getPub_date());
            // String.valueOf keeps the counters as text. If these are int values, passing them
            // straight to setText would look them up as string resource ids.
            holder.comment.setText(String.valueOf(recommend.getComments()));
            holder.collect.setText(String.valueOf(recommend.getCollect()));
            holder.attention.setText(String.valueOf(recommend.getPage_view()));
        }

        return view;
    }

    // Banner尺寸设定
    private RelativeLayout.LayoutParams layoutParams() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        // Multiplying before dividing keeps precision. On a 1080 px wide screen, 1080 * 33 / 64
        // gives 556 px, whereas 1080 / 64 * 33 would give 528.
        int relHeight = screenWidth * 33 / 64; // 按比例缩小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, relHeight);
        return layoutParams;
    }

    /**
     * A single listener, shared by every bind of the banner row, that starts SearchActivity from
     * the adapter's context.
     */
    View.OnClickListener searchOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            context.startActivity(new Intent(context, SearchActivity.class));
        }
    };

    /**
     * Holds the views looked up once per inflated row, so rebinding skips repeated findViewById
     * calls.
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
            view.setTag(this);
        }

        /**
         * Each banner page gets a fresh BannerImageHolder. The indicator uses a normal and a
         * focused drawable and is aligned to the right.
         */
        void useBanner(List<JBanner> banners) {
            convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder();
                }
            }, banners).setPageIndicator(
                    new int[]{R.drawable.fragment_discover_pager_indicator_normal, R.drawable.fragment_discover_pager_indicator_focus})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        }

        /**
         * createView must run before UpdateUI on the same holder, because UpdateUI loads into the
         * image view that createView stored.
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
                // The image address is a fixed base string followed by the banner's client icon
                // value.
                Glide.with(context).load("http://images.example/" + data.getClientIcon()).centerCrop().placeholder(R.mipmap.head).into(imageView);
            }
        }
    }
}
