/*
 * Credit ranking adapter for BaseQuickAdapter. For each User row it shows a medal image for the
 * first three layout positions and a 1-based number for the rest, a rounded avatar loaded through
 * Universal Image Loader, and the name, organisation and total credits. Before loading,
 * CommunicationImpl turns the avatar path into a full address; an empty path loads null so the
 * placeholder shows.
 */
package com.cyrevo.snimay.adapter;

import android.content.Context;
import android.enhance.sdk.utils.StringUtil;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.CommunicationImpl;
import com.cyrevo.snimay.entity.userinfo.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/***
 * 学员学分排行适配器
 */
public class BestUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    private Context mContext;
    // 前三名排行信息图片
    private int[] hotRankIndexImgRes = new int[]{
        R.mipmap.hot_rank_index_1,
        R.mipmap.hot_rank_index_2,
        R.mipmap.hot_rank_index_3
    };
    // 图片缓存
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().
            cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.mipmap.user_head_portrait)
            .showImageForEmptyUri(R.mipmap.user_head_portrait)
            .showImageOnFail(R.mipmap.user_head_portrait)
            .displayer(new RoundedBitmapDisplayer(90))// 设置为是否为圆形、矩形
            .build();


    /**
     * 构造适配器，填充数据域
     *
     * @param data 数据
     */
    public BestUserAdapter(@Nullable List<User> data, Context context) {
        super(R.layout.hot_rank_user_item_more, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        // The rank comes only from the layout position, so the list must already be sorted by
        // credit.
        int position = helper.getLayoutPosition();
        // 处理名次
        if (position < 3) {
            helper.setBackgroundRes(R.id.hotRankIndexImgId, hotRankIndexImgRes[position]);
            helper.setVisible(R.id.hotRankIndexImgId, true);
            helper.setVisible(R.id.hotRankIndexTextId, false);
        } else {
            helper.setVisible(R.id.hotRankIndexImgId, false);
            helper.setVisible(R.id.hotRankIndexTextId, true);
            // Example: position 3 shows "4", because positions 0 to 2 use the medal images.
            helper.setText(R.id.hotRankIndexTextId, String.valueOf(position + 1));
        }

        // 设置用户信息
        if (!StringUtil.isNullOrEmpty(item.getImg())) {
            ImageLoader.getInstance().displayImage(
                    CommunicationImpl.getInstance().adapteWebUrl(item.getImg()), (ImageView)helper.getView(R.id.
                            userImgViewId), displayImageOptions);
        } else {
            // Passing null still runs a load, so the empty-URI placeholder replaces any avatar
            // left in a recycled row.
            ImageLoader.getInstance().displayImage(null, (ImageView) helper.getView(R.id.userImgViewId),
                    displayImageOptions);
        }
        helper.setText(R.id.userNameTextViewId, StringUtil.replaceNullToHg(item.getUsername()));
        helper.setText(R.id.orgNameTextViewId, StringUtil.replaceNullToHg(item.getOrgname()));
        // The total credits fill the creditCount format string.
        helper.setText(R.id.creditTextViewId,
                StringUtil.getText(R.string.creditCount, String.valueOf(item.getTotalcredit())));
    }

}
