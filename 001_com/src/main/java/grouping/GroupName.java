/*
 * Runtime-visible annotation for types that holds an array of group names, readable through
 * reflection.
 */
package grouping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public
@interface GroupName {
    String[] groupName();
}
