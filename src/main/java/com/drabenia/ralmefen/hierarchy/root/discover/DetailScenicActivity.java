/*
 * Shows one scenic entry in the shared detail layout and controls its audio narration through the
 * Commentator singleton. fillSpecialData receives the loaded JData, fills the views, and keeps the
 * data in jData. onResume, the play button and the share button all read that stored data. The
 * play icon is set to play or pause by comparing the entry's name with the track Commentator
 * reports. This happens after filling, on every resume, on each tap, and when playback completes.
 * The listener is bound in onResume and unbound in onPause, and the hotspot rows become a grid of
 * tappable images that open the spot detail screen.
 */
package com.drabenia.ralmefen.hierarchy.root.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.oplatform.ShareActivity;
import com.drabenia.ralmefen.ui.widget.SquareImage;
import com.drabenia.ralmefen.util.audio.Commentator;

import java.util.List;

public class DetailScenicActivity extends DetailActivity implements
        Commentator.OnCommentatorListener {

    /**
     * Null until fillSpecialData runs; onResume and the share branch check for this, because both
     * read the entry's info.
     */
    private JData jData;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The base layout is shared with other detail types; scenic entries show the location,
        // price and opening-time rows, and DetailScenicSpotActivity hides two of them again after
        // this call.
        locationLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        opentimeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void fillSpecialData(final JData jData) {
        this.jData = jData;

        // thumbImg already carries the host prefix added by JDataInfo's setter, so Glide gets an
        // absolute address.
        Glide.with(this).load(jData.getDataInfo().getThumbImg()).asBitmap().centerCrop()
                .into(topimg);
        fillHotspotImages(jData.getHotspots());
        fillPlayLayout(jData.getDataInfo());

        title.setText(jData.getDataInfo().getName());
        webView.loadDataWithBaseURL("fake://not/needed", jData.getDataInfo().getDescription(),
                "text/html", "utf-8", "");
        location.setText(jData.getDataInfo().getAddress());
        price.setText(jData.getDataInfo().getPrice());
        opentime.setText(jData.getDataInfo().getOpentime());

        // If the narration already playing belongs to this entry (matched by name), the icon
        // switches to pause; otherwise the layout's icon is left unchanged.
        if (Commentator.getInstance().isPlaying()
                && Commentator.getInstance().getName().equals(jData.getDataInfo().getName())) {
            playButton.setImageResource(R.drawable.svg_a_pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have finished or moved to another entry while the screen was hidden, so the
        // icon is recomputed from Commentator's current state; this is skipped until data has
        // loaded.
        if (jData != null) {
            if (Commentator.getInstance().isPlaying()
                    && Commentator.getInstance().getName().equals(jData.getDataInfo().getName())) {
                playButton.setImageResource(R.drawable.svg_a_pause);
            } else {
                playButton.setImageResource(R.drawable.svg_a_play);
            }
        }
        // Pairs with the unbind in onPause, so completion callbacks reach this screen only between
        // resume and pause.
        Commentator.getInstance().bindCommentatorListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Commentator.getInstance().unbindCommentatorListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the shared views first; this switch adds the play and share
        // buttons.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.play_button:
                // State 0 starts this entry's audio. State 1 resumes the current track only if it
                // is this entry's.
                if (Commentator.getInstance().getState() == Commentator.IDLE) {
                    Commentator.getInstance().play(jData.getDataInfo().getAudio(),
                            jData.getDataInfo().getName(), null);
                    playButton.setImageResource(R.drawable.svg_a_pause);
                } else if (Commentator.getInstance().getState() == Commentator.PASUED
                        && Commentator.getInstance().getName().equals(jData.getDataInfo().getName())) {
                    Commentator.getInstance().resume();
                    playButton.setImageResource(R.drawable.svg_a_pause);
                } else {
                    // Otherwise, the same name toggles to pause, and a different name
                    // switches playback to this entry.
                    if (Commentator.getInstance().getName()
                            .equals(jData.getDataInfo().getName())) {
                        Commentator.getInstance().pause();
                        playButton.setImageResource(R.drawable.svg_a_play);
                    } else {
                        Commentator.getInstance().play(jData.getDataInfo().getAudio(),
                                jData.getDataInfo().getName(), null);
                        playButton.setImageResource(R.drawable.svg_a_pause);
                    }
                }
                break;
            case R.id.share:
                if (jData == null) {
                    break;
                }
                // Extras for ShareActivity are the name as title, the intro plus a fixed
                // attribution suffix as text, and the host-prefixed share image. The link is built
                // from the fixed host with hotId set to this screen's id.
                Intent share = new Intent(DetailScenicActivity.this, ShareActivity.class);
                share.putExtra("shareTitle", jData.getDataInfo().getName());
                share.putExtra("shareText", jData.getDataInfo().getIntro() + "（分享自@示例导览）");
                share.putExtra("shareWebImage",
                        jData.getDataInfo().getShareImg());
                share.putExtra(
                        "shareUrl",
                        String.format("%sweb/share!detail.action?hotId=%d", "http://tour.example/", id));
                share.putExtra("shareAid", id);
                startActivity(share);
                break;
        }
    }

    private void fillPlayLayout(JDataInfo datainfo) {
        playLayout.setVisibility(View.VISIBLE);
        // The hit count is formatted with %d and followed by a fixed unit character, e.g. 305 hits
        // shows as 305 and that character.
        hits.setText(String.format("%d人", datainfo.getHits()));
    }

    private void fillHotspotImages(JHotspots jHotspots) {
        // Hotspots may be absent from the response, and an empty row list also leaves the
        // container hidden.
        if (jHotspots == null) {
            return;
        }

        List<JHotspotRow> hotspot = jHotspots.getRows();
        if (hotspot.size() <= 0) {
            return;
        }

        hotspotContainer.setVisibility(View.VISIBLE);
        // Two columns for 1, 2 or 4 items, three otherwise; amount is the last line index, e.g. 5
        // items give width 3 and amount (5-1)/3 = 1, so two lines holding indices 0-2 and 3-4.
        int width = hotspot.size() == 1 || hotspot.size() == 2 || hotspot.size() == 4 ? 2 : 3;
        for (int line = 0, amount = (hotspot.size() - 1) / width; line <= amount; line++) {
            LinearLayout itemLine = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.fragment_discover_hotspot_line_container, null);
            for (int i = 0; i < width; i++) {
                int index = line * width + i;
                if (index == hotspot.size()) {
                    break;
                }
                // Children are cast to SquareImage by position, so the inflated line layout must
                // hold at least width of them.
                SquareImage item = (SquareImage) itemLine.getChildAt(i);
                // The row rides on the view's tag, so the listener reads it back from the view it
                // receives.
                item.setTag(R.integer.object, hotspot.get(index));
                item.setVisibility(View.VISIBLE);
                item.setText(hotspot.get(index).getName());
                Glide.with(this).load(hotspot.get(index).getThumbImg()).asBitmap().centerCrop()
                        .into(item);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JHotspotRow jHotspotRow = (JHotspotRow) view.getTag(R.integer.object);
                        Intent detailIntent = new Intent(DetailScenicActivity.this,
                                DetailScenicSpotActivity.class);
                        detailIntent.putExtra("id", jHotspotRow.getId());
                        // Hotspot tiles open the spot screen with type 2.
                        detailIntent.putExtra("type", 2);
                        startActivity(detailIntent);
                    }
                });
            }
            hotspotItemContainer.addView(itemLine);
        }
        // Shown with the server's total only when it exceeds the rows returned, e.g. total 12 with
        // 6 rows shows 12, while total 6 hides the link.
        if (jHotspots.getTotal() - hotspot.size() > 0) {
            toAllHotspot.setText(String.format("查看全部%d个热门景点", jHotspots.getTotal()));
        } else {
            toAllHotspot.setVisibility(View.GONE);
        }
    }

    /**
     * onReady and onPeriod make no UI change on this screen.
     */
    @Override
    public void onReady(String name, long duration) {

    }

    @Override
    public void onPeriod(long period) {
    }

    @Override
    public void onCompletion(Bundle msg) {
        // No name check here, so any finished track resets this screen's button to play.
        playButton.setImageResource(R.drawable.svg_a_play);
    }
}
