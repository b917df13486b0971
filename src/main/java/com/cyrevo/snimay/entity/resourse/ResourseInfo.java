/*
 * Holds one learning resource as a bean on top of IdEntity and maps its type code to drawable
 * icons. Two static lookups turn a type code string into a mipmap resource id. getResourseImageId
 * picks a list icon, and getResourseTitleImageId picks a title icon. The instance method of the
 * same name passes this object's typecode to the title lookup. Both lookups compare with
 * case-sensitive equals and fall back to a default id, so an unrecognized code still yields an
 * icon. The other accessors only read or write fields, including a Category array and a
 * ResourseModule marked with IgnoreField.
 */
package com.cyrevo.snimay.entity.resourse;

import android.enhance.sdk.annotation.json.IgnoreField;
import android.enhance.sdk.dao.IdEntity;
import android.enhance.sdk.utils.StringUtil;

import com.cyrevo.snimay.R;
import com.cyrevo.snimay.entity.Category;
import com.cyrevo.snimay.entity.course.ResourseModule;

/**
 * 资源信息
 */

public class ResourseInfo extends IdEntity {

    /**
     * If instances go through Java serialization, this fixed id is the value compared on reading.
     */
    private static final long serialVersionUID = 1L;
    /** 资源名 */
    private String  name;
    /** 提交人ID */
    private long    userid;
    /** 提交者 */
    private String  username;
    /** 用户图像 */
    private String  userimg;
    /** 参与人数 */
    private int     attemptuser;
    /** 收藏人数 */
    private int     favoritecount;
    /** 评论人数 */
    private int     commentcount;
    /** 评论分数 */
    private int     commentscore;
    /** 评论计数 */
    private int     commentscorecount;
    /** 是否能下载 */
    private boolean allowdownload;
    /** url地址 */
    private String  url;
    /** 收藏标识 */
    private int     favid;
    /** 类名. */
    private String  cssname;
    /** 类型编码(图片，视频，音频等等) */
    private String  typecode;
    /** 分类列表 */
    private Category[]         category;
    /** 资源修改日期 */
    private String             resModifieddate;
    /** 文件模块. */
    @IgnoreField
    private ResourseModule     resourseModule;

    /**
     * 根据后台传入的类型代码获取相应的图标.
     */
    public static final int getResourseImageId(String typeCode) {
        // The default icon. It is returned whenever the code is rejected by the isNullOrEmpty
        // check or matches none of the branches below.
        int id = R.mipmap.res_file;
        if (!StringUtil.isNullOrEmpty(typeCode)) {
            // Matching is exact and case-sensitive: "VIDEO" gives res_video, but "video" keeps
            // res_file. "ASSIGNMENT", which the title lookup maps, also ends at res_file here.
            if (typeCode.equals("AICC")) {
                id = R.mipmap.res_aicc;
            } else if (typeCode.equals("SCORM")) {
                id = R.mipmap.res_scorm;
            } else if (typeCode.equals("AUDIO")) {
                id = R.mipmap.res_audio;
            } else if (typeCode.equals("VIDEO")) {
                id = R.mipmap.res_video;
            } else if (typeCode.equals("OFFICE")) {
                // Every OFFICE code shares the res_ppt icon.
                id = R.mipmap.res_ppt;
            } else if (typeCode.equals("FLASH")) {
                id = R.mipmap.res_flash;
            } else if (typeCode.equals("IMAGE")) {
                id = R.mipmap.res_img;
            } else if (typeCode.equals("PDF")) {
                id = R.mipmap.res_pdf;
            } else if (typeCode.equals("WEBFILE")) {
                id = R.mipmap.res_web;
            }
        }
        return id;
    }

    /**
     * 根据资源类型获取相应的标题图标.
     */
    public static final int getResourseTitleImageId(String typeCode) {
        // As in getResourseImageId, a null typeCode gets the default icon. Unmatched codes,
        // including "IMAGE" and "FLASH", get l_other_3x.
        int id = R.mipmap.l_other_3x;
        // This early return is required because calling equals on a null typeCode would throw a
        // NullPointerException.
        if (typeCode == null) {
            return id;
        }
        if (typeCode.equals("VIDEO")) {
            id = R.mipmap.l_video_3x;
        } else if (typeCode.equals("AUDIO")) {
            id = R.mipmap.l_audio_3x;
        } else if (typeCode.equals("ASSIGNMENT")) {
            id = R.mipmap.l_article_3x;
        } else if (typeCode.equals("AICC") || typeCode.equals("SCORM") || typeCode.equals("WEBFILE")) {
            id = R.mipmap.l_image_text_3x;
        } else if (typeCode.equals("OFFICE") || typeCode.equals("PDF")) {
            id = R.mipmap.l_file_3x;
        }
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAttemptuser() {
        return attemptuser;
    }

    public void setAttemptuser(int attemptuser) {
        this.attemptuser = attemptuser;
    }

    public int getFavoritecount() {
        return favoritecount;
    }

    public void setFavoritecount(int favoritecount) {
        this.favoritecount = favoritecount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    /**
     * Stored as a raw int. No link to commentscorecount or commentcount is computed or enforced in
     * this class.
     */
    public int getCommentscore() {
        return commentscore;
    }

    public void setCommentscore(int commentscore) {
        this.commentscore = commentscore;
    }

    /**
     * Kept as its own counter; no setter in this class changes it alongside commentscore.
     */
    public int getCommentscorecount() {
        return commentscorecount;
    }

    public void setCommentscorecount(int commentscorecount) {
        this.commentscorecount = commentscorecount;
    }

    public boolean isAllowdownload() {
        return allowdownload;
    }

    public void setAllowdownload(boolean allowdownload) {
        this.allowdownload = allowdownload;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stored as a plain int with no meaning attached in this class.
     */
    public int getFavid() {
        return favid;
    }

    public void setFavid(int favid) {
        this.favid = favid;
    }

    public String getCssname() {
        return cssname;
    }

    public void setCssname(String cssname) {
        this.cssname = cssname;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getResModifieddate() {
        return resModifieddate;
    }

    public void setResModifieddate(String resModifieddate) {
        this.resModifieddate = resModifieddate;
    }

    public Category[] getCategory() {
        return category;
    }

    public void setCategory(Category[] category) {
        this.category = category;
    }

    /**
     * Returns whatever setResourseModule stored. It is never filled from the other fields here, so
     * it is null until set.
     */
    public ResourseModule getResourseModule() {
        return resourseModule;
    }

    public void setResourseModule(ResourseModule resourseModule) {
        this.resourseModule = resourseModule;
    }

    /**
     * 根据本资源的类型编码获取相应的标题图标.
     */
    public final int getResourseTitleImageId() {
        // Passes the stored typecode on; while it is null this call returns the default icon.
        return getResourseTitleImageId(typecode);
    }
}
