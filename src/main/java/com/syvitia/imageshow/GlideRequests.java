/*
 * Makes Glide hand out GlideRequest builders. The as override creates a GlideRequest for any
 * resource class, and typed entry points such as asBitmap, load and download cast the superclass
 * result back. setRequestOptions wraps incoming default options in a GlideOptions before storing
 * them.
 */
package com.syvitia.imageshow;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * A {@link RequestManager} that hands out {@link GlideRequest} builders and keeps its
 * request options as {@link GlideOptions}.
 *
 * @see RequestManager
 */
public class GlideRequests extends RequestManager {
  /**
   * @see RequestManager#RequestManager(Glide, Lifecycle, RequestManagerTreeNode)
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode) {
    // Passes straight to RequestManager, which ties its requests to the given lifecycle.
    super(glide, lifecycle, treeNode);
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> GlideRequest<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // The superclass builds its typed requests through as(), so returning a GlideRequest here is
    // what lets asBitmap, asGif, asDrawable, load and the download methods cast their results
    // without a ClassCastException.
    return new GlideRequest<>(glide, this, resourceClass);
  }

  /**
   * See {@link RequestManager#asBitmap()}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  /**
   * See {@link RequestManager#asGif()}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<GifDrawable> asGif() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  /**
   * See {@link RequestManager#asDrawable()}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * See {@link RequestManager#load(Object)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<Drawable> load(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  /**
   * See {@link RequestManager#downloadOnly()}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> downloadOnly() {
    // As with asBitmap, this cast holds only because the builder came from as().
    return (GlideRequest<File>) super.downloadOnly();
  }

  /**
   * See {@link RequestManager#download(Object)}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> download(@Nullable Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  /**
   * See {@link RequestManager#asFile()}
   */
  @NonNull
  @CheckResult
  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // Options that are not already a GlideOptions are copied into a new one, so the defaults
    // stored in the superclass are built from GlideOptions and the GlideRequest setters can reuse
    // them.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
