// Stand-in for the Firebase Realtime Database client (not served by the registry): marks a getter or field that
// object mapping leaves out. A marker only; this stand-in maps objects with Gson.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
