package android.enhance.sdk.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * <strong>AndroidSQLite客户端数据访问接口</strong>
 *
 */
public interface ISqlClientDao {

    /**
     * Interface fields are implicitly public, static and final, so every implementation shares
     * this tag for its log output. Any CriteriaMap handed to these methods holds only values added
     * through putCriteria: each value is non-null, matches its Criteria type and sits under a name
     * used once.
     */
    String LOG_TAG = "DB_ANDROID_TAG";

    /**
     * 获取Database对象
     *
     * @return Database对象
     */
    SQLiteDatabase getDatabase();

    /**
     * 通过Sql获取数据Cursor
     *
     * @param sql      查询Sql
     * @param bindArgs Sql参数
     * @return 数据Cursor
     */
    Cursor getEntityCursor(String sql, Object... bindArgs);

    /**
     * 通过Sql获取Cursor并转换为具体的对象
     *
     * @param entityClazz Entity类型
     * @param criteria    查询条件{@link CriteriaMap}
     * @param orderBy     排序条件
     * @return 数据Cursor
     */
    Cursor getEntityCursor(final Class<?> entityClazz, CriteriaMap criteria, String orderBy);

    /**
     * 通过条件语句获取Entity对象
     *
     * @param entityClazz   Entity类型
     * @param whereClause   条件语句
     * @param selectionArgs 条件参数
     * @return Entity对象
     */
    <T> T getEntity(final Class<T> entityClazz, String whereClause, Object... selectionArgs);

    /**
     * 通过主键获取Entity对象
     *
     * @param entityClazz Entity类型
     * @param entityId    查询主键
     * @return Entity对象
     */
    <T> T getEntityById(final Class<T> entityClazz, long entityId);

    /**
     * 通过条件获取Entity对象
     *
     * @param entityClazz Entity类型
     * @param criteria    查询条件{@link CriteriaMap}
     * @return Entity对象
     */
    <T> T getEntity(final Class<T> entityClazz, CriteriaMap criteria);

    /**
     * 通过条件语句过滤数据列表
     *
     * @param entityClazz   Entity类型
     * @param whereClause   条件语句
     * @param selectionArgs 条件参数
     * @return 实体列表
     */
    <T> List<T> getEntityList(final Class<T> entityClazz, String whereClause, Object... selectionArgs);

    /**
     * 通过条件过滤数据列表
     *
     * @param entityClazz Entity类型
     * @param criteria    查询条件{@link CriteriaMap}
     * @param orderBy     排序字段
     * @return 实体列表
     */
    <T> List<T> getEntityList(final Class<T> entityClazz, CriteriaMap criteria, String orderBy);

    /**
     * 通过条件语句过滤分页数据列表
     *
     * @param entityClazz   Entity类型
     * @param pageNumber    当前页码
     * @param limit         每页大小
     * @param whereClause   条件语句
     * @param selectionArgs 条件参数
     * @return 分页数据列表
     */
    <T> List<T> getEntityPagination(final Class<T> entityClazz, int pageNumber, int limit, String whereClause, Object... selectionArgs);

    /**
     * 通过条件过滤分页数据列表
     *
     * @param entityClazz Entity类型
     * @param pageNumber  当前页码
     * @param limit       每页大小
     * @param criteria    查询条件{@link CriteriaMap}
     * @param orderBy     排序字段
     * @return 分页数据列表
     */
    <T> List<T> getEntityPagination(final Class<T> entityClazz, int pageNumber, int limit, CriteriaMap criteria, String orderBy);

    /**
     * 保存实体
     *
     * @param entity 实体
     * @return 主键
     */
    long saveEntity(Object entity);

    /**
     * 保存实体列表
     *
     * @param entityList 实体列表
     * @return 主键数组
     */
    long[] saveEntityList(List<?> entityList);

    /**
     * 删除一个实体
     *
     * @param entity 实体
     * @return 受影响行数
     */
    int deleteEntity(Object entity);

    /**
     * 删除指定表中符合criteria的数据
     *
     * @param entityClazz 实体类型
     * @param criteria    条件
     * @return 受影响行数
     */
    int deleteEntityByField(final Class<?> entityClazz, final CriteriaMap criteria);

    /**
     * 删除一个实体，id为对应实体主键
     *
     * @param entityClazz 实体类型
     * @param id          实体主键
     * @return 受影响行数
     */
    int deleteEntityById(final Class<?> entityClazz, long id);

    /**
     * 删除一个实体列表
     *
     * @param entityList 实体列表
     * @return 受影响行数
     */
    int[] deleteEntityList(List<?> entityList);

    /**
     * 删除一个实体列表，id为对应实体主键
     *
     * @param entityClazz Entity类型
     * @param idList      对应实体主键列表
     * @return 受影响行数
     */
    int deleteEntityListById(final Class<?> entityClazz, List<Long> idList);

    /**
     * 更新一个对象
     *
     * @param entity 需要更新到数据库的对象
     * @return 受影响的行数
     */
    int updateEntity(Object entity);

    /**
     * 更新表中一个对象，按指定字段更新
     *
     * @param entity     实体对象
     * @param criteriaBy {@link CriteriaMap}
     * @return 更新数量
     */
    int updateEntityByField(Object entity, final CriteriaMap criteriaBy);

    /**
     * 更新一个列表
     *
     * @param entityList 实体列表
     * @return 受影响行数
     */
    int[] updateEntityList(List<?> entityList);

    /**
     * 为表中符合criteria的数据进行设置
     *
     * @param tableName    表名
     * @param setValues    设置的值
     * @param whereCriteria 条件
     * @return 受影响的行数
     */
    int updateTable(final String tableName, final ContentValues setValues, final CriteriaMap whereCriteria);

    /**
     * 为表中符合criteria的数据进行设置
     *
     * @param tableName       表名
     * @param setValuesList   设置的值
     * @param whereCriteria   条件
     * @return 受影响的行数
     */
    int[] updateTableList(final String tableName, final List<ContentValues> setValuesList, final List<CriteriaMap> whereCriteria);

    /**
     * 执行sql语句
     *
     * @param sql      sql
     * @param bindArgs 参数
     */
    void executeUpdate(String sql, Object... bindArgs);

    /**
     * 关闭数据库
     */
    void closeDB();
}
