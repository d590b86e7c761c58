/*
 * Reflection helpers that do lookups indirectly: the static block fetches Class.forName,
 * getDeclaredMethod and getDeclaredField as Method objects, and findMethod invokes those instead
 * of calling them directly. Failures are printed and turned into null results rather than thrown.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

public class ReflectUtils {

    private static Method  forNameMethod;

    private static Method  getDeclaredMethodRef;

    private static Method getDeclaredFieldRef;

    static{
        try {
            forNameMethod = Class.class.getDeclaredMethod("forName",String.class);
            getDeclaredMethodRef =  Class.class.getDeclaredMethod("getDeclaredMethod",String.class,Class[].class);
            getDeclaredFieldRef =  Class.class.getDeclaredMethod("getDeclaredField",String.class);
        } catch (Throwable e) {
            // If a lookup fails, that field and the ones after it stay null, isReady reports false
            // and findMethod returns null for every call.
            e.printStackTrace();
        }
    }

    /**
     * 通过类名和函数名查找Method。
     * @param className 方法所在类的类名
     * @param methodName 方法名
     * @param paramTypes 参数类型
     * @return 方法对象或者null
     */
    @Nullable
    public static Method findMethod(@NonNull String className, @NonNull String methodName , Class[] paramTypes){
        Method method = null;
        if(isReady()) {
            try {
                Class clz = (Class) forNameMethod.invoke(null, className);
                // A missing class or method makes invoke throw, which is caught below, so method
                // stays null; setAccessible lets private methods be called.
                method = (Method) getDeclaredMethodRef.invoke(clz, methodName, paramTypes);
                method.setAccessible(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return method;
    }


    /**
     * The result is null both when the target method returns null and when lookup or invocation
     * fails, so callers cannot tell these apart; instance is ignored for static methods.
     */
    public static Object invokeMethod(@NonNull Object instance, @NonNull String className, @NonNull String methodName , Class[] paramTypes, Object... vals){
        Object result = null;
        try{
            Method method = findMethod(className,methodName,paramTypes);
            if(null != method){
                result = method.invoke(instance,vals);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return result;

    }

    private static boolean isReady(){
        return forNameMethod != null && getDeclaredMethodRef != null && getDeclaredFieldRef != null ;
    }

}
