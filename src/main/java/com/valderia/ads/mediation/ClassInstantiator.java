/*
 * Creates an object of a class named by string through its no-argument constructor, even a private
 * one, after checking the class is a subtype of the given type; every reflection failure is thrown
 * to the caller.
 */
package com.valderia.ads.mediation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassInstantiator {
    public static <T> T instantiate(String className, Class<? extends T> cls)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {

        Class<?> bindingsClass = Class.forName(className).asSubclass(cls);

        Constructor<?> constructor = bindingsClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return (T) constructor.newInstance();
    }
}
