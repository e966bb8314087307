/*
 * The presenter is created anew in every onViewCreated and detached in onDestroyView, so it
 * follows the fragment's view rather than the fragment itself. getP returns null before the first
 * view exists, and always when createPresenter returns null. Subclasses that override initView
 * skip initData unless they call super.
 */
package jmvp.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.mvp.MvpView;
import app.mvp.PresenterHost;

/**
 * The base of the SDK's fragments: inflates getLayoutId(), and once the view exists makes the
 * presenter, attaches to it and runs initView, which by default runs initData.
 */
public abstract class JFragment<P extends MvpView> extends Fragment implements PresenterHost<P> {
    private P p;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the inflated view already exists when the presenter
        // is attached and initView runs.
        p = createPresenter();
        if (p != null) {
            p.attachV(this);
        }
        initView(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches when the view is torn down. The field keeps the old presenter until the next
        // onViewCreated replaces it.
        if (p != null) {
            p.detachV();
        }
    }

    @Override
    public abstract P createPresenter();

    @Override
    public abstract int getLayoutId();

    public P getP() {
        return p;
    }
}
