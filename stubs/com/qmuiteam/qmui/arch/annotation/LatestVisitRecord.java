// Stand-in for QMUI's arch module (com.qmuiteam:arch, not on Maven Central): marks an activity or
// fragment whose visit QMUI records. The stand-in keeps the mark only; it records nothing.
package com.qmuiteam.qmui.arch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LatestVisitRecord {
}
