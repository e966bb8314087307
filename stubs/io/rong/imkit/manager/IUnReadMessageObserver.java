// Stand-in for RongCloud IMKit (io.rong.imkit, not on Maven Central): told the number of unread
// messages whenever it changes (RongIM.addUnReadMessageCountChangedObserver).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
