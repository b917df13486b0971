/*
 * Converts between collections, arrays, sets and map values, and pulls one named property out of
 * each element through its public getter. The convert methods call getPropertyFromObj once per
 * element, so one element without a matching getter stops the whole conversion with
 * DataAdapteException. Most converters share a rule: null input gives null, empty input gives an
 * empty result, and the real work runs in an anonymous object's gen method, which is called at
 * once. The one-argument listToArray instead returns null for empty input and uses commonClass to
 * pick the array's component type.
 */
package android.enhance.sdk.utils;

import android.enhance.sdk.exception.business.DataAdapteException;
import android.enhance.sdk.exception.business.NotSupportedException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
* <p>列表工具类</p>
*/
public final class ListUtil {
    private ListUtil(){  }
    
    /**
     * Finds the most specific class that every non-null element is an instance of. It starts from
     * the first non-null element's class and climbs superclasses until each later element fits.
     * Example: an Integer followed by a Long moves base from Integer to Number. Interfaces are
     * never chosen, so unrelated classes end at Object, and an empty or all-null collection also
     * gives Object.
     */
    private static Class<?> commonClass(final Collection<?> objList){
        Class<?> base = null;
        for(Object obj : objList){
            if(obj == null){
                continue;
            }
            if(base == null){
                base = obj.getClass();
            }
            while(!base.isInstance(obj)){
                base = base.getSuperclass();
            }
        }
        return base == null ? Object.class : base;
    }
    
    /**
     * <p>判断列表是否为null或空</p>
     * 列表为null或列表中元素为空时返回true
     *
     * @param list 列表对象
     * @paramT
     * @return true or false 
     */
    public static final <T> boolean isNullOrEmpty(final Collection<T> list){
        return list == null || list.isEmpty();
    }
    
    /**
    * <p>使用反射从对象中获取属性值，注意，反射开销很大，只推荐在必要的时候使用</p>
    *
    * @param sourceObject 源对象
    * @param propertyName 属性名称
    * @param outputType 返回时的类型
    * @return 对应属性的值
    */
    public static final <T> T getPropertyFromObj(final Object sourceObject, final String propertyName, final Class<T> outputType){
        try {
            // Builds the getter name by upper-casing the first character with the English locale.
            // It uses the prefix is for boolean or Boolean output types and get otherwise, so name
            // with String gives getName and active with boolean gives isActive.
            String getMethodName = (outputType == boolean.class || outputType == Boolean.class ? "is" : "get") + propertyName.substring(0, 1).toUpperCase(Locale.ENGLISH) + propertyName.substring(1);
            // getMethod finds only public no-argument methods, including inherited ones.
            Method getMethod = sourceObject.getClass().getMethod(getMethodName);
            @SuppressWarnings("unchecked")
            T propertyVal = (T) getMethod.invoke(sourceObject);
            
            return propertyVal;
        } catch (Exception e) {
            // Every reflection failure is reported with the same missing-property message, whether
            // the getter is absent, inaccessible or throws from inside.
            throw new DataAdapteException("Class [" + sourceObject.getClass().getName() + "] has not property [" + outputType.getName() + " " + propertyName + "].\n");
        } 
    }
    
    /**
    * <p>根据基本数据类型获取默认值</p>
    *
    * @paramT
    * @return 返回基本数据类型对应默认值，非基本数据类型抛出NotSupportedException
    */
    @SuppressWarnings("unchecked")
    public static final <T> T getNullValForBaseTypeData(final Class<T> pType) throws NotSupportedException{
        // Returns the boxed zero value Java gives an unset field of the primitive type. Wrapper
        // classes such as Integer.class count as non-primitive and throw NotSupportedException.
        Object value = null;
        if(pType == int.class){
            value = 0;
        } else if(pType == long.class){
            value = 0L;
        } else if(pType == boolean.class){
            value = false;
        } else if(pType == double.class){
            value = 0D;
        } else if(pType == float.class){
            value = 0F;
        } else if(pType == short.class){
            value = (short)0;
        } else if(pType == byte.class){
            value = (byte)0;
        } else if(pType == char.class){
            value = '\0';
        } else {
            throw new NotSupportedException("The type [" + pType.getName() + "] is not basic type.");
        }
        
        // The unchecked cast holds because a primitive Class is typed by its wrapper; for example
        // int.class is a Class<Integer>, and value here is an Integer 0.
        return (T) value;
    }
    
    /**
    * <p>转换列表　</p>
    *
    * @param sourceList 原始列表，列表元素类型必须一致，且必须有对应名称的属性，否则抛出异常，注意，反射开销很大，只推荐在必要的时候使用
    * @paramT
    * @return PropertyList 属性列表
    */
    public static final <T> List<T> convertList(final Collection<?> sourceList, final String propertyName, final Class<T> propertyType){
        
        // A null source returns null and an empty one returns a new empty list. Otherwise each
        // element's property is read in iteration order, so the result matches the source in size
        // and order.
        return isNullOrEmpty(sourceList) ? ( sourceList == null ? null : new ArrayList<T>()) : ((new Object(){
            public List<T> gen(){ 
                List<T> resultList = new ArrayList<T>();
                for(Object pojo : sourceList){
                    resultList.add(getPropertyFromObj(pojo, propertyName, propertyType));
                }
                return resultList;
            } 
        }).gen());
    }
    
    
    /**
    * <p>转换数组　</p>
    *
    * @param sourceArray 原始数组，列表元素类型必须一致，且必须有对应名称的属性，否则抛出异常，注意，反射开销很大，只推荐在必要的时候使用
    * @paramT
    * @return PropertyArray 属性数组
    */
    @SuppressWarnings("unchecked")
    public static final <T> T[] convertArray(final Object[] sourceArray , final String propertyName, final Class<T> outputType){
        // A null array returns null and an empty one returns a zero-length array of outputType.
        // Otherwise slot i holds the property read from sourceArray[i].
        return sourceArray == null || sourceArray.length == 0 ? (sourceArray == null ? null : (T[]) Array.newInstance(outputType, 0)) : ( new Object(){
            public T[] gen(){ 
                T[] temArray = (T[]) Array.newInstance(outputType, sourceArray.length);
                for(int i = 0; i < sourceArray.length; i++) {
                    temArray[i] = getPropertyFromObj(sourceArray[i], propertyName, outputType); 
                }
                return temArray;
            } 
        }).gen();
    }
    
    /**
    * <p>将List转成数组</p>
    *
    * @param objList 数组列表
    * @param type 数组实体类型
    * @paramE
    * @return 数组
    */
    @SuppressWarnings("unchecked")
    public static final <E>  E[] listToArray(final Collection<?> objList, final Class<E> type) {
        // A null collection returns null and an empty one returns a zero-length array of type.
        // Elements are stored as they are, and the array's runtime store check requires each
        // element to be null or an instance of type.
        return isNullOrEmpty(objList) ? (objList == null ? null : (E[]) Array.newInstance(type, 0)) : (new Object() {
            public E [] gen() {
                E array[] = null;
                // at starts at -1 and is incremented before each store, so elements fill indexes 0
                // to size-1 in iteration order; the array is allocated on the first pass with
                // objList.size() slots.
                int at = -1;
                for(Object obj : objList) {
                    if(array == null){
                        array = (E[]) Array.newInstance(type, objList.size());
                    }
                    at++;
                    array[at] = (E) obj;
                }
                
                return array;
            }
        }).gen();
    }
    
    /**
    * 
    * <p>将List转成数组</p>
    *
    * @param objList
    * @paramE 实体类型
    * @return 数组
    */
    @SuppressWarnings("unchecked")
    public static final <E>  E[] listToArray(final Collection<E> objList){
        // Unlike the two-argument form, this one returns null for an empty collection as well as
        // for a null one, not an empty array.
        return isNullOrEmpty(objList) ? null : (new Object() {
            public E [] gen() {
                E array[] = null;
                int at = -1;
                for(E obj : objList) {
                    // Allocation happens on the first loop pass only. Because commonClass matches
                    // every non-null element, storing any element passes the array's runtime type
                    // check.
                    if(array == null){
                        // The component type is the nearest class shared by every non-null
                        // element, or Object when all elements are null.
                        array = (E[]) Array.newInstance(commonClass(objList), objList.size());
                    }
                    at++;
                    array[at] = obj;
                }
                
                return array;
            }
        }).gen();
    }
    
    /**
    * 
    * <p>将数组转成List</p>
    *
    * @param array
    * @paramE
    * @return 列表
    */
    public static final <E> List<E> arrayToList(final E[] array) {
        // A null array returns null and an empty one returns a new empty list. Otherwise a new
        // ArrayList receives the element references in index order, so later writes to the array
        // do not reach the list.
        return array == null || array.length == 0 ? (array == null ? null : new ArrayList<E>()) : (new Object() {
            public List<E> gen() {
                List<E> resultList = new ArrayList<E>();
                for(int i =0;i<array.length;i++) {
                    resultList.add(array[i]);
                }
                
                return resultList;
            }
        }).gen();
    }
    
    /**
    * <p>数组转换成List</p>
    *
    * @param arrayObj
    * @return 数据List
    */
    public static final List<?> arrayToList(final Object arrayObj){
        // Flattens a one-dimensional array into a new list of boxed elements, picking the branch
        // by the array's runtime type; for example, new int[]{1, 2} gives [1, 2] as Integer
        // values. arrayObj must not be null, since getClass is called on it.
        final List<Object> dataList = new ArrayList<Object>();
        if(arrayObj.getClass().isArray()){
            // Object[] catches every reference-type array, including String[] and nested arrays,
            // whose rows are added as arrays. The later branches therefore see only primitive
            // arrays.
            if(arrayObj instanceof Object[]){
                final Object[] objs = (Object[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof int[]){
                final int[] objs = (int[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof long[]){
                final long[] objs = (long[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof boolean[]){
                final boolean[] objs = (boolean[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof double[]){
                final double[] objs = (double[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof float[]){
                final float[] objs = (float[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof short[]){
                final short[] objs = (short[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof byte[]){
                final byte[] objs = (byte[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            } else if(arrayObj instanceof char[]){
                final char[] objs = (char[]) arrayObj;
                for(int i = 0; i < objs.length; i++){
                    dataList.add(objs[i]);
                }
            }
        } else {
            // A value that is not an array becomes the single element of the list.
            dataList.add(arrayObj);
        }
        
        return dataList;
    }

    /**
    * <p>将set集合转成list集合</p>
    *
    * @param set  集合
    * @paramT
    * @return List
    */
    public static final <T> List<T> setToList(final Set<T> set) {
        // A null set returns null and an empty one returns a new empty list. Otherwise the list is
        // presized and filled with addAll, so its order is the set's iteration order.
        return set == null ? null : (set.isEmpty() ? new ArrayList<T>() : (new Object() {
            public List<T> gen() {
                List<T> resultList = new ArrayList<T>(set.size());
                resultList.addAll(set);
                return resultList;
            }
        }).gen());
    }
    
    /**
    * <p>由Map集合生成List集合，遍历map并将值加入list</p>
    *
    * @param mapVal Map集合
    * @paramK
    * @paramV
    * @return List 集合
    */
    public static final <K, V> List<V> getListFromMap(final Map<K, V> mapVal){
        // Uses MapUtil.isNullOrEmpty for the null and empty cases. Values are gathered by looking
        // each key up again in key-set order, so duplicate values are kept and a key mapped to
        // null adds a null entry.
        return MapUtil.isNullOrEmpty(mapVal) ? (mapVal == null ? null : new ArrayList<V>()) : (new Object() {
            public List<V> gen() {
                List<V> resultList = new ArrayList<V>();
                
                Set<?> keys =	mapVal.keySet();
                for(Object key : keys){
                    resultList.add(mapVal.get(key));
                }
                
                return resultList;
            }
        }).gen();
    }
}
