/*
 * Supplies Glide request options typed as GlideRequestOptions. Static factories start a new
 * instance with one setting applied, and every instance builder calls the RequestOptions version
 * and casts the result back, so chained calls keep the subtype. Six factories instead return a
 * lazily built shared instance marked autoClone, which Glide copies on any later change so callers
 * cannot alter the shared one. The casts hold because the superclass methods return either this
 * object or a clone of it, and cloning keeps the runtime class.
 */
package kr.co.pelvatix.mobile.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} subclass whose builder methods all return this type,
 * with cached instances for the common shared transformations.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
  /**
   * Each field is null until its factory's first call builds it; that same instance is then
   * returned on every later call.
   */
  private static GlideRequestOptions centerCropCache;
  private static GlideRequestOptions centerInsideCache;
  private static GlideRequestOptions circleCropCache;
  private static GlideRequestOptions fitCenterCache;
  private static GlideRequestOptions noAnimationCache;
  private static GlideRequestOptions noTransformationCache;

  /**
   * Unlike the cached factories, this and the other uncached factories build a fresh instance per
   * call, so the result can be changed freely; transform marks the bitmap transformation as
   * required.
   */
  public static GlideRequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
    return new GlideRequestOptions().transform(transformation);
  }

  public static GlideRequestOptions centerCropTransform() {
    if (centerCropCache == null) {
      // autoClone after centerCrop means the shared instance keeps centerCrop, and any further
      // builder call on it returns a changed copy instead.
      centerCropCache = new GlideRequestOptions()
          .centerCrop()
          .autoClone();
    }
    return centerCropCache;
  }

  public static GlideRequestOptions centerInsideTransform() {
    if (centerInsideCache == null) {
      centerInsideCache = new GlideRequestOptions()
          .centerInside()
          .autoClone();
    }
    return centerInsideCache;
  }

  public static GlideRequestOptions circleCropTransform() {
    if (circleCropCache == null) {
      circleCropCache = new GlideRequestOptions()
          .circleCrop()
          .autoClone();
    }
    return circleCropCache;
  }

  /**
   * decode sets the resource class Glide should decode into, such as Bitmap or a Drawable type.
   */
  public static GlideRequestOptions decodeTypeOf(Class<?> resourceClass) {
    return new GlideRequestOptions().decode(resourceClass);
  }

  public static GlideRequestOptions diskCacheStrategyOf(DiskCacheStrategy diskCacheStrategy) {
    return new GlideRequestOptions().diskCacheStrategy(diskCacheStrategy);
  }

  public static GlideRequestOptions downsampleOf(DownsampleStrategy strategy) {
    return new GlideRequestOptions().downsample(strategy);
  }

  public static GlideRequestOptions encodeFormatOf(Bitmap.CompressFormat format) {
    return new GlideRequestOptions().encodeFormat(format);
  }

  /**
   * Quality follows the Bitmap.compress scale of 0 to 100.
   */
  public static GlideRequestOptions encodeQualityOf(int quality) {
    return new GlideRequestOptions().encodeQuality(quality);
  }

  /**
   * Sets the drawable shown when a load fails; this overload takes a resource id.
   */
  public static GlideRequestOptions errorOf(int errorId) {
    return new GlideRequestOptions().error(errorId);
  }

  public static GlideRequestOptions errorOf(Drawable error) {
    return new GlideRequestOptions().error(error);
  }

  public static GlideRequestOptions fitCenterTransform() {
    if (fitCenterCache == null) {
      fitCenterCache = new GlideRequestOptions()
          .fitCenter()
          .autoClone();
    }
    return fitCenterCache;
  }

  public static GlideRequestOptions formatOf(DecodeFormat format) {
    return new GlideRequestOptions().format(format);
  }

  /**
   * frameTimeMicros is in microseconds and picks the video frame to decode.
   */
  public static GlideRequestOptions frameOf(long frameTimeMicros) {
    return new GlideRequestOptions().frame(frameTimeMicros);
  }

  public static GlideRequestOptions noAnimation() {
    if (noAnimationCache == null) {
      noAnimationCache = new GlideRequestOptions()
          .dontAnimate()
          .autoClone();
    }
    return noAnimationCache;
  }

  /**
   * dontTransform removes any transformations from the request.
   */
  public static GlideRequestOptions noTransformation() {
    if (noTransformationCache == null) {
      noTransformationCache = new GlideRequestOptions()
          .dontTransform()
          .autoClone();
    }
    return noTransformationCache;
  }

  public static <T> GlideRequestOptions option(Option<T> option, T value) {
    return new GlideRequestOptions().set(option, value);
  }

  /**
   * A single size sets both width and height, so overrideOf(200) matches overrideOf(200, 200).
   */
  public static GlideRequestOptions overrideOf(int size) {
    return new GlideRequestOptions().override(size);
  }

  public static GlideRequestOptions overrideOf(int width, int height) {
    return new GlideRequestOptions().override(width, height);
  }

  public static GlideRequestOptions placeholderOf(int placeholderId) {
    return new GlideRequestOptions().placeholder(placeholderId);
  }

  public static GlideRequestOptions placeholderOf(Drawable placeholder) {
    return new GlideRequestOptions().placeholder(placeholder);
  }

  /**
   * Priority only orders this load against other loads queued in Glide.
   */
  public static GlideRequestOptions priorityOf(Priority priority) {
    return new GlideRequestOptions().priority(priority);
  }

  public static GlideRequestOptions signatureOf(Key signature) {
    return new GlideRequestOptions().signature(signature);
  }

  /**
   * Glide requires a multiplier between 0 and 1; for example, 0.5 with a 400 by 300 target loads
   * at 200 by 150.
   */
  public static GlideRequestOptions sizeMultiplierOf(float sizeMultiplier) {
    return new GlideRequestOptions().sizeMultiplier(sizeMultiplier);
  }

  public static GlideRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return new GlideRequestOptions().skipMemoryCache(skipMemoryCache);
  }

  /**
   * timeout is in milliseconds and applies to Glide's HTTP loading.
   */
  public static GlideRequestOptions timeoutOf(int timeout) {
    return new GlideRequestOptions().timeout(timeout);
  }

  /**
   * Copies the settings that options has set onto this instance, so its values win over earlier
   * ones for the same fields.
   */
  @Override
  public GlideRequestOptions apply(BaseRequestOptions<?> options) {
    return (GlideRequestOptions) super.apply(options);
  }

  /**
   * With autoClone set, each later builder call works on a copy instead of this instance.
   */
  @Override
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  /**
   * Object cloning keeps the runtime class, which is why casting the superclass clone to
   * GlideRequestOptions succeeds.
   */
  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions) super.decode(resourceClass);
  }

  @Override
  public GlideRequestOptions disallowHardwareConfig() {
    return (GlideRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  public GlideRequestOptions encodeFormat(Bitmap.CompressFormat format) {
    return (GlideRequestOptions) super.encodeFormat(format);
  }

  @Override
  public GlideRequestOptions encodeQuality(int quality) {
    return (GlideRequestOptions) super.encodeQuality(quality);
  }

  @Override
  public GlideRequestOptions error(int errorId) {
    return (GlideRequestOptions) super.error(errorId);
  }

  @Override
  public GlideRequestOptions error(Drawable error) {
    return (GlideRequestOptions) super.error(error);
  }

  /**
   * The fallback drawable is shown when the loaded model is null, separate from error, which
   * covers failed loads.
   */
  @Override
  public GlideRequestOptions fallback(int fallbackId) {
    return (GlideRequestOptions) super.fallback(fallbackId);
  }

  @Override
  public GlideRequestOptions fallback(Drawable fallback) {
    return (GlideRequestOptions) super.fallback(fallback);
  }

  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public GlideRequestOptions format(DecodeFormat format) {
    return (GlideRequestOptions) super.format(format);
  }

  @Override
  public GlideRequestOptions frame(long frameTimeMicros) {
    return (GlideRequestOptions) super.frame(frameTimeMicros);
  }

  /**
   * After lock, changing this instance directly throws unless autoClone is also set, in which case
   * a copy is changed.
   */
  @Override
  public GlideRequestOptions lock() {
    return (GlideRequestOptions) super.lock();
  }

  /**
   * When true, a load that misses every cache fails instead of fetching the source.
   */
  @Override
  public GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  /**
   * The optional variants apply the transformation only to resource types that support it and skip
   * the rest, whereas the plain variants fail the request for unsupported types.
   */
  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }

  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  public GlideRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  public <Y> GlideRequestOptions optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
    return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  public GlideRequestOptions override(int size) {
    return (GlideRequestOptions) super.override(size);
  }

  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions placeholder(int placeholderId) {
    return (GlideRequestOptions) super.placeholder(placeholderId);
  }

  @Override
  public GlideRequestOptions placeholder(Drawable placeholder) {
    return (GlideRequestOptions) super.placeholder(placeholder);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  /**
   * The signature is mixed into the cache key, so changing it makes Glide treat the load as new.
   */
  @Override
  public GlideRequestOptions signature(Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * skipMemoryCache(true) bypasses only the memory cache; disk caching still follows
   * diskCacheStrategy.
   */
  @Override
  public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * The theme is used to resolve resource drawables such as placeholder and error ids.
   */
  @Override
  public GlideRequestOptions theme(Resources.Theme theme) {
    return (GlideRequestOptions) super.theme(theme);
  }

  @Override
  public GlideRequestOptions timeout(int timeout) {
    return (GlideRequestOptions) super.timeout(timeout);
  }

  /**
   * Registers the transformation for bitmaps and bitmap-backed drawables, replacing any earlier
   * transformation for those types, and marks it required.
   */
  @Override
  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  public <Y> GlideRequestOptions transform(Class<Y> resourceClass, Transformation<Y> transformation) {
    return (GlideRequestOptions) super.transform(resourceClass, transformation);
  }

  @Override
  @SafeVarargs
  public final GlideRequestOptions transform(Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transform(transformations);
  }

  @Override
  @Deprecated
  @SafeVarargs
  public final GlideRequestOptions transforms(Transformation<Bitmap>... transformations) {
    return (GlideRequestOptions) super.transforms(transformations);
  }

  /**
   * These two choose which Glide executor pool runs the load; they do not change the image
   * produced.
   */
  @Override
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }
}
