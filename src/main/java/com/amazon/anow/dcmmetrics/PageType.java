package com.amazon.anow.dcmmetrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the page type under which a screen's views are measured.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageType {
    /**
     * Read at runtime by AmazonActivity.onResume and sent with each page view.
     */
    String pageType();
}
