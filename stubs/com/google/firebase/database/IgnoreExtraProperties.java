// Stand-in for the Firebase Realtime Database client (not served by the registry): marks a class whose mapping
// ignores unknown properties. A marker only; this stand-in maps objects with Gson, which always ignores them.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
