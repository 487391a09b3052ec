/*
 * Extends Glide's RequestBuilder so that each option setter keeps its result as a GlideOptions and
 * returns this same GlideRequest, keeping the subclass type through a chain of calls. The setters
 * share one step: if getMutableOptions() is already a GlideOptions the option is set on it;
 * otherwise a new GlideOptions copies the current requestOptions through apply and takes the
 * option. The result then replaces requestOptions. Overrides of apply, load, listener, thumbnail
 * and clone delegate to the superclass and cast back. GlideRequests.as creates builders with the
 * Glide-and-manager constructor, and getDownloadOnlyRequest copies one with the other.
 */
package com.syvitia.imageshow;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestBuilder} that applies its option calls through {@link GlideOptions} and
 * returns itself as a {@link GlideRequest} for chaining.
 *
 * @see RequestBuilder
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

  /**
   * Copies another builder's state under a new transcode class; getDownloadOnlyRequest uses it to
   * turn this request into a File request.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Starts a fresh builder tied to a Glide instance and RequestManager. It is package-private, so
   * code outside com.syvitia.imageshow obtains builders through GlideRequests.
   */
  GlideRequest(@NonNull Glide glide, RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

  @Override
  @CheckResult
  @NonNull
  protected GlideRequest<File> getDownloadOnlyRequest() {
    // The copy keeps this request's model and options, and DOWNLOAD_ONLY_OPTIONS, inherited from
    // RequestBuilder, is then applied on top of it.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * See {@link GlideOptions#sizeMultiplier(float)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0,
      to = 1.0) float sizeMultiplier) {
    // The cast happens only after the instanceof test, so a plain RequestOptions is copied into a
    // new GlideOptions instead of being cast. The FloatRange annotation bounds the multiplier to
    // 0.0–1.0; 0.5 on a 400×300 target asks for a 200×150 image.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).sizeMultiplier(sizeMultiplier);
    // Returns this builder rather than a copy, so the option set above stays on the object the
    // caller keeps chaining from.
    return this;
  }

  /**
   * See {@link GlideOptions#useUnlimitedSourceGeneratorsPool(boolean)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    // Same store-and-return step as sizeMultiplier, differing only in the GlideOptions call, so
    // any change to the wrapping rule has to be made in every setter alike.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).useUnlimitedSourceGeneratorsPool(flag);
    return this;
  }

  /**
   * See {@link GlideOptions#onlyRetrieveFromCache(boolean)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(
      boolean onlyRetrieveFromCache) {
    // With true, the request is served only from Glide's caches and fails rather than fetching the
    // source.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).onlyRetrieveFromCache(onlyRetrieveFromCache);
    return this;
  }

  /**
   * See {@link GlideOptions#diskCacheStrategy(DiskCacheStrategy)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(
      @NonNull DiskCacheStrategy strategy) {
    // For example, DiskCacheStrategy.NONE keeps this request's data out of the disk cache.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).diskCacheStrategy(strategy);
    return this;
  }

  /**
   * See {@link GlideOptions#priority(Priority)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).priority(priority);
    return this;
  }

  /**
   * See {@link GlideOptions#placeholder(Drawable)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
    // Placeholder, error and fallback each have a Drawable and a resource-id overload that feed
    // the same wrapping step; the Drawable forms accept null per their annotations.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).placeholder(drawable);
    return this;
  }

  /**
   * See {@link GlideOptions#placeholder(int)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).placeholder(resourceId);
    return this;
  }

  /**
   * See {@link GlideOptions#fallback(Drawable)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
    // The fallback is shown when the model passed to load is null, the error image when the load
    // fails, and the placeholder while the load runs.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).fallback(drawable);
    return this;
  }

  /**
   * See {@link GlideOptions#fallback(int)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).fallback(resourceId);
    return this;
  }

  /**
   * See {@link GlideOptions#error(Drawable)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).error(drawable);
    return this;
  }

  /**
   * See {@link GlideOptions#error(int)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).error(resourceId);
    return this;
  }

  /**
   * See {@link GlideOptions#theme(Resources.Theme)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
    // The theme is used when resolving drawable resources for this request.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).theme(theme);
    return this;
  }

  /**
   * See {@link GlideOptions#skipMemoryCache(boolean)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    // With true, the memory cache is bypassed while the disk cache still follows
    // diskCacheStrategy.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).skipMemoryCache(skipMemoryCache);
    return this;
  }

  /**
   * See {@link GlideOptions#override(int, int)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Fixes the requested size instead of using the target's measured size, e.g. override(100, 50)
    // decodes to fit 100×50.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).override(width, height);
    return this;
  }

  /**
   * See {@link GlideOptions#override(int)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> override(int size) {
    // Square case: override(64) behaves as override(64, 64).
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).override(size);
    return this;
  }

  /**
   * See {@link GlideOptions#signature(Key)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // The signature Key becomes part of the cache key, so changing it, e.g. to a file's
    // modification time, makes earlier cached results miss.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).signature(signature);
    return this;
  }

  /**
   * See {@link GlideOptions#set(Option, Object)}
   */
  @NonNull
  @CheckResult
  public <T> GlideRequest<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
    // T ties the value type to the Option, so a value of the wrong type does not compile.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).set(option, value);
    return this;
  }

  /**
   * See {@link GlideOptions#decode(Class)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    // Sets the resource class to decode into before transcoding to TranscodeType.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).decode(resourceClass);
    return this;
  }

  /**
   * See {@link GlideOptions#encodeFormat(Bitmap.CompressFormat)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).encodeFormat(format);
    return this;
  }

  /**
   * See {@link GlideOptions#encodeQuality(int)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    // Re-encoding quality follows Bitmap.compress, from 0 to 100.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).encodeQuality(quality);
    return this;
  }

  /**
   * See {@link GlideOptions#format(DecodeFormat)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
    // For example, PREFER_RGB_565 uses 2 bytes per pixel where ARGB_8888 uses 4.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).format(format);
    return this;
  }

  /**
   * See {@link GlideOptions#frame(long)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
    // Frame time is in microseconds and annotated non-negative; 2000000 picks the video frame near
    // two seconds in.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).frame(frameTimeMicros);
    return this;
  }

  /**
   * See {@link GlideOptions#downsample(DownsampleStrategy)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).downsample(strategy);
    return this;
  }

  /**
   * See {@link GlideOptions#optionalCenterCrop()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    // The optional forms apply the crop only to resource types that have a matching transformation
    // and skip the rest, while centerCrop and the other non-optional forms require one.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).optionalCenterCrop();
    return this;
  }

  /**
   * See {@link GlideOptions#centerCrop()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerCrop() {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).centerCrop();
    return this;
  }

  /**
   * See {@link GlideOptions#optionalFitCenter()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalFitCenter() {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).optionalFitCenter();
    return this;
  }

  /**
   * See {@link GlideOptions#fitCenter()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> fitCenter() {
    // fitCenter scales up or down to fit the target; centerInside below only scales down.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).fitCenter();
    return this;
  }

  /**
   * See {@link GlideOptions#optionalCenterInside()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCenterInside() {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).optionalCenterInside();
    return this;
  }

  /**
   * See {@link GlideOptions#centerInside()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> centerInside() {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).centerInside();
    return this;
  }

  /**
   * See {@link GlideOptions#optionalCircleCrop()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).optionalCircleCrop();
    return this;
  }

  /**
   * See {@link GlideOptions#circleCrop()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> circleCrop() {
    // Crops to a circle inscribed in the target bounds.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).circleCrop();
    return this;
  }

  /**
   * See {@link GlideOptions#transform(Transformation)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> transform(
      @NonNull Transformation<Bitmap> transformation) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).transform(transformation);
    return this;
  }

  /**
   * See {@link GlideOptions#optionalTransform(Transformation)}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> optionalTransform(
      @NonNull Transformation<Bitmap> transformation) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).optionalTransform(transformation);
    return this;
  }

  /**
   * See {@link GlideOptions#optionalTransform(Class, Transformation)}
   */
  @NonNull
  @CheckResult
  public <T> GlideRequest<TranscodeType> optionalTransform(
      @NonNull Class<T> resourceClass,
      @NonNull Transformation<T> transformation) {
    // The Class argument picks which resource type the transformation applies to, e.g.
    // Bitmap.class with a Transformation<Bitmap>.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).optionalTransform(resourceClass, transformation);
    return this;
  }

  /**
   * See {@link GlideOptions#transform(Class, Transformation)}
   */
  @NonNull
  @CheckResult
  public <T> GlideRequest<TranscodeType> transform(
      @NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).transform(resourceClass, transformation);
    return this;
  }

  /**
   * See {@link GlideOptions#dontTransform()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontTransform() {
    // Clears transformations set by earlier chained calls, such as a centerCrop just before it.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).dontTransform();
    return this;
  }

  /**
   * See {@link GlideOptions#dontAnimate()}
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> dontAnimate() {
    // Turns off the transition animation when the resource is shown.
    requestOptions = (getMutableOptions() instanceof GlideOptions ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).dontAnimate();
    return this;
  }

  /**
   * See {@link RequestBuilder#apply(RequestOptions)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> apply(@NonNull RequestOptions options) {
    // apply is left to RequestBuilder; the cast back holds because the superclass returns this
    // builder, whose runtime class stays GlideRequest. It may store a plain RequestOptions, which
    // the next setter above then wraps into a GlideOptions.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  /**
   * See {@link RequestBuilder#transition(TransitionOptions)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Transition, listener and thumbnail follow the same pattern as apply: the superclass does the
    // work and the cast restores the chaining type.
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * See {@link RequestBuilder#listener(RequestListener)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  /**
   * See {@link RequestBuilder#thumbnail(RequestBuilder)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // The thumbnail builder only needs the same transcode type and may be a plain RequestBuilder;
    // only this outer builder has to be a GlideRequest.
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  /**
   * See {@link RequestBuilder#thumbnail(float)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> thumbnail(
      @FloatRange(from = 0.0, to = 1.0)  float sizeMultiplier) {
    // A multiplier of 0.25 loads a thumbnail at a quarter of the target size alongside the full
    // request.
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /**
   * See {@link RequestBuilder#load(Object)}
   */
  @NonNull
  @CheckResult
  @Override
  @SuppressWarnings("unchecked")
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    // Each load overload only narrows the return type; @SuppressWarnings covers the unchecked cast
    // of the superclass result.
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * See {@link RequestBuilder#load(String)}
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  /**
   * See {@link RequestBuilder#load(Uri)}
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<TranscodeType> load(@Nullable  Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  /**
   * See {@link RequestBuilder#load(File)}
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * See {@link RequestBuilder#load(Integer)}
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<TranscodeType> load(@Nullable @DrawableRes Integer
      resourceId) {
    // Accepts a drawable resource id; a null Integer is allowed by annotation and passed on as the
    // model.
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  /**
   * See {@link RequestBuilder#load(URL)}
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<TranscodeType> load(@Nullable  URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  /**
   * See {@link RequestBuilder#load(byte[])}
   */
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  @Override
  public GlideRequest<TranscodeType> load(@Nullable  byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * See {@link RequestBuilder#clone()}
   */
  @SuppressWarnings({"CheckResult", "unchecked"})
  @NonNull
  @Override
  public GlideRequest<TranscodeType> clone() {
    // super.clone() keeps the runtime class, so the cast to GlideRequest succeeds.
    return (GlideRequest<TranscodeType>) super.clone();
  }
}
