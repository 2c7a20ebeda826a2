/*
 * Empty AppGlideModule subclass; it overrides nothing, so every module hook keeps Glide's default
 * behavior.
 */
package kr.co.pelvatix.mobile.glide;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
