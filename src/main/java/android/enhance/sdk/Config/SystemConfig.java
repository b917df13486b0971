/*
 * Stores and reads app-wide settings in one private SharedPreferences file, which every method
 * opens again from the application context. The public get, set, remove and clear methods pass
 * into two private helpers. The getter picks a typed accessor from the default value's runtime
 * class or from a TypeReference's main type. The setter writes primitives directly and stores
 * arrays, collections, maps and BasicDto values as JSON strings. The session helpers keep two
 * cookie names and two values under fixed keys, build a cookie string from them, and push them
 * into the X5 WebView cookie store.
 */
package android.enhance.sdk.Config;

import android.content.Context;
import android.content.SharedPreferences;
import android.enhance.sdk.SystemConstants;
import android.enhance.sdk.TypeReference;
import android.enhance.sdk.app.BaseApplication;
import android.enhance.sdk.dto.BasicDto;
import android.enhance.sdk.mapper.JsonMapper;
import android.enhance.sdk.utils.ClassUtil;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.enhance.sdk.utils.StringUtil;
import android.os.Build;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @title: 系统配置参数
 * @description: 系统配置参数。
 * 该配置参数保存于SharedPreferences，
 * 可以在整个程序生命周期内使用。
 */
public final class SystemConfig
{
    /**
     * Name of the preferences file shared by every method here; changing it makes values written
     * under the old name unreachable through this class.
     */
    public static final String ANDROID_ENHANCE_SYSTEM_CONFIG = "ANDROID_ENHANCE_SYSTEM_CONFIG_";
    
    /** @fields APP_MAIN_DIRECTORY : 应用主文件路径 */
    public static final String APP_MAIN_DIRECTORY = "APP_MAIN_DIRECTORY";
    
    /** @fields IMEI_NUM : 手机IMEI码 */
    public static final String IMEI_NUM = "IMEI_NUM";
    
    /**
     * @fields USER_ID_INFO : 用户ID标识
     */
    public static final String USER_ID_INFO = "USER_ID_INFO";
    
    /** @fields JSESSIONID : JSESSIONID的变量名称 */
    private static final String JSESSIONID = "JSESSIONID";
    
    /** @fields JSESSIONID_VALUE : JSESSIONID的变量值 */
    private static final String JSESSIONID_VALUE = "JSESSIONID_VALUE";
    
    /** @fields JSESSIONTOKEN : JSESSIONTOKEN的变量名称 */
    private static final String JSESSIONTOKEN = "JSESSIONTOKEN";
    
    /** @fields JSESSIONTOKEN_VALUE : JSESSIONTOKEN的变量值 */
    private static final String JSESSIONTOKEN_VALUE = "JSESSIONTOKEN_VALUE";
    
    /** @perform : 私有构造器 */
    private SystemConfig() {
        
    }
    
    /**
     * @description: 获取系统配置参数，用于获取String、Integer等基本类型
     * @param key 系统配置参数键值【非空】
     * @param defaultValue 系统配置无的适合的默认值【非空】
     * @return 对应配置或默认值
     */
    public static final <T> T getSystemConfig(String key, T defaultValue) {
        // No TypeReference is passed, so the default's runtime class must be String, Integer,
        // Float, Long or Boolean; a null default reaches the branch that needs a TypeReference and
        // ends in an IllegalArgumentException.
        SharedPreferences sharePre = BaseApplication.getAppContext().getSharedPreferences(
                        ANDROID_ENHANCE_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        // Returns the stored value when the key exists; otherwise it returns defaultValue
        // unchanged.
        return SystemConfig.<T>getSystemConfig(sharePre, key, null, defaultValue);
    }
    
    /**
     * @description: 获取系统配置参数，用于获取List、Map、Set等集合类型
     * @param key 系统配置参数键值【非空】
     * @param typeReference 获取类型【非空】
     * @return 对应配置
     */
    public static final <T> T getSystemConfig(String key, TypeReference<T> typeReference) {
        // The default is null here, so a missing key for a String, array, List, Set, Map or
        // BasicDto type comes back as null.
        SharedPreferences sharePre = BaseApplication.getAppContext().getSharedPreferences(
                        ANDROID_ENHANCE_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        return SystemConfig.<T>getSystemConfig(sharePre, key, typeReference, null);
    }
    
    /**
     * @description: 获取系统配置参数，用于获取String、Integer等基本类型以及List、Map、Set等集合类型
     * @param key 系统配置参数键值【非空】
     * @param typeReference 获取类型【非空】
     * @param defaultValue 系统配置无的适合的默认值【非空】
     * @return 对应配置或默认值
     */
    public static final <T> T getSystemConfig(String key, TypeReference<T> typeReference, T defaultValue) {
        // Because typeReference is non-null, the main-type branch is always taken, and the default
        // is returned when the key is absent or its stored JSON is empty.
        SharedPreferences sharePre = BaseApplication.getAppContext().getSharedPreferences(
                        ANDROID_ENHANCE_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        return SystemConfig.<T>getSystemConfig(sharePre, key, typeReference, defaultValue);
    }
    
    /**
     * @description: 保存系统配置参数
     * 支持String、Integer、Float、Long、Boolean、数组、Collection、Map、BasicDto
     * @param key 系统配置参数键值【非空】
     * @param value 系统配置参数值【非空】
     */
    public static final void setSystemConfig(String key, Object value) {
        // A null value or an empty key throws IllegalArgumentException before anything is written.
        SharedPreferences sharePre = BaseApplication.getAppContext().getSharedPreferences(
                        ANDROID_ENHANCE_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        SystemConfig.setSystemConfig(sharePre, key, value);
    }
    
    /**
     * @description: 移除系统配置参数，
     * @param key 系统配置参数键值【非空】
     */
    public static final void removeSystemConfig(String key) {
        SharedPreferences sharePre = BaseApplication.getAppContext().getSharedPreferences(
                        ANDROID_ENHANCE_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        // commit writes synchronously before returning; removing a key that is not stored changes
        // nothing.
        sharePre.edit().remove(key).commit();
    }
    
    /**
     * @description: 清除系统配置参数
     * @param unClearedKeys “不清除的”键名
     */
    public static final void clearSystemConfig(String... unClearedKeys) {
        SharedPreferences sharePre = BaseApplication.getAppContext().getSharedPreferences(
                        ANDROID_ENHANCE_SYSTEM_CONFIG, Context.MODE_PRIVATE);
        // The key set is taken from getAll before any edit, so removing entries does not disturb
        // this loop.
        final Set<String> keySet = sharePre.getAll().keySet();
        // An empty file returns at once, even when keys to keep are given.
        if (keySet != null && !keySet.isEmpty()) {
            // With no varargs, or an empty array, every entry is cleared.
            if(unClearedKeys != null && unClearedKeys.length > 0) {
                //部分清空
                List<String> unClearedKeyList = ListUtil.arrayToList(unClearedKeys);
                // One editor collects all removals so that a single commit applies them; for
                // example, keys {A, B, C} with unClearedKeys ("B") removes A and C and keeps B.
                SharedPreferences.Editor edit = sharePre.edit();
                for (String key : keySet) {
                    if (!unClearedKeyList.contains(key)) {
                        edit.remove(key);
                    }
                }
                // Keys listed in unClearedKeys but not stored have no effect.
                edit.commit();
            } else {
                //全部清空
                sharePre.edit().clear().commit();
            }
            
        }
    }
    
    /**
     * @description: 获取JSESSIONID的变量名称
     * @return String JSESSIONID的变量名称
     */
    public static final synchronized String getJsessionid() {
        // The literal name is returned until setJsessionid stores another one. These session
        // methods are static synchronized, so they share the class monitor with each other, but
        // not with the generic getters and setters.
        return SystemConfig.getSystemConfig(JSESSIONID, "JSESSIONID");
    }
    
    /**
     * @description: 设置JSESSIONID的变量名称
     * @param jsessionid JSESSIONID的变量名称
     */
    public static final synchronized void setJsessionid(String jsessionid) {
        SystemConfig.setSystemConfig(JSESSIONID, jsessionid);
    }
    
    /**
     * @description: 获取JSESSIONID的变量值
     * @return String JSESSIONID的变量值
     */
    public static final synchronized String getJsessionidValue() {
        // An empty default marks the session id as absent; getCookieValue and
        // synchronizedJsessionToWebKit both test for it.
        return SystemConfig.getSystemConfig(JSESSIONID_VALUE, "");
    }
    
    /**
     * @description: 设置JSESSIONID的变量值
     * @param jsessionidValue JSESSIONID的变量值
     */
    public static final synchronized void setJsessionidValue(String jsessionidValue) {
        // A null value throws from setSystemConfig, so a session is cleared with an empty string
        // or removeSystemConfig.
        SystemConfig.setSystemConfig(JSESSIONID_VALUE, jsessionidValue);
    }
    
    /**
     * @description: 获取JSESSIONTOKEN的变量名称
     * @return String JSESSIONTOKEN的变量名称
     */
    public static final synchronized String getJsessionToken() {
        // As with the session id name, the literal is the default until a custom name is stored.
        return SystemConfig.getSystemConfig(JSESSIONTOKEN, "JSESSIONTOKEN");
    }
    
    /**
     * @description: 设置JSESSIONTOKEN的变量名称
     * @param jsessionToken JSESSIONTOKEN的变量名称
     */
    public static final synchronized void setJsessionToken(String jsessionToken) {
        SystemConfig.setSystemConfig(JSESSIONTOKEN, jsessionToken);
    }
    
    /**
     * @description: 获取JSESSIONTOKEN的变量值
     * @return String JSESSIONTOKEN的变量值
     */
    public static final synchronized String getJsessionTokenValue() {
        // An empty value means no token; it also blocks the WebView cookie sync.
        return SystemConfig.getSystemConfig(JSESSIONTOKEN_VALUE, "");
    }
    
    /**
     * @description: 设置JSESSIONTOKEN的变量值
     * @param jsessionTokenValue JSESSIONTOKEN的变量值
     */
    public static final synchronized void setJsessionTokenValue(String jsessionTokenValue) {
        SystemConfig.setSystemConfig(JSESSIONTOKEN_VALUE, jsessionTokenValue);
    }
    
    /**
     * @description: 获取接口cookie固定字串
     * @return String 接口cookie固定字串
     */
    public static final synchronized String getCookieValue() {
        // Joins stored "name=value" pairs with ";". For example, id value abc and token value xyz
        // with the default names give "JSESSIONID=abc;JSESSIONTOKEN=xyz". A token alone gives
        // "JSESSIONTOKEN=xyz", and neither gives "".
        final StringBuilder cookie = new StringBuilder();
        if (!StringUtil.isNullOrEmpty(getJsessionidValue())) {
            cookie.append(getJsessionid()).append(SystemConstants.DYH).append(getJsessionidValue());
        }
        if (!StringUtil.isNullOrEmpty(getJsessionTokenValue())) {
            // The separator is added only after an id pair, so the result never starts with ";".
            if (cookie.length() > 0) {
                cookie.append(";");
            }
            cookie.append(getJsessionToken()).append(SystemConstants.DYH).append(getJsessionTokenValue());
        }
        return cookie.toString();
    }
    
    /**
     * @description: 同步cookie至对应页面
     * @param context 上下文
     * @param url 对应页面url【 非空】
     */
    @SuppressWarnings("deprecation")
    public static final synchronized void synchronizedJsessionToWebKit(Context context, String url) {
        // All three inputs must be present; if the url or either value is empty, nothing is
        // written, so the WebView never gets only one of the two cookies.
        if (!StringUtil.isNullOrEmpty(url) && !StringUtil.isNullOrEmpty(getJsessionTokenValue())
                        && !StringUtil.isNullOrEmpty(getJsessionidValue())) {
            // 将会话cookie写入X5内核的CookieManager
            CookieSyncManager.createInstance(context);
            // createInstance on the line above must run first so that the
            // CookieSyncManager.getInstance call in the pre-21 branch has an instance.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Each setCookie call adds one name=value cookie for the url, so two calls set both
            // cookies rather than one combined string.
            cookieManager
                .setCookie(url, getJsessionid() + SystemConstants.DYH + getJsessionidValue());
            cookieManager.setCookie(url,
                getJsessionToken() + SystemConstants.DYH + getJsessionTokenValue());
            // Below API level 21 the cookies are persisted through CookieSyncManager.sync; newer
            // levels use CookieManager.flush.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            // The X5 core is started only when it is not yet running, and only after the cookies
            // have been written; both calls pass null callbacks.
            if (!QbSdk.isTbsCoreInited()) {
                // X5内核未初始化时进行初始化
                QbSdk.preInit(BaseApplication.getAppContext(), null);
                QbSdk.initX5Environment(BaseApplication.getAppContext(), null);
            }
        }
    }
    
    /**
     * @description: 获取系统配置参数，用于获取String、Integer等基本类型以及List、Map、Set等集合类型
     * @param sharedPreferences SharedPreferences【非空】
     * @param name 系统配置参数键值【非空】
     * @param typeReference 获取类型
     * @param defaultValue 系统配置无的适合的默认值
     * @return 对应配置或默认值
     * @exception IllegalArgumentException
     */
    @SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
    private static final <T> T getSystemConfig(SharedPreferences sharedPreferences, String name, TypeReference<T> typeReference, T defaultValue) {
        // Every exception in this block, including its own IllegalArgumentExceptions, is logged
        // and rethrown wrapped in a new IllegalArgumentException, so callers see one exception
        // type with the cause nested.
        try {
            if(StringUtil.isNullOrEmpty(name)) {
                throw new IllegalArgumentException("The name is null.\n");
            }
            // This is the default-only path. For example, getSystemConfig("count", 0) takes the
            // Integer branch and calls getInt("count", 0); a key stored under another type makes
            // SharedPreferences throw ClassCastException, which is then wrapped.
            if(defaultValue != null && typeReference == null) {
                //默认值不为空
                if(defaultValue instanceof String) {
                    defaultValue = (T) sharedPreferences.getString(name, (String) defaultValue);
                } else if(defaultValue instanceof Integer) {
                    defaultValue = (T) Integer.valueOf(sharedPreferences.getInt(name, (Integer) defaultValue));
                } else if(defaultValue instanceof Float) {
                    defaultValue = (T) Float.valueOf(sharedPreferences.getFloat(name, (Float) defaultValue));
                } else if(defaultValue instanceof Long) {
                    defaultValue = (T) Long.valueOf(sharedPreferences.getLong(name, (Long) defaultValue));
                } else if(defaultValue instanceof Boolean) {
                    defaultValue = (T) Boolean.valueOf(sharedPreferences.getBoolean(name, (Boolean) defaultValue));
                } else {
                    // Any other default class, such as Double, is rejected here, because only
                    // these five have SharedPreferences accessors.
                    throw new IllegalArgumentException("Not support default value type ["
                                                    + defaultValue.getClass().getName() + "]");
                }
            } else {
                // Reached when the default is null or a TypeReference is given; without a
                // TypeReference no type can be chosen.
                if(typeReference == null) {
                    throw new IllegalArgumentException("The defaultValue and typeReference is both null.\n");
                }
                //直接判断主类型
                final Class<T> mainType = typeReference.mainType;
                // Element class for arrays, lists and sets; it falls back to String when the
                // reference carries no type arguments, as with a raw List.
                Class<?> templateClass = String.class;
                if(typeReference.templateTypes != null && typeReference.templateTypes.length>0) {
                    //模板类型配置
                    templateClass = typeReference.templateTypes[0];
                }
                // The primitive main types mirror the default-only path, but here defaultValue may
                // be null.
                if(mainType == String.class) {
                    defaultValue = (T) sharedPreferences.getString(name, (String) defaultValue);
                } else if(mainType == Integer.class) {
                    defaultValue = (T) Integer.valueOf(sharedPreferences.getInt(name, (Integer) defaultValue));
                } else if(mainType == Float.class) {
                    defaultValue = (T) Float.valueOf(sharedPreferences.getFloat(name, (Float) defaultValue));
                } else if(mainType == Long.class) {
                    defaultValue = (T) Long.valueOf(sharedPreferences.getLong(name, (Long) defaultValue));
                } else if(mainType == Boolean.class) {
                    defaultValue = (T) Boolean.valueOf(sharedPreferences.getBoolean(name, (Boolean) defaultValue));
                } else if(mainType.isArray()) {
                    //数组类型
                    final String json = sharedPreferences.getString(name, "");
                    // A missing key or an empty stored string leaves defaultValue as passed, which
                    // may be null.
                    if(!StringUtil.isNullOrEmpty(json)) {
                        //JSON转数组
                        defaultValue = (T) JsonMapper.getInstance().jsonToArray(json, templateClass);
                    }
                } else if(ClassUtil.instanceofObj(mainType, List.class)) {
                    //List类型
                    final String json = sharedPreferences.getString(name, "");
                    if(!StringUtil.isNullOrEmpty(json)) {
                        //JSON转List
                        defaultValue = (T) JsonMapper.getInstance().jsonToList(json, templateClass);
                    }
                } else if(ClassUtil.instanceofObj(mainType, Set.class)) {
                    //Set类型
                    final String json = sharedPreferences.getString(name, "");
                    if(!StringUtil.isNullOrEmpty(json)) {
                        //JSON转Set
                        defaultValue = (T) JsonMapper.getInstance().jsonToSet(json, templateClass);
                    }
                }  else if(ClassUtil.instanceofObj(mainType, Map.class)) {
                    //Map类型
                    final String json = sharedPreferences.getString(name, "");
                    if(!StringUtil.isNullOrEmpty(json)) {
                        //JSON转Map
                        defaultValue = (T) JsonMapper.getInstance().jsonToMap(json, typeReference.templateTypes[1]);
                    }
                } else if(mainType != Object.class && ClassUtil.instanceofObj(mainType, BasicDto.class)) {
                    //BasicDto类型
                    final String json = sharedPreferences.getString(name, "");
                    // The stored JSON is parsed straight into mainType with jsonToBean.
                    if(!StringUtil.isNullOrEmpty(json)) {
                        //JSON转对象
                        defaultValue = (T) JsonMapper.getInstance().jsonToBean(json, mainType);
                    }
                } else {
                    // Unsupported types such as Double or Date end here; the message uses
                    // mainTypeFullName, for example "java.util.Date".
                    throw new IllegalArgumentException("The type ["+typeReference.mainTypeFullName+"] is not support in SharedPreferences.\n");
                }
            }
        } catch (Exception e) {
            LogUtil.e(e, "get SystemConfig error.\n");
            throw new IllegalArgumentException(e);
        }
        // Returns either the value that was read or the default that was passed in.
        return defaultValue;
    }
    
    
    /**
     * @description: 保存系统配置参数
     * 支持String、Integer、Float、Long、Boolean、数组、Collection、Map、BasicDto
     * @param sharedPreferences SharedPreferences【非空】
     * @param name 系统配置参数键值【非空】
     * @param value 系统配置参数值【非空】
     */
    @SuppressWarnings("rawtypes")
    private static final void setSystemConfig(SharedPreferences sharedPreferences, String name, Object value) {
        // Null values are refused, so a stored key cannot be set to null; use removeSystemConfig
        // instead.
        if(StringUtil.isNullOrEmpty(name) || value == null) {
            throw new IllegalArgumentException("The argument name or value is null.\n");
        }
        // Each branch opens its own editor and commits at once. The value's class decides how it
        // is stored and so how it must be read back: an Integer written here must be read with an
        // Integer default or an Integer TypeReference.
        if(value instanceof String) {
            sharedPreferences.edit().putString(name, (String) value).commit();
        } else if(value instanceof Integer) {
            sharedPreferences.edit().putInt(name, (Integer) value).commit();
        } else if(value instanceof Float) {
            sharedPreferences.edit().putFloat(name, (Float) value).commit();
        } else if(value instanceof Long) {
            sharedPreferences.edit().putLong(name, (Long) value).commit();
        } else if(value instanceof Boolean) {
            sharedPreferences.edit().putBoolean(name, (Boolean) value).commit();
        } else if(value.getClass() == Object.class || (!value.getClass().isArray() && !(value instanceof Collection) &&
                        !(value instanceof Map) && !(value instanceof  BasicDto))) {
            // This rejects a plain Object and any class that is not an array, a Collection, a Map
            // or a BasicDto, such as Double. Values that pass are stored as JSON strings from
            // generalToJson.
            throw new IllegalArgumentException("The type ["+value.getClass().getName()+"] is not support in SharedPreferences.\n");
        } else {
            //其他值以Json的形式保存
            sharedPreferences.edit().putString(name, JsonMapper.getInstance().generalToJson(value)).commit();
        }
    }
}
