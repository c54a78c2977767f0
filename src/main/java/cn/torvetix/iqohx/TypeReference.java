/*
 * Reads the type argument from the anonymous subclass's generic superclass; a subclass without a
 * type argument fails the ParameterizedType cast.
 */
package cn.torvetix.iqohx;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * {@code new TypeReference<X>() {}.getType()} gives X, generic arguments included.
 */
public abstract class TypeReference<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
