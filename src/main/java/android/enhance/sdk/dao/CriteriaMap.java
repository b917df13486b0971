/*
 * Implements a Map from a criteria name to a condition value, backed by two maps. keyMap maps a
 * name to its Criteria, and criteriaMap maps that Criteria to its value. Entries enter only
 * through putCriteria, which rejects null values, values of the wrong type and names already
 * present; put and putAll throw instead. Lookups and removal go from name to Criteria to value, so
 * both maps must be changed together to stay in step.
 */
package android.enhance.sdk.dao;

import android.enhance.sdk.exception.DuplicateCriteriaException;
import android.enhance.sdk.utils.ClassUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <strong>条件Map</strong>
 *
 */
@SuppressWarnings("unused")
public final class CriteriaMap implements Map<String, Object> {

    // constructor ----------------------------------------------------------------------------------------------------

    public CriteriaMap() {
    }

    // public methods -------------------------------------------------------------------------------------------------

    @Override
    public int size() {
        return criteriaMap.size();
    }

    @Override
    public boolean isEmpty() {
        return criteriaMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        // Both maps must hold the entry, so a name whose Criteria has no stored value reports
        // false.
        return keyMap.containsKey(key) && criteriaMap.containsKey(keyMap.get(key));
    }

    @Override
    public boolean containsValue(Object value) {
        return criteriaMap.containsValue(value);
    }

    /**
     * 通过key获取条件匹配的{@link Criteria}
     *
     * @param key key
     * @return {@link Criteria}
     */
    public final Criteria<?> getCriteria(String key) {
        return keyMap.get(key);
    }

    @Override
    public Object get(Object key) {
        Criteria<?> criteria = keyMap.get(key);
        // An unknown name returns null without consulting criteriaMap.
        return criteria == null ? null : criteriaMap.get(criteria);
    }

    @Override
    public Object put(String key, Object value) {
        throw new UnsupportedOperationException("Please use putCriteria() to adding new Criteria.");
    }

    /**
     * 设置条件
     *
     * @param criteria 条件名称
     * @param value    条件值
     * @param <T>      条件值类型
     * @return 原条件值
     */
    @SuppressWarnings("unchecked")
    public final <T> T putCriteria(Criteria<? super T> criteria, T value) {
        // All three checks run before either map is touched, so a rejected put leaves both maps
        // unchanged.
        if (value == null) {
            throw new NullPointerException("Criteria [" + criteria.getName() + "] can not be null.\n");
        }

        // If ClassUtil.instanceofObj finds the value's runtime class incompatible with the
        // Criteria type, this throws ClassCastException naming both types.
        if (!ClassUtil.instanceofObj(value.getClass(), criteria.getType())) {
            throw new ClassCastException("Criteria [" + criteria.getName() + "] type is not matching, Criteria type is ["
                    + criteria.getType().getName() + "], value type is [" + value.getClass().getName() + "].\n");
        }

        // Duplicates are found by name alone. EQ_CODE and LIKE_CODE are both named "code", so
        // after one is added the other throws DuplicateCriteriaException.
        if (keyMap.containsKey(criteria.getName())) {
            throw new DuplicateCriteriaException("This CriteriaMap has a exists Criteria [" + criteria.getName() + "].\n");
        }

        keyMap.put(criteria.getName(), criteria);
        // The name is registered in keyMap first. The method then returns whatever criteriaMap
        // held for this Criteria before, cast to T.
        return (T) criteriaMap.put(criteria, value);
    }

    @Override
    public Object remove(Object key) {
        Object result;

        Criteria<?> matchCriteria = keyMap.get(key);
        if (matchCriteria == null) {
            result = null;
        } else {
            // The value is read before both entries are removed so that it can be returned.
            result = criteriaMap.get(matchCriteria);
            criteriaMap.remove(matchCriteria);
            keyMap.remove(key);
        }

        return result;
    }

    @Override
    public void putAll(Map<? extends String, ?> map) {
        throw new UnsupportedOperationException("Please use putCriteria() to adding new Criteria.");
    }

    @Override
    public void clear() {
        keyMap.clear();
        criteriaMap.clear();
    }

    @Override
    public Set<String> keySet() {
        // Returns keyMap's own key set rather than a copy.
        return keyMap.keySet();
    }

    @Override
    public Collection<Object> values() {
        // Copies the values into a new list, so changing the returned list does not affect this
        // map.
        Collection<Object> result = new ArrayList<Object>(size());

        Collection<Object> vals = criteriaMap.values();
        for (Object val : vals) {
            result.add(val);
        }

        return result;
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        // Builds a fresh name-to-value snapshot, so changes made through the returned entries are
        // not written back.
        Map<String, Object> tmpMap = new HashMap<String, Object>();

        Set<String> keys = keyMap.keySet();
        for (String key : keys) {
            tmpMap.put(key, this.get(key));
        }

        return tmpMap.entrySet();
    }

    @Override
    public String toString() {
        Map<String, Object> tmpMap = new HashMap<String, Object>();
        Set<String> keys = keyMap.keySet();
        for (String key : keys) {
            tmpMap.put(key, this.get(key));
        }

        return tmpMap.toString();
    }

    // private properties ---------------------------------------------------------------------------------------------

    private final Map<String, Criteria<?>> keyMap = new HashMap<String, Criteria<?>>();
    private final Map<Criteria<?>, Object> criteriaMap = new HashMap<Criteria<?>, Object>();

}
