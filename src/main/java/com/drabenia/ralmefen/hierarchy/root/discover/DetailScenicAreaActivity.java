/*
 * Scenic area detail screen. It adds one extra network call after the base data load. It also
 * handles the favourite, all-hotspots and all-comments buttons with area-specific arguments.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabenia.ralmefen.R;

public class DetailScenicAreaActivity extends DetailScenicActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Issued after the base initData; the spot screen makes the same call but with 4 as the
        // last argument.
        net.call(service.saveXXX(null, id, 3, 1), 2036);
    }

    @Override
    public void onClick(View view) {
        // The base class runs first, so play and share still work here.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.collect_amounts: // 收藏
                favorite(1, 1);
                break;
            case R.id.to_all_hotspot: // 全部热门景点
                intent = new Intent(this, AllSpotActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.comment_amounts:
            case R.id.to_all_comment: // 全部评论
                intent = new Intent(this, AllCommentActivity.class);
                intent.putExtra("id", id);
                // Area comments use type 1; the spot screen passes 2.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

}
