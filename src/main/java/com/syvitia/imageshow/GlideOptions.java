package com.syvitia.imageshow;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options kept by {@link GlideRequests} and {@link GlideRequest}.
 */
public final class GlideOptions extends RequestOptions {
}
