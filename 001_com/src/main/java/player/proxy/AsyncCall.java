package player.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @des 异步
 * @packgename x
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@interface AsyncCall {
}
