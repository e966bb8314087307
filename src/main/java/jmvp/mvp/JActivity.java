package jmvp.mvp;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.MvpView;
import app.mvp.PresenterHost;

/**
 * The base of the SDK's screens: on create it makes the presenter and attaches itself to it, sets
 * the layout and runs initView; on destroy it detaches from the presenter.
 */
public abstract class JActivity<P extends MvpView> extends AppCompatActivity implements PresenterHost<P> {
    private P p;
    private Activity context;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        p = createPresenter();
        if (p != null) {
            p.attachV(this);
        }
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p != null) {
            p.detachV();
        }
    }

    @Override
    public abstract P createPresenter();

    @Override
    public abstract void initView(Bundle savedInstanceState);

    @Override
    public abstract int getLayoutId();

    public P getP() {
        return p;
    }

    public Activity getContext() {
        return context;
    }
}
