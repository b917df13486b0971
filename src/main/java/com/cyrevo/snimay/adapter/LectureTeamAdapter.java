/*
 * BaseAdapter for a list of lecturer team rows. Each row shows a photo loaded with Glide from the
 * server base address plus the entry's image path, along with the name, catalog and description,
 * and "---" replaces any null text field. The list is held by reference and can be swapped through
 * setDatas, which also refreshes the view. getView inflates a new row layout on every call and
 * does not use convertView.
 */
package com.cyrevo.snimay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrevo.snimay.R;
import com.cyrevo.snimay.communication.ICommunication;
import com.cyrevo.snimay.entity.LeactureTeamInfo;

import java.util.ArrayList;
import java.util.List;

public class LectureTeamAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor's argument replaces this empty list, so callers must pass a non-null list
     * for getCount to work.
     */
    private List<LeactureTeamInfo.RowsEntity> mDatas = new ArrayList<>();
    private ICommunication mCommunication;

    public LectureTeamAdapter(Context context, List<LeactureTeamInfo.RowsEntity> datas, ICommunication communication) {
        this.mContext = context;
        this.mDatas = datas;
        this.mCommunication = communication;
    }

    /**
     * Replaces the list by reference and calls notifyDataSetChanged so the attached list view
     * redraws with the new rows.
     */
    public void setDatas(List<LeactureTeamInfo.RowsEntity> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each entity's own id, not from its position.
        return getItem(position).getId();
    }

    @Override
    public LeactureTeamInfo.RowsEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeactureTeamInfo.RowsEntity rowsEntity = mDatas.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_leacture_team_item, null);
        TextView mNameTv = (TextView) view.findViewById(R.id.leacture_team_name);// 老师姓名
        ImageView mHeadPortraitIv = (ImageView) view.findViewById(R.id.leacture_team_head_img); // 头像
        TextView mPositionTv = (TextView) view.findViewById(R.id.leacture_team_position); // 职位
        TextView mIntroTv = (TextView) view.findViewById(R.id.leacture_team_intro); // 介绍
        // A null path shows the default head directly. A non-null path that fails to load falls
        // back to the same image through error(). An empty string is not null, so it still goes to
        // Glide.
        if (rowsEntity.getImg() != null) {
            Glide.with(mContext).load(mCommunication.getServerMainUrl() + rowsEntity.getImg())
                    .error(R.mipmap.ic_lecture_team_head_defail).into(mHeadPortraitIv);
        } else {
            mHeadPortraitIv.setImageResource(R.mipmap.ic_lecture_team_head_defail);
        }
        if (rowsEntity.getUsername() != null) {
            mNameTv.setText(rowsEntity.getUsername());
        } else {
            mNameTv.setText("---");
        }
        if (rowsEntity.getCatalog() != null) {
            mPositionTv.setText(rowsEntity.getCatalog());
        } else {
            mPositionTv.setText("---");
        }
        if (rowsEntity.getDescription() != null) {
            mIntroTv.setText(rowsEntity.getDescription());
        } else {
            mIntroTv.setText("---");
        }
        return view;
    }
}
