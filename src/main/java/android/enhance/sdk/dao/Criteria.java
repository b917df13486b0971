/*
 * Describes a typed query condition: a column name, the Java type its value must have, and a
 * filter kind. Predefined constants cover lookups by id, code and name. CriteriaMap uses the name
 * as its key and the type to check values.
 */
package android.enhance.sdk.dao;

/**
 * <strong>满足某些条件</strong>
 *
 */
public final class Criteria<T> {

    /**
     * 主键 =，value - Integer
     */
    public static final Criteria<Integer> EQ_ID = new Criteria<Integer>("id", Integer.class);

    /**
     * 编号 =，value - String
     */
    public static final Criteria<String> EQ_CODE = new Criteria<String>("code", String.class);

    /**
     * 编号 LIKE，value - String
     */
    public static final Criteria<String> LIKE_CODE = new Criteria<String>("code", String.class, CriteriaFilterType.LIKE);

    /**
     * 名称 =，value - String
     */
    public static final Criteria<String> EQ_NAME = new Criteria<String>("name", String.class);

    /**
     * 名称 LIKE，value - String
     */
    public static final Criteria<String> LIKE_NAME = new Criteria<String>("name", String.class, CriteriaFilterType.LIKE);

    public final String name;
    public final Class<T> type;
    public final CriteriaFilterType filterType;

    public Criteria(String name, Class<T> type) {
        this.name = name;
        this.type = type;
        // With this two-argument form, the filter kind is always EQ.
        this.filterType = CriteriaFilterType.EQ;
    }

    public Criteria(String name, Class<T> type, CriteriaFilterType filterType) {
        this.name = name;
        this.type = type;
        this.filterType = filterType;
    }

    /**
     * 获取条件名称
     *
     * @return 条件名称
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取条件类型
     *
     * @return 条件类型
     */
    public final Class<?> getType() {
        return type;
    }

    /**
     * 获取过滤条件
     *
     * @return 过滤条件
     */
    public final CriteriaFilterType getFilterType() {
        return filterType;
    }

    /**
     * Two instances are equal when their names match by equals and their type and filterType are
     * the same references. The same instance is always equal to itself.
     */
    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (o instanceof Criteria) {
                Criteria<?> _other = (Criteria<?>) o;
                if (!this.name.equals(_other.name) || this.type != _other.type || this.filterType != _other.filterType) {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // type.getName gives the fully qualified class name; for EQ_ID it gives java.lang.Integer.
        return "{name:" + this.name + ", type:" + this.type.getName() + ", filterType:" + this.filterType + "}";
    }
}
