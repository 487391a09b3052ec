/*
 * Lifecycle contract that the base activity and fragment drive: attach on creation, onDestroy at
 * the end, and releaseResources to drop listeners earlier, as BaseActivity.finish does.
 */
package com.syvitia.app.framework.wl.b;

import android.app.Activity;
import android.os.Bundle;

public interface Presenter {
    /**presenter绑定整个生命周期
     * @param context
     * @param savedInstanceState
     */
    void attach(Activity context, Bundle savedInstanceState);

    /**presenter销毁
     *
     */
    void onDestroy();

    /**释放presenter内部依赖资源
     *
     */
    void releaseResources();
}
