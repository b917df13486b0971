/*
 * Reflection helpers: a type check that walks a class's whole superclass and interface graph, a
 * package scanner, and converters that turn loose values such as strings, numbers and dates into a
 * requested type. The public scanPackage resolves the package to a resource through the context
 * class loader. The private scanPackage then recurses through directories or reads jar entries and
 * passes each path to loadClass. loadClass derives the class name and filters it by annotation
 * and, through instanceofObj, by parent type.
 */
package android.enhance.sdk.utils;

import android.enhance.sdk.SystemConstants;
import android.enhance.sdk.exception.business.DataAdapteException;

import java.io.File;
import java.io.FileInputStream;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * <b>类描述：</b>class工具类<br>
 */
public final class ClassUtil {
	private ClassUtil(){
	}
	
	/**
	 * 获取实现类及继承类<br>
	 * @param objectType 对象类型
	 * @param superClassSet 存储实现类及继承类的Set集合
	 */
	private static void getSuperClass(Class<?> objectType, Set<Class<?>> superClassSet){
		// Recurses depth-first into superclasses and interfaces. The set collects the results and
		// keeps duplicates out, but an interface reached along two paths is still walked twice.
		if(objectType != null && superClassSet != null){
			Class<?> superClass = objectType.getSuperclass();
			if(superClass != null){
				superClassSet.add(superClass);
				getSuperClass(superClass, superClassSet);
			}
			
			Class<?>[] superInterfaces = objectType.getInterfaces();
			if(superInterfaces != null && superInterfaces.length > 0){
				for(int i = 0;i < superInterfaces.length;i++){
					superClassSet.add(superInterfaces[i]);
					getSuperClass(superInterfaces[i], superClassSet);
				}
			}
		}
	}
	
	public static final boolean instanceofObj(Object object, Class<?> classType){
		// A null object gives a null type and therefore false.
		return instanceofObj(object == null ? null : object.getClass(), classType);
	}
	
	/**
	 * 判断对象是否是某个类型的instance<br>
	 * @param objectType 指定对象类型
	 * @param classType 目标类型
	 * @return 目标类型是否为该对象类型本身、其父类或实现的接口
	 */
	public static final boolean instanceofObj(Class<?> objectType, Class<?> classType){
		boolean rs = false;
		if(objectType != null && classType != null){
			Set<Class<?>> superClassSet = new HashSet<Class<?>>();
			superClassSet.add(objectType);
			getSuperClass(objectType, superClassSet);
			// Object is added explicitly because interfaces and primitive types have no superclass
			// chain that reaches it. So any non-null type, even int.class, counts as an instance
			// of Object, while int.class checked against Integer.class is false.
			superClassSet.add(Object.class);
			rs = superClassSet.contains(classType);
		}
		return rs;
	}
	
	/**
	 * 加载class文件对应的类<br>
	 * @param classNameFilePath class类绝对路径名
	 * @param classNameList class列表
	 * @param mainPackageName 主包名
	 * @param filterAnnotation 过滤的注解
	 * @param parentClass class类型
	 */
	private static final <T> void loadClass(String classNameFilePath, List<Class<? extends T>> classNameList, String mainPackageName, Class<? extends Annotation> filterAnnotation, Class<T> parentClass) throws ClassNotFoundException{
		// class类名规则为
		// mainPackageName.xxx.classname
		if(classNameFilePath.endsWith(".class")){// class文件
			// The class name is the text from the first occurrence of mainPackageName up to
			// ".class". Example: ".build.classes.com.foo.Bar.class" with package "com.foo" gives
			// "com.foo.Bar". Class.forName also initializes the class, which runs its static
			// initializers.
			Class<?> currentClass = Class.forName(classNameFilePath.substring(classNameFilePath.indexOf(mainPackageName), classNameFilePath.lastIndexOf(".class")));
			if(filterAnnotation == null || currentClass.getAnnotation(filterAnnotation) != null){// 有特定注解
				if(parentClass == null || instanceofObj(currentClass, parentClass)){// 是指定父类及其子类
					classNameList.add((Class<? extends T>) currentClass);
				}
			}
		}
	}
	
	/**
	 * 扫描包获取该包下所有类<br>
	 * @param classNameList class列表
	 * @param mainPackageName 主包名
	 * @param directory 包文件
	 * @param filterAnnotation 过滤的注解
	 * @param parentClass class类型
	 */
	private static final <T> void scanPackage(List<Class<? extends T>> classNameList, String mainPackageName, File directory, Class<? extends Annotation> filterAnnotation, Class<T> parentClass) throws ClassNotFoundException{
		if(isJarPackage(directory.getPath())){// jar包文件
			String jarFilePath = directory.getPath();
			// Example: "file:/libs/app.jar!/com/foo" gives "/libs/app.jar"; subtracting 1 from
			// ".jar!".length() keeps ".jar" and drops the "!".
			jarFilePath = jarFilePath.substring("file:".length(), jarFilePath.indexOf(".jar!") + ".jar!".length() - 1);
			JarInputStream jarInputStream = null;
			try {
				jarInputStream = new JarInputStream(new FileInputStream(jarFilePath));
				JarEntry jarEntry = jarInputStream.getNextJarEntry();
				while(jarEntry != null) {
					String classNameFilePath = jarEntry.getName().replace('/', '.');
					// Entry names use '/' separators, which are now dots, so this prefix test
					// selects the entries under the package; entries that are not class files are
					// then ignored by loadClass.
					if(classNameFilePath.startsWith(mainPackageName)){
						loadClass(classNameFilePath, classNameList, mainPackageName, filterAnnotation, parentClass);
					}
					jarEntry = jarInputStream.getNextJarEntry();
				}
			} catch (Exception exception) {
				// Any failure, including a class that cannot be loaded, is wrapped here and fails
				// the whole scan instead of skipping that entry.
				throw new ClassNotFoundException("Scan jar package [" + jarFilePath + "] failred.", exception);
			} finally {
				if(jarInputStream != null){
					try {
						jarInputStream.close();
					} catch (Exception e) {
					}
				}
			}
		} else if (directory.isDirectory()) {// 目录文件
			File[] files = directory.listFiles();
			for (File file : files) {
				scanPackage(classNameList, mainPackageName, file, filterAnnotation, parentClass);
			}
		} else if (directory.isFile()) {
			// Turns the full file path into dots and relies on loadClass to cut the name at
			// mainPackageName.
			String classNameFilePath = directory.getPath();
			classNameFilePath = classNameFilePath.replace(File.separator, ".");
			loadClass(classNameFilePath, classNameList, mainPackageName, filterAnnotation, parentClass);
		}
	}
	
	private static final boolean isJarPackage(String filePath){
		boolean rs = false;
		// Only a "file:" path that names an existing .jar counts; a jar that does not exist falls
		// through to the directory and file checks.
		if(filePath.startsWith("file:") && filePath.indexOf(".jar!") != -1){// jar包文件
			String jarFilePath = filePath.substring("file:".length(), filePath.indexOf(".jar!") + ".jar!".length() - 1);
			File jarFile = new File(jarFilePath);
			rs = jarFile.exists();
		}
		return rs;
	}
	
	/**
	 * 扫描包获取该包下所有类<br>
	 * @param mainPackageName 主包名
	 * @param filterAnnotation 过滤的注解
	 * @param parentClass class类型
	 * @return class列表
	 */
	public static final <T> List<Class<? extends T>> scanPackage(String mainPackageName, Class<? extends Annotation> filterAnnotation, Class<T> parentClass) throws ClassNotFoundException{
		// Removes a trailing dot, so "com.foo." and "com.foo" scan the same package.
		if (mainPackageName.endsWith(".")) {
			mainPackageName = mainPackageName.substring(0, mainPackageName.lastIndexOf("."));
		}
		
		File directory = null;
		List<Class<? extends T>> classNameList = new ArrayList<Class<? extends T>>();
		try {
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader == null) {
				throw new ClassNotFoundException("Can't get class loader.");
			}

			String path = mainPackageName.replace('.', '/');
			URL resource = classLoader.getResource(path);
			if (resource == null) {
				throw new ClassNotFoundException("No resource for " + path + ".");
			}

			// For a resource inside a jar, getFile keeps the "file:" prefix and the "!" separator,
			// and isJarPackage depends on that form.
			directory = new File(resource.getFile());
			// A jar path is accepted even though that File does not exist on disk.
			if(!directory.exists() && !isJarPackage(directory.getPath())){
				LogUtil.e("File [" + directory.getPath() + "] is exists [" + directory.exists() + "]");
				throw new ClassNotFoundException(mainPackageName + " does not appear to be a valid package b");
			}
		} catch (NullPointerException exception) {
			throw new ClassNotFoundException(mainPackageName + " does not appear to be a valid package a.", exception);
		}
		scanPackage(classNameList, mainPackageName, directory, filterAnnotation, parentClass);
		return classNameList;
	}
	
	/**
	 * 转化数据<br>
	 * @param data 源数据
	 * @param type 类型
	 * @return 目标数据
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T adapteData(Object data, Class<T> type) throws DataAdapteException{
		Object temp = data;
		if(temp == null){
			// A null meant for a numeric primitive starts as Integer 0, and one meant for boolean
			// starts as false; both are then converted below, so null with long.class becomes Long
			// 0 through "0". Null with any other type, char included, is returned as null.
			if(type == byte.class || type == short.class || type == int.class || type == long.class || type == float.class || type == double.class){
				temp = 0;
			}else if(type == boolean.class){
				temp = false;
			}
		}
		// A value already of the target type, or of a subtype, is returned unchanged. Other values
		// go through their string form: "12" to int.class gives Integer 12, 3.5 to int.class
		// throws NumberFormatException rather than DataAdapteException, and any text except "true"
		// in any case becomes false.
		if(temp != null && !instanceofObj(temp, type)){
			if(type == String.class){
				temp = temp instanceof String ? (String)data : String.valueOf(temp);
			}else if(type == byte.class || type == Byte.class){
				temp = Byte.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == short.class || type == Short.class){
				temp = Short.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == int.class || type == Integer.class){
				temp = Integer.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == long.class || type == Long.class){
				temp = Long.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == float.class || type == Float.class){
				temp = Float.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == double.class || type == Double.class){
				temp = Double.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == boolean.class || type == Boolean.class){
				temp = Boolean.valueOf(temp instanceof String ? (String)data : String.valueOf(temp));
			}else if(type == char.class || type == Character.class){
				// Takes the first character, so an empty string throws
				// StringIndexOutOfBoundsException.
				temp = (temp instanceof String ? (String)data : String.valueOf(temp)).charAt(0);
			}else if(type == Date.class){
				if(temp instanceof Date){
					temp = (Date)temp;
				}else if(temp instanceof Long){
					// A Long is read as epoch milliseconds. A String is parsed with
					// SystemConstants.S_D_T_S_F, and a parse failure becomes DataAdapteException.
					temp = new Date((Long)temp);
				}else if(temp instanceof String){
					try {
						temp = SystemConstants.S_D_T_S_F.parse((String)temp);
					} catch (Exception e) {
						throw new DataAdapteException("The data [" + data + "] adapte to java.util.Date failred.");
					}
				}else{
					throw new DataAdapteException("The Type [" + temp.getClass().getName() + "] cannot adapte to java.util.Date.");
				}
			}else{
				// A type outside this list is rejected only when the value is not already an
				// instance of it.
				throw new DataAdapteException("Not suport adapte data type [" + type.getName() + "].");
			}
		}
		return (T)temp;
	}
	
	/**
	 * A null list gives null and an empty list a new empty list. Otherwise each element is
	 * converted in order, and the first failure aborts the whole call.
	 */
	public static final <T> List<T> adapteDataList(List<?> dataList, Class<T> type) throws DataAdapteException{
		List<T> rsList = null;
		if(dataList == null){
			rsList = null;
		}else if(dataList.isEmpty()){
			rsList = new ArrayList<T>();
		}else{
			rsList = new ArrayList<T>(dataList.size());
			for(Object data : dataList){
				rsList.add(adapteData(data, type));
			}
		}
		return rsList;
	}
}
