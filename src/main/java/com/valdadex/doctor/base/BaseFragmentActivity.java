package com.valdadex.doctor.base;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

/** Base of the app's fragment hosts (QMUI's fragment stack). */
public abstract class BaseFragmentActivity extends QMUIFragmentActivity {
}
