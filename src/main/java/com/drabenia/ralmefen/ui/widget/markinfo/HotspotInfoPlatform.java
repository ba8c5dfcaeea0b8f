/*
 * Builds the info card for a scenic spot: it inflates the card layout, then looks up the spot's
 * detail row in the in-memory database by the "scenicid" value of the given JSON. It fills in the
 * name, the thumbnail (host plus image path) and whether narration can play. The checkbox starts
 * and stops the shared Commentator, passing this object as its listener so that the end of
 * playback unchecks the box. Clicks on the name or image open the spot detail, the arrow shows or
 * hides the share and comment buttons, and those buttons open sharing or the comment list for the
 * same spot id.
 */
package com.drabenia.ralmefen.ui.widget.markinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabenia.ralmefen.AppConfig;
import com.drabenia.ralmefen.AppContext;
import com.drabenia.ralmefen.R;
import com.drabenia.ralmefen.oplatform.ShareActivity;
import com.drabenia.ralmefen.root.discover.NotableScenicDetailActivity;
import com.drabenia.ralmefen.root.map.json.ScenicDetailInfo;
import com.drabenia.ralmefen.ui.UIHelper;
import com.drabenia.ralmefen.ui.activity.CommentListActivity;
import com.drabenia.ralmefen.ui.widget.MapImageBitmapDisplayer;
import com.drabenia.ralmefen.util.audio.Commentator;

public class HotspotInfoPlatform implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        Commentator.OnCommentatorListener {


  private Context context;
  private DisplayImageOptions options;
  private Typeface face;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  private ImageView logoIV,click_iv,click_share,click_comment;
  private TextView nameTV;
  private CheckBox playCheckbox;
  private View view;
  // 记录展开状态 false 未展开，true 展开
  private boolean isShowed = false;


  private ScenicDetailInfo scenicDetailInfo;

  public HotspotInfoPlatform(Context mContext, JSONObject object) {
    this.context = mContext;
    // RGB_565 uses 2 bytes per pixel and has no alpha. Images are cached both in memory and on
    // disk.
    this.options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new MapImageBitmapDisplayer(20))
            .build();
    // The font is loaded before initView because initView applies it to the name view.
    this.face = Typeface.createFromAsset(mContext.getAssets(), "fonts/chineseround.ttf");
    initView();
    // The lookup runs after initView because it writes into the views. Any exception leaves
    // scenicDetailInfo null, and every click and play handler then does nothing.
    try {
      int hid = object.getInteger("scenicid");
      scenicDetailInfo = (ScenicDetailInfo) AppContext.getInstance().getMemdb().getTable(ScenicDetailInfo.class).queryBuilder()
              .where().eq("hid", hid).queryForFirst();
      if (scenicDetailInfo != null){
        nameTV.setText(scenicDetailInfo.getChs_name());
        imageLoader.displayImage(AppConfig.getHost()+scenicDetailInfo.getThumbImg(),logoIV, options);
        // With a null or empty audio path the checkbox is disabled, so playback cannot be started.
        if (scenicDetailInfo.getAudio() == null || scenicDetailInfo.getAudio().length() == 0){
          playCheckbox.setEnabled(false);
        }
      }
    } catch (Exception e) {

    }




  }

  private void initView(){
    view = LayoutInflater.from(context).inflate(R.layout.layout_spot_info_window,null);
    nameTV = (TextView) view.findViewById(R.id.name);
    logoIV = (ImageView) view.findViewById(R.id.big_head_iv);
    playCheckbox = (CheckBox) view.findViewById(R.id.play_checkbox);
    click_iv = (ImageView) view.findViewById(R.id.click_iv);
    click_share = (ImageView) view.findViewById(R.id.click_share);
    click_comment = (ImageView) view.findViewById(R.id.click_comment);

    playCheckbox.setOnCheckedChangeListener(this);
    click_iv.setOnClickListener(this);
    click_share.setOnClickListener(this);
    click_comment.setOnClickListener(this);

    logoIV.setOnClickListener(this);
    nameTV.setOnClickListener(this);

    nameTV.setTypeface(face);

  }

  public View getView() {
    return view;
  }

  /**
   * Stops narration so that it does not keep playing after the card is hidden.
   */
  public void hide() {
    Commentator.getInstance().stop();
    view.setVisibility(View.GONE);
  }

  public void onResume() {

  }


  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked){
      // Passing this as the listener lets onCompletion reset the checkbox when playback ends.
      if (scenicDetailInfo != null) Commentator.getInstance().play(scenicDetailInfo.getAudio(),scenicDetailInfo.getChs_name(),this);
    }else{
      Commentator.getInstance().stop();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.name:
      case R.id.big_head_iv:
        if (scenicDetailInfo != null) {
          Bundle bundle = new Bundle();
          bundle.putInt("NotableScenicId", scenicDetailInfo.getHid());
          // The context is cast to Activity here and for comments, so the card must be built with
          // an Activity context.
          UIHelper.startActivity((Activity) context, NotableScenicDetailActivity.class, bundle);
        }
        break;
      case R.id.click_iv:
        // Toggles between collapsed (down arrow, buttons gone) and expanded (up arrow, buttons
        // shown).
        if (isShowed) {
          click_iv.setImageResource(R.mipmap.scene_down);
          click_comment.setVisibility(View.GONE);
          click_share.setVisibility(View.GONE);
          isShowed = false;
        } else {
          click_iv.setImageResource(R.mipmap.scene_up);
          click_comment.setVisibility(View.VISIBLE);
          click_share.setVisibility(View.VISIBLE);
          isShowed = true;
        }
        break;
      case R.id.click_share:
        if (scenicDetailInfo != null) {
          String image = AppConfig.getHost() + scenicDetailInfo.getThumbImg();
          // The shared link is built from the host and the spot's hid, the same id used for
          // comments and details.
          String link = AppConfig.getHost() + "web/share!detail.action?hotId=" + scenicDetailInfo.getHid();
          if (image != null) {
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("shareTitle", scenicDetailInfo.getChs_name());
            intent.putExtra("shareText", scenicDetailInfo.getIntro()+"（分享自@示例应用）");
            intent.putExtra("shareWebImage", image);
            intent.putExtra("shareUrl", link);
            intent.putExtra("shareAid", scenicDetailInfo.getHid());
            context.startActivity(intent);
          }
        }
        break;
      case R.id.click_comment:
        if (scenicDetailInfo != null) {
          Bundle bundle = new Bundle();
          bundle.putInt("targetId", scenicDetailInfo.getHid());
          UIHelper.startActivity((Activity) context, CommentListActivity.class,bundle);
        }
        break;
    }
  }

    @Override
    public void onCompletion() {
        // Unchecking fires onCheckedChanged with false, which calls stop again and puts the box
        // back in its play state.
        playCheckbox.setChecked(false);
    }

    @Override
    public void onPeriod(long period) {

    }
}
