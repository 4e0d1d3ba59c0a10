// Stand-in for the Dagger @Provides annotation that firebase-functions ships repackaged under
// com.google.firebase.functions.dagger (firebase-functions is not served here). It marks a provider
// method; nothing here reads it.
package com.google.firebase.functions.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Provides {
}
