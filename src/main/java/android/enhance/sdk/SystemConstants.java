package android.enhance.sdk;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * @title: 系统常量
 * 
 * @description: 集中维护系统常量
 */
@SuppressLint("SimpleDateFormat")
public class SystemConstants
{
    /**
     * @fields SEPARATE : 用于标识分割数组或集合
     */
    public static final String SEPARATE = "|_|_|";
    
    /**
     * @fields FILL_SEPARATE : 用于标识逗号不分隔数组或集合
     */
    public static final String FILL_SEPARATE = "{|*|}";
    
    /**
     * @fields SPACE : 空格的固定标识
     */
    public static final String SPACE = " ";
    
    /**
     * @fields XG : 斜杠的固定标识
     */
    public static final String XG = "/";
    
    /**
     * @fields UTF_8 : 编码常量标识
     */
    public static final String UTF_8 = "UTF-8";
    
    /**
     * @fields CONTENT_TYPE_TEXT_JSON : 内容类型：json
     */
    public static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    
    /**
     * @fields APPLICATION_JSON : 内容：json
     */
    public static final String APPLICATION_JSON = "application/json";
    
    /**
     * @fields MH : 冒号的固定标识
     */
    public static final String MH = ":";
    
    /**
     * @fields DYH : 等于号的固定标识
     */
    public static final String DYH = "=";
    
    /**
     * @fields BLF : 波浪号的固定标识
     */
    public static final String BLF = "~";
    
    /**
     * @fields COMMA : 逗号的固定标识
     */
    public static final String COMMA = ",";
    
    /**
     * @fields COMMA_CHINA : 全角逗号的固定标识
     */
    public static final String COMMA_CHINA = "，";
    
    /**
     * @fields POINT : 点的固定标识
     */
    public static final String POINT = ".";
    
    /**
     * @fields HG : 连字符号的固定标识
     */
    public static final String HG = "-";
    
    /**
     * @fields XHX : 下划线的固定标识
     */
    public static final String XHX = "_";
    
    /**
     * @fields SLH : 省略号的固定标识
     */
    public static final String SLH = "…";
    
    /**
     * @fields S_D_T_S_F : 日期格式 yyyy-MM-dd HH:mm:ss
     */
    public static final SimpleDateFormat S_D_T_S_F = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * @fields S_D_T_M_F : 日期格式 yyyy-MM-dd HH:mm
     */
    public static final SimpleDateFormat S_D_T_M_F = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    /**
     * @fields S_D_F : 日期格式 yyyy-MM-dd
     */
    public static final SimpleDateFormat S_D_F = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     *@fields LOGIN_NAME_REGEX : 用户登录名称 3-20位 数字、英文、短横线 下划线 匹配式
     */
    public static final String LOGIN_NAME_REGEX = "[\\da-zA-Z(_\\-)]{3,20}";
    
    /**
     *@fields MSN_REGEX : 18位 数字、大写英文 匹配式
     */
    public static final String MSN_REGEX = "[\\dA-Z]{18}";
    
    
    /**
     *@fields MOBILEPHONE_REGEX : 手机号匹配式 11位数字
     */
    public static final String MOBILEPHONE_REGEX = "(^1\\d{10}$)|^$";
    /**
     *@fields MOBILEPHONE_SUFFIX_REGEX : 手机号后缀 4位数字匹配式
     */
    public static final String MOBILEPHONE_SUFFIX_REGEX = "(^\\d{4}$)|^$";
    
    /**
     *@fields USER_PWD_REGEX : 用户密码 3-20位 数字、英文、特殊字符 匹配式
     */
    public static final String USER_PWD_REGEX = "[\\da-zA-Z(_!@#$%)]{3,20}";
    
    /**
     * Same character set as USER_PWD_REGEX, but at least 6 characters instead of 3. The brackets
     * are a character class, so '(' and ')' are accepted as literal characters rather than forming
     * a group. There are no ^ or $ anchors, so whether "abc" fails and "abc123" passes depends on
     * the caller matching the whole string, as String.matches does. A find() call would accept any
     * 6-character run inside a longer input.
     */
    public static final String USER_PWD_REGEX_6 = "[\\da-zA-Z(_!@#$%)]{6,20}";
    
    /**
     *@fields EMAIL_REGEX : 邮箱 匹配式
     */
    public static final String EMAIL_REGEX = "\\w+\\@\\w+\\.(com|cn|com.cn|net|org|gov|gov.cn|edu|edu.cn)|^$";
    
    /**
     * @fields SEPARATE_PATTERN : 分隔符认证的Pattern
     */
    public static final Pattern SEPARATE_PATTERN = Pattern.compile("\\|_\\|_\\|");
    
}
