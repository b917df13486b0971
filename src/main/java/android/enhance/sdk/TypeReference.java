/*
 * Records the generic type written in an anonymous subclass, such as new
 * TypeReference<List<String>>(){}, so SystemConfig can choose a reader at runtime. The constructor
 * reads the subclass's generic superclass and fills three final fields once: the raw main class,
 * the classes of its type arguments, and a readable full name.
 */
package android.enhance.sdk;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @title: 类型参照类
 */
public abstract class TypeReference<T>
{
    /** @fields mainType : 主类型 */
    public final Class<T> mainType;
    
    /** @fields templateTypes : 模板类型 如List&lt;String&gt;、Map&lt;String, String&gt; */
    public final Class<?>[] templateTypes;

    /** @fields mainTypeFullName : 主类型全称 */
    public final String mainTypeFullName;

    /**
     * Constructs a new type reference
     */
    @SuppressWarnings("unchecked")
    protected TypeReference() {
        // This is only parameterized when the instance is an anonymous or named subclass that
        // supplies T.
        Type superClass = this.getClass().getGenericSuperclass();
        // A subclass written without a type argument has a plain Class as superclass and is
        // rejected here.
        if (superClass instanceof Class<?>) { // sanity check, should never happen
            throw new IllegalArgumentException(
                            "Internal error: TypeReference constructed without actual type information");
        }
        // Only the first type argument, T, is examined.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            ParameterizedType paramType = (ParameterizedType) type;
            mainType = (Class<T>) paramType.getRawType();
            StringBuilder builder = new StringBuilder();
            builder.append(mainType.getName());
            Type[] typeArray = paramType.getActualTypeArguments();
            if(typeArray != null && typeArray.length > 0) {
                templateTypes = new Class<?>[typeArray.length];
                builder.append("<");
                for (int i = 0; i < typeArray.length; i++) {
                    // Each argument must be a plain Class; a nested generic such as
                    // List<List<String>> fails here with ClassCastException.
                    templateTypes[i] = (Class<?>) typeArray[i];
                    builder.append(templateTypes[i].getName());
                    // This gives names such as "java.util.Map<java.lang.String,
                    // java.lang.Integer>".
                    if (i + 1 < typeArray.length) {
                        builder.append(", ");
                    }
                }
                builder.append(">");
            } else {
                templateTypes = new Class<?>[0];
            }
            mainTypeFullName = builder.toString();
        } else if (type instanceof Class<?>) { // simple class
            mainType = (Class<T>) type;
            if(mainType.isArray()) {
                //数组类型判断
                templateTypes = new Class<?>[] { mainType.getComponentType() };
                mainTypeFullName = new StringBuilder(templateTypes[0].getName()).append("[]").toString();
            } else {
                templateTypes = new Class<?>[0];
                mainTypeFullName = mainType.getName(); 
            }
        } else if(type instanceof GenericArrayType) {
            //泛型数组
            templateTypes = new Class<?>[] { (Class<?>) ((GenericArrayType)type).getGenericComponentType() };
            // A zero-length array of the component type is created to obtain its array class.
            mainType = (Class<T>) Array.newInstance(templateTypes[0], 0).getClass();
            mainTypeFullName = new StringBuilder(templateTypes[0].getName()).append("[]").toString();
        } else {
          // Type variables and wildcards, such as an unresolved T, cannot be captured and are
          // rejected.
          throw new IllegalArgumentException("Internal error: TypeReference constructed without actual type information");
        }
    }
}
