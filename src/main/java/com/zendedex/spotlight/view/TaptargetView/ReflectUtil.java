/*
 * Reads the value of a field declared on the object's own runtime class, bypassing Java access
 * checks.
 */
package com.zendedex.spotlight.view.TaptargetView;

import java.lang.reflect.Field;

class ReflectUtil {
    static Object getPrivateField(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field tf = obj.getClass().getDeclaredField(fieldName);
        tf.setAccessible(true);
        return tf.get(obj);
    }
}
