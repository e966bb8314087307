package com.valdadex.doctor.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * What the message side tells the screens: the newest system notice (shown on the home card) and
 * the extra of a pushed notification ({popType, refresh}) for the open chat. The values are shared
 * by every instance, since the screens that post and those that show them have their own scopes.
 */
public class MessageViewModel extends ViewModel {
    private static final MutableLiveData<String> NOTICE = new MutableLiveData<>();
    private static final MutableLiveData<String> NOTIFICATION_EXTRA = new MutableLiveData<>();

    public LiveData<String> getRefreshNoticeItem() {
        return NOTICE;
    }

    public LiveData<String> getRefreshNotificationExtra() {
        return NOTIFICATION_EXTRA;
    }

    public static void postNotice(String notice) {
        NOTICE.postValue(notice);
    }

    public static void postNotificationExtra(String extra) {
        NOTIFICATION_EXTRA.postValue(extra);
    }
}
