/*
 * Contract for attaching a view of type V and later detaching it.
 */
package app.mvp

interface MvpView<in V> {

    fun attachV(view: V)

    fun detachV()
}
