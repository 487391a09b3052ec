package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the customised cube-sdk load-more footer (the served cube-sdk keeps its footer's
 * views private): a subclass builds its views in setupViews() and hands over its state text and
 * loading progress view.
 */
public abstract class LoadMoreFooterView extends RelativeLayout {
    protected TextView mTextView;
    protected View mProgressView;

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    protected abstract void setupViews();
}
