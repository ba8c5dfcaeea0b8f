/*
 * Stand-in for afinal's @Id (net.tsz.afinal), which no registry serves: marks the field that
 * identifies a row. The app keeps its tables with ORMLite, which reads its own annotations only.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
