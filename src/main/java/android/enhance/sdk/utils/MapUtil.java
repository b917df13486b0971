/*
 * Reads typed values out of maps, builds ordered maps from paired arrays, and copies data between
 * maps and plain objects by reflection over declared fields. The typed getters turn a missing or
 * null entry into the type's zero, false or null, and parse any other non-matching value from its
 * String form. adaptObjectFromMap walks the class and its superclasses, setting non-static,
 * non-final fields from same-named keys through ClassUtil.adapteData. adaptMapFromObject walks the
 * same way in reverse, the two list methods apply these per element, and field access failures
 * surface as DataAdapteException.
 */
package android.enhance.sdk.utils;

import android.enhance.sdk.exception.business.DataAdapteException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
* <p>字典工具类</p>
*/
public class MapUtil {
    
    private MapUtil(){  }
    
    /**
    * <p>判断字典是否为空</p> 
    * 
    * 详解:字典为空或字典中键值对数为空时返回true
    *
    * @param mapVal 字典对象
    * @paramK
    * @paramV
    * @return true or false
    */
    public static final <K, V> boolean isNullOrEmpty(final Map<K, V> mapVal){
        return mapVal == null || mapVal.isEmpty();
    }
    
    /**
    * <p>获取字典中指定键的值(int型)</p>
    *
    * @param dataMap 字典
    * @param key 用于取数据的键
    * @paramK
    * @paramV
    * @return int型的值
    */
    public static final <K, V> int getInt(final Map<K ,V> dataMap, final K key) {
        // A missing key or null value gives 0. An Integer is unboxed and anything else is parsed
        // from String.valueOf, so a Long 5 or the String "5" give 5, while "5.0" throws
        // NumberFormatException. dataMap must not be null.
        V val = dataMap.get(key);
        return val == null ? 0 : (val instanceof Integer ? ((Integer)val).intValue() : Integer.parseInt(String.valueOf(val)));
    }
    
    /**
    * <p>获取字典中指定键的值(long型)</p>
    *
    * @param dataMap
    * @param key
    * @paramK
    * @paramV
    * @return long型的值
    */
    public static final <K, V> long getLong(final Map<K, V> dataMap, final K key) {
        V val = dataMap.get(key);
        // Follows the same scheme as getInt: an Integer 7 becomes "7" and parses to 7L.
        return val == null ? 0L : (val instanceof Long ? ((Long)val).longValue() : Long.parseLong(String.valueOf(val)));
    }
    
    /**
    * <p>获取字典中指定键的值(float型)</p>
    *
    * @param dataMap
    * @param key
    * @paramK
    * @paramV
    * @return float型的值
    */
    public static final <K, V> float getFloat(final Map<K, V> dataMap, final K key) {
        V val = dataMap.get(key);
        // A Double 1.5 is not a Float, so it goes through the text "1.5" and becomes 1.5F.
        return val == null ? 0F : (val instanceof Float ? ((Float)val).floatValue() : Float.parseFloat(String.valueOf(val)));
    }
    
    /**
    * <p>获取字典中指定键的值(double型)</p>
    *
    * @param dataMap
    * @param key
    * @paramK
    * @paramV
    * @return double型的值
    */
    public static final <K, V> double getDouble(final Map<K, V> dataMap, final K key) {
        V val = dataMap.get(key);
        return val == null ? 0.0 : (val instanceof Double ? ((Double)val).doubleValue() : Double.parseDouble(String.valueOf(val)));
    }
    
    /**
    * <p>获取字典中指定键的值(String型)</p>
    *
    * @param dataMap
    * @param key
    * @paramK
    * @paramV
    * @return String型的值
    */
    public static final <K, V> String getString(final Map<K, V> dataMap, final K key) {
        V val = dataMap.get(key);
        // Only a missing key or null value returns null; any other non-String value is returned as
        // its toString text through String.valueOf.
        return val == null ? null : val instanceof String ? (String)val : String.valueOf(val);
    }
    
    /**
    * <p>获取字典中指定键的值(boolean型)</p>
    *
    * @param dataMap
    * @param key
    * @paramK
    * @paramV
    * @return boolean型的值
    */
    public static final <K, V> boolean getBoolean(final Map<K, V> dataMap, final K key) {
        V val = dataMap.get(key);
        // Any value other than a Boolean counts as true only when its text is true in any case.
        // For example, "TRUE" gives true, while 1 or "yes" give false.
        return val == null ? false : (val instanceof Boolean ? ((Boolean)val).booleanValue() : Boolean.parseBoolean(String.valueOf(val).toLowerCase(Locale.ENGLISH)));
    }
    
    
    /**
    * <p>结合两个数组生成有序字典，键或值为null的项被忽略</p>
    *
    * @param keys key数组
    * @param values value数组
    * @paramK
    * @paramV
    * @return 生成的字典
    */
    public static final <K, V> LinkedHashMap<K, V> getMap(final K[] keys, V[] values) {
        // Returns an empty map when keys is null or empty, without looking at values. Otherwise
        // values must be non-null and the same length. Pairs are added in index order and skipped
        // when the key or value is null. A repeated key keeps its first position but takes the
        // later value.
        LinkedHashMap<K, V> resultMap = new LinkedHashMap<K, V>();
        if(!(keys == null || keys.length == 0)){
            if(keys.length != values.length){
                throw new DataAdapteException("Keys lenth must equal values length.\n");
            }
            
            for(int i = 0; i <keys.length; i++){
                K key = keys[i];
                V value = values[i];
                
                if(key != null && value != null){
                    resultMap.put(key, value);
                }
            }
        }
        
        return resultMap;
    }
    
    /**
    * <p>通过字典适配一个类的数据</p>
    * 
    * 详解：根据类的定义的属性，将字典中符合类属性名称的数据和数据类型填入类中；
    * 先将类实例化，利用反射，通过反射获得类定义的属性，这个方法利用类的非static和final的属性。
    * 针对这些属性将它和字典中的属性和值一一对应
    * @param objectMap 原始数据（字典）
    * @param objectClass 需要适配的类
    * @paramE
    * @return 适配成功的类（数据已填入类中）
    */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final <E> E adaptObjectFromMap(final Map<String, Object> objectMap, final Class<E> objectClass) throws DataAdapteException{
        // A null map returns null. objectClass needs an accessible no-argument constructor,
        // because newInstance creates the instance before any field is set.
        return objectMap == null ? null : 
            (new Object(){
                public E gen() {
                    try {
                        E elementObject = objectClass.newInstance();
                        Class tempClass = objectClass;
                        // Walks from objectClass up to, but not including, Object, so inherited
                        // fields are filled too. A subclass field and a hidden superclass field of
                        // the same name both receive the same map value.
                        while(tempClass != Object.class){
                            Field[] fields = tempClass.getDeclaredFields();
                            if(fields != null && fields.length > 0){
                                for(Field field : fields){
                                    // Static and final fields are skipped, as are fields whose key
                                    // is absent or maps to null, so those fields keep what the
                                    // constructor gave them.
                                    if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || objectMap.get(field.getName()) == null){
                                        continue;
                                    }
                                    
                                    if(!field.isAccessible()){
                                        field.setAccessible(true);
                                    }
                                    
                                    try{
                                        // ClassUtil.adapteData converts the raw map value to the
                                        // field's declared type before assignment.
                                        field.set(elementObject, ClassUtil.adapteData(objectMap.get(field.getName()), field.getType()));
                                    } catch(Exception e){
                                        String error = "Set class [" + objectClass.getName() + "] field [" + field.getName() + " " + field.getType().getName() + "] value [" + objectMap.get(field.getName()).toString() + "] failred.";
                                        LogUtil.e(e, error);
                                        
                                        throw new DataAdapteException(error, e);
                                    }
                                }
                            }
                            
                            tempClass = tempClass.getSuperclass();
                        }
                        
                        return elementObject;
                    } catch (Exception e) {
                        // A DataAdapteException from a field is already logged and is rethrown as
                        // is. Any other failure, such as an instantiation error, is logged and
                        // wrapped once.
                        if(e instanceof DataAdapteException){
                            throw (DataAdapteException)e;
                        } else {
                            LogUtil.e(e, "Adapte object from map error.");
                            throw new DataAdapteException("Adapt object from map error.", e);
                        }
                    } 
                }
            }).gen();
    }
    
    /**
    * <p>将原始数据（字典列表）转换成相应类型的列表</p>
    * 
    * 这个方法由方法adaptObjectFromMap通过循环实现（这个方法将原始的字典列表中的数据适配到类中，生成类的列表）
    * @param objectMapList
    * @param objectClass
    * @return List<E> 原始数据对应类型的列表
    * @throws DataAdapteException 
    */
    public static final <E> List<E> adaptObjectListFromMap(final List<Map<String, Object>> objectMapList, final Class<E> objectClass) throws DataAdapteException{
        // A null list returns null. An empty list returns Collections.emptyList(), which is
        // immutable, unlike the ArrayList returned otherwise. Each map becomes one object in the
        // same order, and a null map yields a null element because adaptObjectFromMap returns null
        // for it.
        return objectMapList == null ? null : 
            (objectMapList.isEmpty() ? Collections.<E> emptyList() : (new Object(){
                public List<E> gen() {
                    List<E> resultList = new ArrayList<E>(objectMapList.size());
                    for(Map<String, Object> map : objectMapList){
                        resultList.add(adaptObjectFromMap(map, objectClass));
                    }
                    
                    return resultList;
                }
            }).gen());
    }
    
    /**
    * <p>将一个类中的属性转换成字典，这个动作通过反射来实现</p>
    *
    * @param object
    * @param animaClass
    * @return Map<String, Object>
    * @throws DataAdapteException 
    */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static final <T extends Annotation> Map<String, Object> adaptMapFromObject(final Object object, final Class<T> animaClass) throws DataAdapteException{
        // Collects non-static, non-final field values into a HashMap keyed by field name, from the
        // object's own class up through its superclasses. When animaClass is non-null, only fields
        // carrying that annotation are taken; null takes every field. object must not be null.
        return new Object(){
            public Map<String, Object> gen() {
                Map<String, Object> resultMap = new HashMap<String, Object> ();
                Class tempClass = object.getClass();
                
                while(tempClass != Object.class){
                    Field[] fields = tempClass.getDeclaredFields();
                    if(fields != null && fields.length > 0){
                        for(Field field : fields){
                            // Subclass fields are visited first, so the containsKey check lets
                            // them win over a superclass field with the same name. Null field
                            // values are still stored.
                            if(Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || (animaClass != null && field.getAnnotation(animaClass) == null) || resultMap.containsKey(field.getName())){
                                continue;
                            }
                            
                            if(!field.isAccessible()){
                                field.setAccessible(true);
                            }
                            
                            try {
                                resultMap.put(field.getName(), field.get(object));
                            } catch (Exception e) {
                                LogUtil.e(e, "Adapt map from object error.\n");
                                
                                throw new DataAdapteException("Adapt map from object error.\n", e);
                            }
                        }
                    }
                    
                    tempClass = tempClass.getSuperclass();
                }
                
                return resultMap;
            }
        }.gen();
    }
    
    /**
    * <p>将类对象的列表转为字典的列表</p>
    * 
    * 同样，这个方法也是由方法adaptMapFromObject实现
    * @param objectList
    * @param animaClass
    * @param T
    * @return List<Map<String, Object>> 字典列表
    * @throws DataAdapteException 
    */
    public static final <T extends Annotation> List<Map<String, Object>> adaptMapListFromObjectList(final List<Object> objectList, final Class<T> animaClass) throws DataAdapteException{
        // Null and empty lists are handled as in adaptObjectListFromMap, a null element becomes
        // a null entry, and each other element is converted by adaptMapFromObject.
        return objectList == null ? null : 
            (objectList.isEmpty() ? Collections.<Map<String, Object>> emptyList() : (new Object() {
                public List<Map<String, Object>> gen() {
                    List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>(objectList.size());
                    for(Object obj : objectList){
                        resultList.add(obj == null ? null : adaptMapFromObject(obj, animaClass));
                    }
                    
                    return resultList;
                }
            }).gen());
    }
}
