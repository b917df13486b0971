/*
 * BaseQuickAdapter for recommended teacher cards. Each TeacherListBean gets a circular image
 * loaded with Glide from a fixed base address plus its image path, and shows its name and catalog
 * text. The default head portrait appears for an empty path or a failed load.
 */
package com.cyrevo.snimay.adapter;

import android.content.Context;
import android.enhance.sdk.utils.StringUtil;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.userinfo.TeacherListBean;
import com.cyrevo.snimay.widget.CircleImageView;

import java.util.List;

public class RecoleacturerRvAdapter extends BaseQuickAdapter<TeacherListBean, BaseViewHolder> {
    private Context mContext;

    /**
     * 构造适配器，填充数据域
     *
     * @param data 数据
     */
    public RecoleacturerRvAdapter(@Nullable List<TeacherListBean> data, Context context) {
        super(R.layout.home_content_terchers_rv_item, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherListBean item) {
        CircleImageView img = (CircleImageView) helper.getView(R.id.teacher_recyclerview_img);
        TextView tvName = (TextView) helper.getView(R.id.teacher_recyclerview_name);
        TextView tvIntroduce = (TextView) helper.getView(R.id.teacher_recyclerview_introduce);
        // Unlike LectureTeamAdapter, the base address is written here instead of coming from the
        // communication layer, and an empty path is treated the same as null.
        if (!StringUtil.isNullOrEmpty(item.getImg())) {
            Glide.with(mContext).load("http://academy.example/" + item.getImg())
                    .error(R.mipmap.user_head_portrait)
                    .into(img);
        } else {
            img.setImageResource(R.mipmap.user_head_portrait);
        }
        // An empty name or catalog clears the view's text.
        if (!StringUtil.isNullOrEmpty(item.getUsername())) {
            tvName.setText(item.getUsername());
        } else {
            // Setting text in both branches matters because rows are recycled; without the else, a
            // reused row would keep the previous teacher's text.
            tvName.setText("");
        }
        if (!StringUtil.isNullOrEmpty(item.getCatalog())) {
            tvIntroduce.setText(item.getCatalog());
        } else {
            tvIntroduce.setText("");
        }

    }

}
