/*
 * Article variant of the detail screen. It hides the scenic summary, records a visit with request
 * code 2036 on every open, and, when the base class hands over the parsed detail through
 * fillSpecialData, shows the author, cover image and title and loads the content into the WebView.
 * onClick lets the base class handle its clicks first and then adds the comments, favorite and
 * share actions.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.oplatform.ShareActivity;

public class DetailArticleActivity extends DetailActivity {

    /**
     * Separate from the base class's jData, which it hides; only fillSpecialData sets it, and
     * share reads this copy.
     */
    JData jData;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        summarizeScenic.setVisibility(View.GONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Sent on every open, with a null user whether or not anyone is logged in. It is tagged
        // 2036 (the favourite's save uses 2038) and uses the same fType 5 as the article favourite.
        net.call(service.saveXXX(null, id, ARTICLE, 5), 2036);
    }

    @Override
    protected void fillSpecialData(JData jData) {
        this.jData = jData;
        // Shows the author row with the public name and a round avatar.
        fillAuthorLayour(jData.getDataInfo());
        Glide.with(this)
                .load(jData.getDataInfo().getCover())
                .asBitmap()
                .centerCrop()
                .into(topimg);
        title.setText(jData.getDataInfo().getTitle());
        // The content field is loaded as a page URL.
        webView.loadUrl(jData.getDataInfo().getContent());
    }

    private void fillAuthorLayour(JDataInfo dataInfo) {
        authorLayout.setVisibility(View.VISIBLE);
        authorName.setText(dataInfo.getPublic_name());
        Glide.with(this)
                .load(dataInfo.getIcon())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(authorHeader) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        authorHeader.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first (back, and the image and row taps once loaded); the cases below
        // are ones the base switch has no case for.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.to_all_comment:
            case R.id.comment_amounts:
                Intent intent2 = new Intent(this, AllCommentActivity.class);
                intent2.putExtra("id", id);
                intent2.putExtra("type", 4);
                startActivity(intent2);
                break;
            case R.id.collect_amounts:
                favorite(1, 5);
                break;
            case R.id.share:
                // Share does nothing until fillSpecialData has set this class's jData.
                if (jData == null) break;
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("shareTitle", jData.getDataInfo().getTitle());
                // The share text is the article digest followed by a fixed attribution suffix.
                intent.putExtra("shareText", jData.getDataInfo().getDigest() + "（分享自@示例应用）");
                intent.putExtra("shareWebImage", jData.getDataInfo().getShareImg());
                intent.putExtra("shareUrl", jData.getDataInfo().getShareUrl());
                intent.putExtra("shareAid", id);
                startActivity(intent);
                break;
        }
    }
}
