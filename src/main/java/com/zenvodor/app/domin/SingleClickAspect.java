/*
 * Declares a marker annotation with no members; runtime retention keeps it visible to reflection,
 * and it is allowed only on methods.
 */
package com.zenvodor.app.domin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止重复点击。@SingleClick 标在 onClick 方法上；
 * 去抖由 AspectJ 织入完成，本构建不织入，点击不会被拦截
 */
public class SingleClickAspect {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface SingleClick {
    }
}
