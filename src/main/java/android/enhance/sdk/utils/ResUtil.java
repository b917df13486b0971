/*
 * Looks up resource ids by name at run time in the application's own package, and parses color
 * strings. Both id lookups call Resources.getIdentifier through BaseApplication's context and turn
 * a zero result into a RuntimeException naming the missing entry.
 */
package android.enhance.sdk.utils;

import android.annotation.SuppressLint;
import android.enhance.sdk.app.BaseApplication;

/**
* <p>资源工具类</p>
*/
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class ResUtil {
    /** 
     * <p>从资源文件中获取指定的 Drawable 对象 </p>
     * @param pDrawable 指定的Drawable对象名
     * @return int型 
     */ 
    public static final int getDrawable(String pDrawable) {
        int resId = 0;
        try {
            resId = BaseApplication.getAppContext().getResources().getIdentifier(pDrawable, "drawable", BaseApplication.getAppContext().getPackageName());
            // getIdentifier returns 0 when no resource with that name and type exists, so a
            // missing name fails here and no unusable id is returned.
            if(resId == 0){
                throw new RuntimeException("Not found R.drawable." + pDrawable + " in resource.\n");
            }
        } catch(Exception e){
            if(e instanceof RuntimeException){
                throw (RuntimeException)e;
            } else {
                throw new RuntimeException("Not found R.drawable." + pDrawable + " in resource.\n");
            }
        }
        return resId;
    }
    
    /** 
     * <p>从资源文件中获取指定的 Layout 对象 </p>
     * @param pLayout 指定的Layout对象名
     * @return int型 
     */ 
    public static final int getLayout(String pLayout) {
        int resId = 0;
        try {
            resId = BaseApplication.getAppContext().getResources().getIdentifier(pLayout, "layout", BaseApplication.getAppContext().getPackageName());
            if(resId == 0){
                throw new RuntimeException("Not found R.layout." + pLayout + " in resource.\n");
            }
        } catch(Exception e){
            if(e instanceof RuntimeException){
                throw (RuntimeException)e;
            } else {
                throw new RuntimeException("Not found R.layout." + pLayout + " in resource.\n");
            }
        }
        return resId;
    }
    
    /**
     * <p>根据颜色字串获取颜色（去掉首字符后补上不透明的Alpha）</p>
     * @param colorStr 颜色字串
     * @return int型
     */
    public static final int getColorByStr(String colorStr) {
        // Drops the first character, such as a leading #, and prefixes 0XFF so the color is fully
        // opaque. For example, #336699 becomes 0XFF336699, which Long.decode reads as 4281558681
        // and intValue wraps to the ARGB int -13408615.
        return ((Long.decode((new StringBuffer("0XFF").append(colorStr.substring(1))).toString()))
                .intValue());
    }
}
