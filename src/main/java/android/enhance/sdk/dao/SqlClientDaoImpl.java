/*
 * Maps annotated entity classes to SQLite tables and runs reflective insert, update, delete and
 * query operations through one cached instance per database name. getInstance builds that instance
 * from a helper class, and getDatabase lazily opens the single writable handle that every
 * operation shares. Table, key and column metadata is read once per class into a cached
 * ColumnInfo. That metadata drives two conversions: entities become ContentValues through getter
 * calls, and cursor rows become objects through setters chosen by field type. Criteria maps are
 * turned into a where clause and a matching argument array by two helpers that must visit keys in
 * the same order. Any failure other than SqlClientException is logged and rethrown as a
 * SqlClientException that carries only a message, not the cause.
 */
package android.enhance.sdk.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.enhance.sdk.dao.annotation.Column;
import android.enhance.sdk.dao.annotation.Id;
import android.enhance.sdk.dao.annotation.Table;
import android.enhance.sdk.utils.ListUtil;
import android.enhance.sdk.utils.LogUtil;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SqlClientDaoImpl implements ISqlClientDao {
	/**
	 * Per-entity-class metadata built by getColumnInfoByEntityType: table name, primary key field
	 * and column, increment type, and paired field/column/type maps. Every lookup method throws
	 * SqlClientException for an unknown name instead of returning null, so callers never need to
	 * check for null.
	 */
	public final static class ColumnInfo{
		private String className;
		private String tableName;
		private String primaryField;
		private String primaryColumn;
		private int incrementType;
		/**
		 * fieldColumnMap and columnFieldMap are inverses, filled together in
		 * getColumnInfoByEntityType, and fieldTypeMap is keyed by the same field names. Being
		 * linked maps, their iteration order is insertion order, which sets the column order of
		 * the ContentValues built for inserts and updates.
		 */
		public final Map<String, String> fieldColumnMap = new LinkedHashMap<String, String>();
		public final Map<String, String> columnFieldMap = new LinkedHashMap<String, String>();
		public final Map<String, Class<?>> fieldTypeMap = new LinkedHashMap<String, Class<?>>();
		
		public final String getClassName() {
			return className;
		}
		public final void setClassName(String className) {
			this.className = className;
		}
		public final String getTableName() {
			return tableName;
		}
		public final void setTableName(String tableName) {
			this.tableName = tableName;
		}
		public final String getPrimaryField() {
			return primaryField;
		}
		public final void setPrimaryField(String primaryField) {
			this.primaryField = primaryField;
		}
		public final String getPrimaryColumn() {
			return primaryColumn;
		}
		public final void setPrimaryColumn(String primaryColumn) {
			this.primaryColumn = primaryColumn;
		}
		public final int getIncrementType() {
			return incrementType;
		}
		public final void setIncrementType(int incrementType) {
			this.incrementType = incrementType;
		}

		/**
		 * Returns the map's live key view, not a copy, so removing from the returned set removes
		 * the mapping as well.
		 */
		public final Set<String> getFieldList(){
			return this.fieldColumnMap.keySet();
		}
		
		public final Set<String> getColumnList(){
			return this.columnFieldMap.keySet();
		}
		
		/**
		 * Used on the read path to turn a cursor column name into the entity field whose setter
		 * receives the value.
		 */
		public final String getFieldByColumn(String columnName){
			String fieldName = this.columnFieldMap.get(columnName);
			if(fieldName == null){
				throw new SqlClientException("Table ["+this.tableName+"] does not has column ["+columnName+"]");
			}
			return fieldName;
		}
		
		public final String getColumnByField(String fieldName){
			String columnName = this.fieldColumnMap.get(fieldName);
			if(columnName == null){
				throw new SqlClientException("Class ["+this.className+"] does not has field ["+fieldName+"]");
			}
			return columnName;
		}
		
		public final Class<?> getTypeByFieldName(String fieldName){
			Class<?> fieldType = this.fieldTypeMap.get(fieldName);
			if(fieldType == null){
				throw new SqlClientException("Class ["+this.className+"] does not has field ["+fieldName+"]");
			}
			return fieldType;
		}
		
		/**
		 * Resolves the type in two hops, column to field and then field to type; either hop throws
		 * first when the name is unknown.
		 */
		public final Class<?> getTypeByColumnName(String columnName){
			Class<?> fieldType = this.getTypeByFieldName(this.getFieldByColumn(columnName));
			if(fieldType == null){
				throw new SqlClientException("Class ["+this.className+"] does not has field ["+this.getFieldByColumn(columnName)+"]");
			}
			return fieldType;
		}
	}
	
	/**
	 * Unchecked, so it crosses the ISqlClientDao methods without throws clauses; every public
	 * method lets it through unchanged and wraps any other exception in a new one.
	 */
	public static final class SqlClientException extends RuntimeException{
		private static final long serialVersionUID = 1L;
		
		public SqlClientException(){
			super();
		}
		
		public SqlClientException(String message){
			super(message);
		}
	}
	
	/**
	 * Instance cache keyed by database name, filled only by getInstance; a name whose helper could
	 * not be built is never stored, so a later call tries again.
	 */
	public final static Map<String, SqlClientDaoImpl> sqlClientDaoImplMap = Collections.synchronizedMap(new LinkedHashMap<String, SqlClientDaoImpl>());
	
	/**
	 * Per-instance cache of entity metadata, read and written only inside the synchronized
	 * getColumnInfoByEntityType.
	 */
	private final Map<Class<?>, ColumnInfo> columnInfoMap = new HashMap<Class<?>, ColumnInfo>();
	
	/**
	 * Shared writable handle opened on demand by getDatabase and released by closeDB; every CRUD
	 * method reaches it through getDatabase and never through this field directly.
	 */
	private SQLiteDatabase database;

	private AdvancedSQLiteOpenHelper advancedSQLiteOpenHelper;
	
	/**
	 * Private so that instances come only from getInstance and stay one per database name.
	 */
	private SqlClientDaoImpl(AdvancedSQLiteOpenHelper advancedSQLiteOpenHelper){
		this.advancedSQLiteOpenHelper = advancedSQLiteOpenHelper;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final static synchronized SqlClientDaoImpl getInstance(String dbName, Class<? extends AdvancedSQLiteOpenHelper> sqLiteOpenHelperClass){
		SqlClientDaoImpl sqlClientDaoImpl = sqlClientDaoImplMap.get(dbName);
		if(sqlClientDaoImpl == null){
			try {
				Constructor<?>[] constructors = sqLiteOpenHelperClass.getConstructors();
				// If the class has no public constructor, the array is empty and this index
				// throws, which also ends in the catch below.
				Constructor<AdvancedSQLiteOpenHelper> constructor = (Constructor<AdvancedSQLiteOpenHelper>)constructors[0];
				Class<?>[] parameterTypes = constructor.getParameterTypes();
				AdvancedSQLiteOpenHelper advancedSQLiteOpenHelper = null;
				if(parameterTypes == null || parameterTypes.length == 0){
					advancedSQLiteOpenHelper = sqLiteOpenHelperClass.newInstance();
				}else if(parameterTypes.length == 1 && parameterTypes[0] == String.class){
					advancedSQLiteOpenHelper = constructor.newInstance(dbName);
				}else{
					throw new SqlClientException("Class ["+sqLiteOpenHelperClass.getName()+" constructor method error.\n");
				}
				sqlClientDaoImpl = new SqlClientDaoImpl(advancedSQLiteOpenHelper);
				sqlClientDaoImplMap.put(dbName, sqlClientDaoImpl);
			} catch (Exception e) {
				LogUtil.e(e, "Class ["+sqLiteOpenHelperClass.getName()+" constructor method error.\n");
			}
		}
		return sqlClientDaoImpl;
	}

	
	@Override
	public <T> T getEntityById(Class<T> entityType, long id) {
		Cursor cursor = null;
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
				throw new SqlClientException("Entity "+entityType.getName()+" primary key not found.\n");
			}
			SQLiteDatabase db = this.getDatabase();
			cursor= db.query(columnInfo.getTableName(), null, columnInfo.getPrimaryColumn()+" = ?", new String[]{this.getStrFromObj(id)}, null, null, null);
			return this.adaptEntity(cursor, entityType);
		} catch (Exception e) {
			// Repeated in every public method: a SqlClientException already carries a specific
			// message and passes through as is, while any other exception is logged with its stack
			// trace and replaced by a generic message.
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+entityType.getName()+" by Id failred.\n", e);
			throw new SqlClientException("Get entity "+entityType.getName()+" by Id failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	@Override
	public <T> T getEntity(Class<T> entityType, CriteriaMap criteriaMap) {
		Cursor cursor = null;
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			SQLiteDatabase db = this.getDatabase();
			cursor= db.query(columnInfo.getTableName(), null, this.getSelection(columnInfo, criteriaMap), this.getSelectionArgs(criteriaMap), null, null, null);
			return this.adaptEntity(cursor, entityType);
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+entityType.getName()+" by criteriaMap failred.\n", e);
			throw new SqlClientException("Get entity "+entityType.getName()+" by criteriaMap failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public <T> T getEntity(Class<T> entityType, String sql, Object...selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getDatabase();
			cursor= db.rawQuery(sql, this.getStrArrays(selectionArgs));
			if(this.isBasicType(entityType)){
				if(cursor.moveToNext()){
					return this.getCursorVal(cursor, entityType, cursor.getColumnNames()[0]);
				}else{
					if(entityType == int.class){
						return (T)Integer.valueOf(0);
					}else if(entityType == long.class){
						return (T)Long.valueOf(0);
					}else if(entityType == double.class){
						return (T)Double.valueOf(0);
					}else if(entityType == float.class){
						return (T)Float.valueOf(0);
					}else if(entityType == boolean.class){
						return (T)Boolean.valueOf(false);
					}else if(entityType == short.class){
						return (T)Short.valueOf((short)0);
					}else if(entityType == byte.class){
						return (T)Byte.valueOf((byte)0);
					}else{
						return null;
					}
				}
			}else{
				return this.adaptEntity(cursor, entityType);
			}
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+(entityType == null?Map.class.getName():entityType.getName())+" by selectionArgs failred.\n", e);
			throw new SqlClientException("Get entity "+(entityType == null?Map.class.getName():entityType.getName())+" by selectionArgs failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	@Override
	public <T> List<T> getEntityList(Class<T> entityType, CriteriaMap criteriaMap, String orderByField) {
		Cursor cursor = null;
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			SQLiteDatabase db = this.getDatabase();
			// Returns null for a null or empty order, which leaves the row order to SQLite.
			String columnOrder = this.getColumnOrder(orderByField, columnInfo);
			cursor = db.query(columnInfo.getTableName(), null, this.getSelection(columnInfo, criteriaMap), this.getSelectionArgs(criteriaMap), null, null, columnOrder);
			return this.adaptEntityList(cursor, entityType, 0, 0);
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+entityType.getName()+" list by criteriaMap failred.\n", e);
			throw new SqlClientException("Get entity "+entityType.getName()+" list by criteriaMap failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public <T> List<T> getEntityList(Class<T> entityType, String sql, Object...selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getDatabase();
			cursor = db.rawQuery(sql, this.getStrArrays(selectionArgs));
			if(this.isBasicType(entityType)){
				List<T> entityList = new ArrayList<T>();
				while(cursor.moveToNext()){
					entityList.add((T)this.getCursorVal(cursor, entityType, cursor.getColumnNames()[0]));
				}
				return entityList;
			}else{
				return this.adaptEntityList(cursor, entityType, 0, 0);
			}
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+(entityType == null?Map.class.getName():entityType.getName())+" list by selectionArgs failred.\n", e);
			throw new SqlClientException("Get entity "+(entityType == null?Map.class.getName():entityType.getName())+" list by selectionArgs failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}
	
	@Override
	public <T> List<T> getEntityPagination(Class<T> entityType, int startIndex, int count, CriteriaMap criteriaMap, String orderByField) {
		Cursor cursor = null;
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			SQLiteDatabase db = this.getDatabase();
			String columnOrder = this.getColumnOrder(orderByField, columnInfo);
			cursor = db.query(columnInfo.getTableName(), null, this.getSelection(columnInfo, criteriaMap), this.getSelectionArgs(criteriaMap), null, null, columnOrder);
			return this.adaptEntityList(cursor, entityType, startIndex, count);
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+entityType.getName()+" list by criteriaMap failred.\n", e);
			throw new SqlClientException("Get entity "+entityType.getName()+" list by criteriaMap failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public <T> List<T> getEntityPagination(Class<T> entityType, int startIndex, int count, String sql, Object... selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getDatabase();
			cursor = db.rawQuery(sql, this.getStrArrays(selectionArgs));
			if(this.isBasicType(entityType)){
				List<T> entityList = new ArrayList<T>();
				while(cursor.moveToNext()){
					entityList.add((T)this.getCursorVal(cursor, entityType, cursor.getColumnNames()[0]));
				}
				return entityList;
			}else{
				return this.adaptEntityList(cursor, entityType, startIndex, count);
			}
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+(entityType == null?Map.class.getName():entityType.getName())+" list by selectionArgs failred.\n", e);
			throw new SqlClientException("Get entity "+(entityType == null?Map.class.getName():entityType.getName())+" list by selectionArgs failred.\n");
		}finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

	@Override
	public Cursor getEntityCursor(Class<?> entityType, CriteriaMap criteriaMap, String orderByField) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			SQLiteDatabase db = this.getDatabase();
			String columnOrder = this.getColumnOrder(orderByField, columnInfo);
			return db.query(columnInfo.getTableName(), null, this.getSelection(columnInfo, criteriaMap), this.getSelectionArgs(criteriaMap), null, null, columnOrder);
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Get entity "+entityType.getName()+" list by criteriaMap failred.\n", e);
			throw new SqlClientException("Get entity "+entityType.getName()+" list by criteriaMap failred.\n");
		}
	}
	
	@Override
	public Cursor getEntityCursor(String sql, Object... selectionArgs) {
		try {
			SQLiteDatabase db = this.getDatabase();
			return db.rawQuery(sql, this.getStrArrays(selectionArgs));
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Sql [ "+sql+"] execute failred.\n", e);
			throw new SqlClientException("Sql [ "+sql+"] execute failred.\n");
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public long saveEntity(Object entity) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
			SQLiteDatabase db = this.getDatabase();
			long primaryId = db.insertOrThrow(columnInfo.getTableName(), null, this.getContentValuesByEntity(entity));
			// only auto-increment primary keys are written back to the entity
			if(columnInfo.getIncrementType() != 1){
				return primaryId;
			}
			Class<?> primaryFieldType = columnInfo.getTypeByFieldName(columnInfo.getPrimaryField());
			// The setter name is "set" plus the primary field name with its first letter
			// upper-cased, and its parameter must be exactly the field's declared type, or
			// getMethod throws.
			Method setIdMethod = entity.getClass().getMethod("set"+columnInfo.getPrimaryField().substring(0, 1).toUpperCase(Locale.ENGLISH)+columnInfo.getPrimaryField().substring(1), primaryFieldType);
			if(primaryFieldType == int.class || primaryFieldType == Integer.class){
				// The row id is narrowed to int for int keys, so ids above Integer.MAX_VALUE wrap.
				// Key types other than int and long are left unchanged even when the key is marked
				// as incrementing.
				setIdMethod.invoke(entity, (int)primaryId);
			}else if(primaryFieldType == long.class || primaryFieldType == Long.class){
				setIdMethod.invoke(entity, primaryId);
			}
			return primaryId;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Save entity "+entity.getClass().getName()+" failred.\n", e);
			throw new SqlClientException("Save entity "+entity.getClass().getName()+" failred.\n");
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public long[] saveEntityList(List<?> entityList) {
		try {
			long[] primaryIds = new long[entityList.size()];
			SQLiteDatabase db = this.getDatabase();
			int index = -1;
			for(Object entity : entityList){
				ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
				// Index starts at -1 and is pre-incremented, so the first id lands in slot 0.
				primaryIds[++index] = db.insertOrThrow(columnInfo.getTableName(), null, this.getContentValuesByEntity(entity));
				if(columnInfo.getIncrementType() != 1){
					continue;
				}
				Class<?> primaryFieldType = columnInfo.getTypeByFieldName(columnInfo.getPrimaryField());
				Method setIdMethod = entity.getClass().getMethod("set"+columnInfo.getPrimaryField().substring(0, 1).toUpperCase(Locale.ENGLISH)+columnInfo.getPrimaryField().substring(1), primaryFieldType);
				if(primaryFieldType == Integer.class || primaryFieldType == int.class){
					setIdMethod.invoke(entity, (int)primaryIds[index]);
				}else if(primaryFieldType == long.class || primaryFieldType == Long.class){
					setIdMethod.invoke(entity, primaryIds[index]);
				}
			}
			return primaryIds;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Save entity "+entityList.get(0).getClass().getName()+" list failred.\n", e);
			throw new SqlClientException("Save entity "+entityList.get(0).getClass().getName()+" list failred.\n");
		}
	}
	
	@Override
	public int updateEntity(Object entity) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
			if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
				throw new SqlClientException("Entity "+entity.getClass().getName()+" primary key not found.\n");
			}
			// Only the "get" prefix is tried for the key, unlike getContentValuesByEntity, which
			// uses "is" for boolean fields.
			Method getIdMethod = entity.getClass().getMethod("get"+columnInfo.getPrimaryField().substring(0, 1).toUpperCase(Locale.ENGLISH)+columnInfo.getPrimaryField().substring(1));
			String id = this.getStrFromObj(getIdMethod.invoke(entity));
			SQLiteDatabase db = this.getDatabase();
			int updated = db.update(columnInfo.getTableName(), this.getContentValuesByEntity(entity), columnInfo.getPrimaryColumn()+" = ?", new String[]{id});
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Update entity "+entity.getClass().getName()+" failred.\n", e);
			throw new SqlClientException("Update entity "+entity.getClass().getName()+" failred.\n");
		}
	}
	
	@Override
	public int updateEntityByField(Object entity, CriteriaMap criteriaMap) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
			SQLiteDatabase db = this.getDatabase();
			int updated = db.update(columnInfo.getTableName(), this.getContentValuesByEntity(entity), this.getSelection(columnInfo, criteriaMap), this.getSelectionArgs(criteriaMap));
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Update entity "+entity.getClass().getName()+" failred.\n", e);
			throw new SqlClientException("Update entity "+entity.getClass().getName()+" failred.\n");
		}
	}
	
	@Override
	public int updateTable(String tableName, ContentValues contentValues, CriteriaMap whereArgMap){
		try {
			SQLiteDatabase db = this.getDatabase();
			int updated = db.update(tableName, contentValues, this.getSelection(null, whereArgMap), this.getSelectionArgs(whereArgMap));
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Update table "+tableName+" failred.\n", e);
			throw new SqlClientException("Update table "+tableName+" failred.\n");
		}
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	public int[] updateEntityList(List<?> entityList) {
		try {
			int[] updateds = new int[entityList.size()];
			SQLiteDatabase db = this.getDatabase();
			int index = -1;
			for(Object entity : entityList){
				ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
				if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
					throw new SqlClientException("Entity "+entity.getClass().getName()+" primary key not found.\n");
				}
				Method getIdMethod = entity.getClass().getMethod("get"+columnInfo.getPrimaryField().substring(0, 1).toUpperCase(Locale.ENGLISH)+columnInfo.getPrimaryField().substring(1));
				String id = this.getStrFromObj(getIdMethod.invoke(entity));
				updateds[++index] = db.update(columnInfo.getTableName(), this.getContentValuesByEntity(entity), columnInfo.getPrimaryColumn()+" = ?", new String[]{id});
			}
			return updateds;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Update entity "+entityList.get(0).getClass().getName()+" list failred.\n", e);
			throw new SqlClientException("Update entity "+entityList.get(0).getClass().getName()+" list failred.\n");
		}
	}
	
	@Override
	public int[] updateTableList(String tableName, List<ContentValues> contentValueList, List<CriteriaMap> whereArgList){
		int[] updateds = new int[0];
		if(contentValueList == null || contentValueList.isEmpty() || whereArgList == null || whereArgList.isEmpty()){
			return updateds;
		}
		// Lists of different lengths are rejected before any update runs, so no pairing is partly
		// applied.
		if(contentValueList.size() != whereArgList.size()){
			throw new SqlClientException("Update table "+tableName+" failred.\n");
		}
		try {
			updateds = new int[contentValueList.size()];
			SQLiteDatabase db = this.getDatabase();
			int index = -1;
			for(int i = 0; i < contentValueList.size(); i++){
				ContentValues contentValues = contentValueList.get(i);
				CriteriaMap whereArgMap = whereArgList.get(i);
				updateds[++index] = db.update(tableName, contentValues, this.getSelection(null, whereArgMap), this.getSelectionArgs(whereArgMap));
			}
			return updateds;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Update table "+tableName+" failred.\n", e);
			throw new SqlClientException("Update table "+tableName+" failred.\n");
		}
	}
	
	
	@SuppressLint("DefaultLocale")
	@Override
	public int deleteEntity(Object entity) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
			if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
				throw new SqlClientException("Entity "+entity.getClass().getName()+" primary key not found.\n");
			}
			Method getIdMethod = entity.getClass().getMethod("get"+columnInfo.getPrimaryField().substring(0, 1).toUpperCase(Locale.ENGLISH)+columnInfo.getPrimaryField().substring(1));
			String id = this.getStrFromObj(getIdMethod.invoke(entity));
			SQLiteDatabase db = this.getDatabase();
			int updated = db.delete(columnInfo.getTableName(), columnInfo.getPrimaryColumn()+" = ?", new String[]{id});
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Delete entity "+entity.getClass().getName()+" failred.\n", e);
			throw new SqlClientException("Delete entity "+entity.getClass().getName()+" failred.\n");
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public int[] deleteEntityList(List<?> entityList) {
		try {
			int[] updateds = new int[entityList.size()];
			SQLiteDatabase db = this.getDatabase();
			int index = -1;
			for(Object entity : entityList){
				ColumnInfo columnInfo = this.getColumnInfoByEntityType(entity.getClass());
				if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
					throw new SqlClientException("Entity "+entity.getClass().getName()+" primary key not found.\n");
				}
				Method getIdMethod = entity.getClass().getMethod("get"+columnInfo.getPrimaryField().substring(0, 1).toUpperCase(Locale.ENGLISH)+columnInfo.getPrimaryField().substring(1));
				String id = this.getStrFromObj(getIdMethod.invoke(entity));
				updateds[++index] = db.delete(columnInfo.getTableName(), columnInfo.getPrimaryColumn()+" = ?", new String[]{id});
			}
			return updateds;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Delete entity "+entityList.get(0).getClass().getName()+" list failred.\n", e);
			throw new SqlClientException("Delete entity "+entityList.get(0).getClass().getName()+" list failred.\n");
		}
	}
	
	@Override
	public int deleteEntityById(Class<?> entityType, long id) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
				throw new SqlClientException("Entity "+entityType.getName()+" primary key not found.\n");
			}
			SQLiteDatabase db = this.getDatabase();
			int updated = db.delete(columnInfo.getTableName(), columnInfo.getPrimaryColumn()+" = ?", new String[]{this.getStrFromObj(id)});
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Delete entity "+entityType.getName()+" failred.\n", e);
			throw new SqlClientException("Delete entity "+entityType.getName()+" failred.\n");
		}
	}
	
	@Override
	public int deleteEntityListById(Class<?> entityType, List<Long> idList) {
		try {
			SQLiteDatabase db = this.getDatabase();
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			if(columnInfo.getPrimaryField() == null || columnInfo.getPrimaryColumn() == null){
				throw new SqlClientException("Entity "+entityType.getName()+" primary key not found.\n");
			}
			// For primary column "id" and ids [4, 7], the loop builds "id in (?, ?)" with
			// arguments {"4", "7"}; a separator is added only while the iterator has more ids.
			StringBuffer whereClause = new StringBuffer(columnInfo.getPrimaryColumn()).append(" in (");
			String[] whereArgs = new String[idList.size()];
			int i =  -1;
			for (Iterator<Long> iterator = idList.iterator(); iterator.hasNext();) {
				whereArgs[++i] = this.getStrFromObj(iterator.next());
				whereClause.append("?");
				if (iterator.hasNext()) {
					whereClause.append(", ");
				}
			}
			whereClause.append(")");
			int updated = db.delete(columnInfo.getTableName(), whereClause.toString(), whereArgs);
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Delete entity "+entityType.getName()+" list failred.\n", e);
			throw new SqlClientException("Delete entity "+entityType.getName()+" list failred.\n");
		}
	}
	
	@Override
	public int deleteEntityByField(Class<?> entityType, CriteriaMap criteriaMap) {
		try {
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			SQLiteDatabase db = this.getDatabase();
			int updated = db.delete(columnInfo.getTableName(), this.getSelection(columnInfo, criteriaMap), this.getSelectionArgs(criteriaMap));
			return updated;
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Delete entity "+entityType.getName()+" failred.\n", e);
			throw new SqlClientException("Delete entity "+entityType.getName()+" failred.\n");
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void executeUpdate(String sql, Object...selectionArgs) {
		try {
			SQLiteDatabase db = this.getDatabase();
			db.execSQL(sql, selectionArgs);
		} catch (Exception e) {
			if(e instanceof SqlClientException){
				throw (SqlClientException)e;
			}
			Log.e("DB_ANDROID_TAG", "Execute update failred.\n", e);
			throw new SqlClientException("Execute update failred.\n");
		}
	}
	
	@Override
	public void closeDB() {
		if(this.database != null && this.database.isOpen()){
			try {
				this.database.close();
				LogUtil.i("Close database "+this.advancedSQLiteOpenHelper.getDatabaseName()+" success.\n");
			} catch (Exception e) {
				Log.e("DB_ANDROID_TAG", "Close database failred.\n", e);
			}
		}
	}
	
	@Override
	public SQLiteDatabase getDatabase(){
		if(this.database == null || !this.database.isOpen()){
			this.database = this.advancedSQLiteOpenHelper.getWritableDatabase();
		}
		return this.database;
	}
	
	private final synchronized ColumnInfo getColumnInfoByEntityType(Class<?> entityType){
		ColumnInfo columnInfo = this.columnInfoMap.get(entityType);
		if(columnInfo == null){
			columnInfo = new ColumnInfo();
			columnInfo.setClassName(entityType.getName());
			Table table = entityType.getAnnotation(Table.class);
			if(table == null){
				throw new SqlClientException("The entity type ["+entityType.getName()+"] has not @Table annotation.");
			}
			// An empty @Table name falls back to the class's simple name; likewise an empty @Id or
			// @Column name falls back to the field name.
			columnInfo.setTableName(table.name().equals("") ? entityType.getSimpleName() : table.name());
			Class<?> superClass = entityType;
			List<Field> fieldList = new ArrayList<Field>();
			/* Handle Inheritance */
			do {
				Field[] fields = superClass.getDeclaredFields();
				if(fields != null && fields.length > 0){
					for(Field field : fields){
						// Static and final fields are skipped before annotations are checked, so
						// an annotated final field never becomes a column.
						if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
							fieldList.add(field);
						}
					}
				}
				superClass = superClass.getSuperclass();
			} while (superClass != Object.class);
			
			// Walking the collected list backwards inserts superclass fields before subclass
			// fields. A subclass field with the same name as an inherited one therefore overwrites
			// its type and column but keeps its earlier position.
			for(int i = fieldList.size() - 1; i >= 0; i--){
				Field field = fieldList.get(i);
				Id id = field.getAnnotation(Id.class);
				Column column = field.getAnnotation(Column.class);
				// When several @Id fields exist, the last one processed, which is the subclass's,
				// ends up as the primary key, but every @Id field is still mapped as a column.
				if(id != null){
					String fieldName = field.getName();
					String columnName = id.name().equals("") ? fieldName : id.name();
					columnInfo.setPrimaryField(fieldName);
					columnInfo.setPrimaryColumn(columnName);
					columnInfo.setIncrementType(id.increment());
					columnInfo.fieldColumnMap.put(fieldName, columnName);
					columnInfo.columnFieldMap.put(columnName, fieldName);
					columnInfo.fieldTypeMap.put(fieldName, field.getType());
				}else if(column != null){
					String fieldName = field.getName();
					String columnName = column.name().equals("") ? fieldName : column.name();
					columnInfo.fieldColumnMap.put(fieldName, columnName);
					columnInfo.columnFieldMap.put(columnName, fieldName);
					columnInfo.fieldTypeMap.put(fieldName, field.getType());
				}
			}
			// Cached only after the whole class has been scanned, so a class that throws for
			// missing @Table is rechecked on each call.
			this.columnInfoMap.put(entityType, columnInfo);
		}
		return columnInfo;
	}
	
	/**
	 * Lists the scalar types the raw SQL query methods read from the first result column instead
	 * of mapping to an entity; these are the same types getCursorVal and getContentValuesByEntity
	 * can convert.
	 */
	private final boolean isBasicType(Class<?> entityType){
		return entityType == String.class || entityType == int.class || entityType == Integer.class || entityType == long.class || entityType == Long.class 
				|| entityType == double.class || entityType == Double.class || entityType == float.class || entityType == Float.class
				|| entityType == boolean.class || entityType == Boolean.class || entityType == short.class || entityType == Short.class 
				|| entityType == byte.class || entityType == Byte.class || entityType == char.class || entityType == Character.class 
				|| entityType == Date.class || entityType == java.sql.Date.class || entityType == Time.class || entityType == Timestamp.class
				|| entityType == byte[].class;
	}
	
	@SuppressWarnings("unchecked")
	private final <T> T getCursorVal(Cursor cursor, Class<T> fieldType, String columnName){
		Object value = null;
		if(fieldType == String.class){
			value = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == int.class || fieldType == Integer.class){
			value = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == long.class || fieldType == Long.class){
			value = cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == double.class || fieldType == Double.class){
			value = cursor.getDouble(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == float.class || fieldType == Float.class){
			value = cursor.getFloat(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == boolean.class || fieldType == Boolean.class){
			// A boolean is true only when the stored integer is exactly 1, so 2 or -1 read as
			// false; this mirrors the 1/0 written by getContentValuesByEntity.
			value = cursor.getInt(cursor.getColumnIndexOrThrow(columnName)) == 1;
		}else if(fieldType == short.class || fieldType == Short.class){
			value = cursor.getShort(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == byte.class || fieldType == Byte.class){
			// Bytes are read as shorts and narrowed, so a stored 300 becomes 44.
			value = (byte)cursor.getShort(cursor.getColumnIndexOrThrow(columnName));
		}else if(fieldType == char.class || fieldType == Character.class){
			// A char takes the first character of the stored text, and an empty or null string
			// leaves the value null.
			String columnStrVal = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
			if(columnStrVal != null && !columnStrVal.equals("")){
				value = (char)columnStrVal.charAt(0);
			}
		}else if(fieldType == Date.class || fieldType == java.sql.Date.class  || fieldType == Time.class  || fieldType == Timestamp.class){
			// All four date types are stored as epoch milliseconds, as written by
			// getContentValuesByEntity, and rebuilt from that long.
			long dateTimeMillis = cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
			if(fieldType == Date.class){
				value = new Date(dateTimeMillis);
			}else if(fieldType == java.sql.Date.class){
				value = new java.sql.Date(dateTimeMillis);
			}else if(fieldType == Time.class){
				value = new Time(dateTimeMillis);
			}else if(fieldType == Timestamp.class){
				value = new Timestamp(dateTimeMillis);
			}
		}else if(fieldType == byte[].class){
			value = cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
		}
		return (T)value;
	}
	
	@SuppressWarnings("unchecked")
	private final <T> T adaptEntity(Cursor cursor, Class<T> entityType){
		if(cursor.moveToNext()){
			try {
				String[] columnNames = cursor.getColumnNames();
				ColumnInfo columnInfo = null;
				Map<String, String> entityMap = null;
				Object entityObj = null;
				// A null or Map type switches to map mode, where every result column is stored as
				// a string under its column name, in cursor column order.
				if(entityType == null || entityType == Map.class){
					entityMap = new LinkedHashMap<String, String>();
				}else{
					columnInfo = this.getColumnInfoByEntityType(entityType);
					entityObj = entityType.newInstance();
				}
				
				for(int i = 0; i < columnNames.length; i++){
					String columnName = columnNames[i];
					if(columnInfo == null){
						entityMap.put(columnName, cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
					}else if(columnInfo.getColumnList().contains(columnName)){
						String fieldName = columnInfo.getFieldByColumn(columnName);
						Class<?> fieldType = columnInfo.getTypeByFieldName(fieldName);
						// The setter must take exactly the field's declared type; for primitive
						// fields the boxed value from getCursorVal is unboxed by invoke.
						Method setMethod = entityType.getMethod("set"+fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH)+fieldName.substring(1), fieldType);
						Object columnVal = this.getCursorVal(cursor, fieldType, columnName);
						// A null converted value leaves the field at whatever the constructor set,
						// rather than calling the setter with null.
						if(columnVal != null){
							setMethod.invoke(entityObj, columnVal);
						}
					}
				}
				if(columnInfo == null){
					return (T)entityMap;
				}else{
					return (T)entityObj;
				}
			} catch (Exception e) {
				Log.e("DB_ANDROID_TAG", "Adapt entity failred.\n", e);
				throw new SqlClientException("Adapt entity failred.\n");
			}
		
		}
		return null;
	}
	
	@SuppressWarnings({ "unchecked", "null" })
	private final <T> List<T> adaptEntityList(Cursor cursor, Class<T> entityType, int startIndex, int count){
		List<T> entityList = new ArrayList<T>();
		try {
			if(cursor.getCount() > 0){
				String[] columnNames = cursor.getColumnNames();
				ColumnInfo columnInfo = null;
				int number = 0;
				if(entityType != null && entityType != Map.class){
					columnInfo = this.getColumnInfoByEntityType(entityType);
				}
				// Moving to startIndex - 1 lets the loop's moveToNext land on row startIndex. With
				// 10 rows, startIndex 3 and count 4, rows 3, 4, 5 and 6 are returned; with
				// startIndex 10 the list is empty.
				if(startIndex > 0){
					if(cursor.getCount() <= startIndex){
						return entityList;
					}else{
						cursor.moveToPosition(startIndex - 1);
					}
				}else if(startIndex < 0){
					throw new SqlClientException("startIndex can not less then zero.\n");
				}
				while(cursor.moveToNext()){
					// A count of zero or less means no limit, which is how getEntityList loads
					// every row by passing 0.
					if(count > 0 && number >= count){
						break;
					}
					number++;
					Map<String, String> entityMap = null;
					Object entityObj = null;
					if(columnInfo == null){
						entityMap = new LinkedHashMap<String, String>();
					}else{
						entityObj = entityType.newInstance();
					}
					for(int i = 0; i < columnNames.length; i++){
						String columnName = columnNames[i];
						if(columnInfo == null){
							entityMap.put(columnName, cursor.getString(cursor.getColumnIndexOrThrow(columnName)));
						}else if(columnInfo.getColumnList().contains(columnName)){
							String fieldName = columnInfo.getFieldByColumn(columnName);
							Class<?> fieldType = columnInfo.getTypeByFieldName(fieldName);
							Method setMethod = entityType.getMethod("set"+fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH)+fieldName.substring(1), fieldType);
							Object columnVal = this.getCursorVal(cursor, fieldType, columnName);
							if(columnVal != null){
								setMethod.invoke(entityObj, columnVal);
							}
						}
					}
					if(columnInfo == null){
						entityList.add((T)entityMap);
					}else{
						entityList.add((T)entityObj);
					}
				}
			}
			return entityList;
		} catch (Exception e) {
			Log.e("DB_ANDROID_TAG", "Adapt entity "+entityType.getName()+" list failred.\n", e);
			throw new SqlClientException("Adapt entity "+entityType.getName()+" list failred.\n");
		}
	}
	
	/**
	 * Builds the where clause: each key becomes its column name, the criteria's filter text and a
	 * placeholder, joined with " and ". An IN criteria gets one placeholder per element. For keys
	 * a (non-IN) and b (IN with 3 elements) the result is "a F ?" then " and " then "b IN_F (?, ?,
	 * ?)", where F and IN_F are the filter texts. Empty or null criteria return "".
	 */
	private final String getSelection(ColumnInfo columnInfo, CriteriaMap criteriaMap){
		String selectionStr = "";
		if(criteriaMap == null || criteriaMap.isEmpty()){
			return selectionStr;
		}
		StringBuffer selection = new StringBuffer();
		Set<String> keys = criteriaMap.keySet();
		for(Iterator<String> iterator = keys.iterator(); iterator.hasNext();){
			String fieldName = iterator.next();
			Criteria<?> criteria = criteriaMap.getCriteria(fieldName);
			// With no ColumnInfo, as from updateTable and updateTableList, keys are used as column
			// names unchanged; otherwise an unknown field throws.
			selection.append(columnInfo == null ? fieldName : columnInfo.getColumnByField(fieldName)).append(" ").append(criteria.getFilterType().filterType);
			// An IN value must be a non-empty collection or array. A null, scalar or empty value
			// throws here, before any SQL runs.
			if(criteria.getFilterType() == CriteriaFilterType.IN){
				Object criteriaVal = criteriaMap.get(fieldName);
				if(criteriaVal == null){
					throw new SqlClientException("The collection criteria ["+fieldName+"] is null.\n");
				}
				if(!(criteriaVal instanceof Collection) && !criteriaVal.getClass().isArray()){
					throw new SqlClientException("The collection criteria ["+fieldName+"] is not collection or array type.\n");
				}
				int size = 0;
				if(criteriaVal instanceof Collection){
					size = ((Collection<?>)criteriaVal).size();
				}else{
					size = ListUtil.arrayToList(criteriaVal).size();
				}
				if(size == 0){
					throw new SqlClientException("The collection criteria ["+fieldName+"] is empty.\n");
				}
				selection.append(" ").append("(");
				for(int i = 0; i < size; i++){
					selection.append("?");
					if(i + 1 < size){
						selection.append(", ");
					}
				}
				selection.append(")");
			}else{
				selection.append(" ").append("?");
			}
			if(iterator.hasNext()){
				selection.append(" and ");
			}
		}
		selectionStr = selection.toString();
		return selectionStr;
	}
	
	/**
	 * Produces the arguments for getSelection's placeholders. It walks the same keySet order and
	 * expands collections and arrays element by element, so argument i lines up with placeholder
	 * i. Empty or null criteria return null, meaning no arguments.
	 */
	private final String[] getSelectionArgs(CriteriaMap criteriaMap){
		String[] selectionArgs = null;
		if(criteriaMap == null || criteriaMap.isEmpty()){
			return selectionArgs;
		}
		List<String> selectionArgList = new ArrayList<String>();
		Set<String> keys = criteriaMap.keySet();
		Object criteriaVal = null, collCriteriaObj = null;
		// The same positional rule holds for non-IN criteria given a collection value: all its
		// elements are added, so there are more arguments than the single placeholder.
		for(String key : keys){
			criteriaVal = criteriaMap.get(key);
			if(criteriaVal != null){
				if(criteriaVal instanceof Collection || criteriaVal.getClass().isArray()){
					if(criteriaVal instanceof Collection){
						criteriaVal = (Collection<?>)criteriaVal;
					}else{
						criteriaVal = ListUtil.arrayToList(criteriaVal);
					}
					for(Iterator<?> iterator = ((Collection<?>)criteriaVal).iterator(); iterator.hasNext();){
						collCriteriaObj = iterator.next();
						selectionArgList.add(this.getStrFromObj(collCriteriaObj));
					}
				}else{
					selectionArgList.add(this.getStrFromObj(criteriaVal));
				}
			}else{
				selectionArgList.add(this.getStrFromObj(criteriaVal));
			}
		}
		selectionArgs = ListUtil.listToArray(selectionArgList);
		return selectionArgs;
	}
	
	@SuppressLint("DefaultLocale")
	private final ContentValues getContentValuesByEntity(Object entity){
		try {
			Class<?> entityType = entity.getClass();
			ColumnInfo columnInfo = this.getColumnInfoByEntityType(entityType);
			ContentValues contentValues = new ContentValues();
			Set<String> columnList = columnInfo.getColumnList();
			for(Iterator<String> iterator = columnList.iterator(); iterator.hasNext();){
				String columnName = iterator.next();
				String fieldName = columnInfo.getFieldByColumn(columnName);
				Class<?> fieldType = columnInfo.getTypeByFieldName(fieldName);
				String getMethodPre = "get";
				// Boolean fields are read through an "is" getter, every other type through "get";
				// a boolean field with only a "get" getter makes getMethod throw.
				if(fieldType == boolean.class || fieldType == Boolean.class){
					getMethodPre = "is";
				}
				Method getMethod = entityType.getMethod(getMethodPre+fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH)+fieldName.substring(1));
				Object fieldVal = getMethod.invoke(entity);
				
				// an unset primary key is left out so the database can assign it
				boolean needPut = false;
				if(!columnName.equals(columnInfo.getPrimaryColumn())){
					needPut = true;
				}else{
					// The key counts as unset when it is null or its string form is "", "0" or
					// "0.0". A key of 0 on an update is therefore not written, while a key of 5 is
					// written and rewrites the same value.
					String fieldValStri = getStrFromObj(fieldVal);
					if(fieldVal != null && !fieldValStri.equals("") && !fieldValStri.equals("0") && !fieldValStri.equals("0.0")){
						needPut = true;
					}else{
						needPut = false;
					}
				}
				if(needPut){
					// A null non-key field is written as SQL NULL, so an update clears the column
					// rather than keeping its old value.
					if(fieldVal == null){
						contentValues.putNull(columnName);
						continue;
					}
					if(fieldType == String.class){
						contentValues.put(columnName, (String)fieldVal);
					}else if(fieldType == int.class || fieldType == Integer.class){
						contentValues.put(columnName, (Integer)fieldVal);
					}else if(fieldType == long.class || fieldType == Long.class){
						contentValues.put(columnName, (Long)fieldVal);
					}else if(fieldType == double.class || fieldType == Double.class){
						contentValues.put(columnName, (Double)fieldVal);
					}else if(fieldType == float.class || fieldType == Float.class){
						contentValues.put(columnName, (Float)fieldVal);
					}else if(fieldType == boolean.class || fieldType == Boolean.class){
						// Stored as integer 1 or 0, matching getStrFromObj's conversion of
						// true/false criteria values.
						contentValues.put(columnName, ((Boolean)fieldVal)?1:0);
					}else if(fieldType == short.class || fieldType == Short.class){
						contentValues.put(columnName, (Short)fieldVal);
					}else if(fieldType == byte.class || fieldType == Byte.class){
						contentValues.put(columnName, (Byte)fieldVal);
					}else if(fieldType == char.class || fieldType == Character.class){
						contentValues.put(columnName, ((Character)fieldVal).toString());
					}else if(fieldType == Date.class || fieldType == java.sql.Date.class  || fieldType == Time.class  || fieldType == Timestamp.class){
						if(fieldType == Date.class){
							contentValues.put(columnName, ((Date)fieldVal).getTime());
						}else if(fieldType == java.sql.Date.class){
							contentValues.put(columnName, ((java.sql.Date)fieldVal).getTime());
						}else if(fieldType == Time.class){
							contentValues.put(columnName, ((Time)fieldVal).getTime());
						}else if(fieldType == Timestamp.class){
							contentValues.put(columnName, ((Timestamp)fieldVal).getTime());
						}
					}else if(fieldType == byte[].class){
						contentValues.put(columnName, (byte[])fieldVal);
					}
				}
			}
			return contentValues;
		} catch (Exception e) {
			Log.e("DB_ANDROID_TAG", "Get entity "+entity.getClass().getName()+" content values failred.\n", e);
			throw new SqlClientException("Get entity "+entity.getClass().getName()+" content values failred.\n");
		}
	}
	
	/**
	 * Translates a comma-separated order of field names into column names while keeping each
	 * item's direction words. For "name desc, age", with name mapped to user_name and age to age,
	 * the result is "user_name desc, age". Null or empty input returns null; an unknown field name
	 * throws.
	 */
	private final String getColumnOrder(String orderByField, ColumnInfo columnInfo){
		String columnOrder = null;
		if(orderByField == null || orderByField.equals("")){
			return columnOrder;
		}
		// Each match is a run of non-comma characters, so items are split at commas and trimmed;
		// text after the first space is kept as written.
		Pattern orderPattern = Pattern.compile("([^,])+");
		StringBuffer orderByColumn = new StringBuffer();
		Matcher matcher = orderPattern.matcher(orderByField);
		String group = null;
		while(matcher.find()){
			group = matcher.group().trim();
			int sindex = group.indexOf(" ");
			if(sindex != -1){
				String sgroup = group.substring(0, sindex).trim();
				// String.replace swaps every occurrence of the field name in the item, not just
				// the leading one, so the direction text is also rewritten if it contains that
				// name.
				orderByColumn.append(group.replace(sgroup, columnInfo.getColumnByField(sgroup))).append(", ");
			}else{
				orderByColumn.append(columnInfo.getColumnByField(group)).append(", ");
			}
		}
		// Cuts at the last comma to drop the trailing ", " added after the final item.
		columnOrder = orderByColumn.substring(0, orderByColumn.lastIndexOf(","));
		return columnOrder;
	}
	
	@SuppressLint("DefaultLocale")
	private final String getStrFromObj(Object obj){
		String val = null;
		if(obj == null){
			return val;
		}
		if(obj instanceof String){
			val = (String)obj;
		}else if(obj instanceof Date){
			val = String.valueOf(((Date)obj).getTime());
		}else{
			val = obj.toString();
		}
		// This turns Boolean criteria into the 1/0 form that booleans are stored in; a text column
		// queried with the word "true" is matched against "1" instead.
		if(val.toLowerCase(Locale.ENGLISH).equals("true")){
			val = "1";
		}else if(val.toLowerCase(Locale.ENGLISH).equals("false")){
			val = "0";
		}
		return val;
	}
	
	@SuppressLint("DefaultLocale")
	private final String[] getStrArrays(Object[] objs){
		String[] strArrays = null;
		if(objs == null || objs.length == 0){
			return strArrays;
		}
		List<String> selectionArgList = new ArrayList<String>();
		Object collCriteriaObj = null;
		for(Object obj : objs){
			// The null check comes first, so a null argument is kept as a single null entry
			// instead of being inspected for a collection or array type.
			if(obj != null && (obj instanceof Collection || obj.getClass().isArray())){
				if(obj instanceof Collection){
					obj = (Collection<?>)obj;
				}else{
					obj = ListUtil.arrayToList(obj);
				}
				for(Iterator<?> iterator = ((Collection<?>)obj).iterator(); iterator.hasNext();){
					collCriteriaObj = iterator.next();
					selectionArgList.add(this.getStrFromObj(collCriteriaObj));
				}
			}else{
				selectionArgList.add(this.getStrFromObj(obj));
			}
		}
		strArrays = ListUtil.listToArray(selectionArgList);
		return strArrays;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.closeDB();
	}
	
}
