package app.mvp;

/**
 * The presenter side of a screen: the screen attaches itself as V when it is created and detaches
 * when it is destroyed, so getV() is null afterwards.
 */
public class BasePresenter<V> implements MvpView<V> {
    private V v;

    @Override
    public void attachV(V view) {
        v = view;
    }

    @Override
    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }
}
