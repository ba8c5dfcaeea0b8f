/*
 * Scenic spot detail screen, the one that hotspot tiles open. It trims the scenic layout and
 * handles the favourite, all-hotspots and all-comments buttons with spot-specific arguments.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabenia.ralmefen.R;

public class DetailScenicSpotActivity extends DetailScenicActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Must follow super.initViews, which makes the price and opening-time rows visible. The
        // spot screen then hides both, plus the scenic summary.
        priceLayout.setVisibility(View.GONE);
        opentimeLayout.setVisibility(View.GONE);
        summarizeScenic.setVisibility(View.GONE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Same call as the area screen, but with 4 as the last argument, matching favorite(1, 4)
        // below.
        net.call(service.saveXXX(null, id, 3, 4), 2036);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.collect_amounts: // 收藏
                favorite(1, 4);
                break;
            case R.id.to_all_hotspot: // 全部热门景点
                startActivity(new Intent(this, AllSpotActivity.class).putExtra("id", id));
                break;
            case R.id.comment_amounts:
            case R.id.to_all_comment: // 全部评论
                Intent allComment = new Intent(this, AllCommentActivity.class);
                allComment.putExtra("id", id);
                // Spot comments use type 2, where the area screen uses 1.
                allComment.putExtra("type", 2);
                startActivity(allComment);
                break;
        }
    }

}
