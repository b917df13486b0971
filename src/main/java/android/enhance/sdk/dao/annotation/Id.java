/*
 * Marks a field as the primary key, with an optional column name and an increment mode.
 */
package android.enhance.sdk.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <strong>主键</strong>
 *
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {

    // These are the values for increment(); its default of 1 equals AUTO_INCREMENT.
    int AUTO_INCREMENT = 1;
    int NORMAL = 2;

    /**
     * 列名
     *
     * @return 列名
     */
    String name() default "";

    /**
     * 自动生成
     *
     * @return {@link #AUTO_INCREMENT}：int自动增长/{@link #NORMAL}：手工
     */
    int increment() default 1;
}
