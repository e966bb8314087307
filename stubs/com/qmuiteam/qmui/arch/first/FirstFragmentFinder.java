// Stand-in for QMUI's arch module (com.qmuiteam:arch, not on Maven Central): the two-way map
// between first-fragment classes and the ids put in a QMUIFragmentActivity's intent. An activity's
// map is the class named <Activity>_FragmentFinder, found by name.
package com.qmuiteam.qmui.arch.first;

import com.qmuiteam.qmui.arch.QMUIFragment;

public interface FirstFragmentFinder {
    int NO_ID = -1;

    Class<? extends QMUIFragment> getFragmentClassById(int id);

    int getIdByFragmentClass(Class<? extends QMUIFragment> fragmentClass);
}
