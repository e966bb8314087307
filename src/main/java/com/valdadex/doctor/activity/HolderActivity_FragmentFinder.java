/*
 * Maps each fragment that HolderActivity can open as its first fragment to a fixed integer id and
 * back, using two HashMaps filled once in the constructor. The two maps must stay mirror images:
 * every put into one is paired with the reverse put into the other, so a new fragment needs both
 * entries with the same id.
 */
package com.valdadex.doctor.activity;

import com.valdadex.doctor.fragment.PatientGroupFragment;
import com.valdadex.doctor.fragment.WebExplorerFragment;
import com.valdadex.doctor.fragment.home.HomeFragment;
import com.valdadex.doctor.fragment.im.CheckDetailFragment;
import com.valdadex.doctor.fragment.im.HospitalHouseApplyFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.first.FirstFragmentFinder;

import java.util.HashMap;
import java.util.Map;

public class HolderActivity_FragmentFinder implements FirstFragmentFinder {
    private Map<Class<? extends QMUIFragment>, Integer> mClassToIdMap;
    private Map<Integer, Class<? extends QMUIFragment>> mIdToClassMap;

    public HolderActivity_FragmentFinder() {
        mClassToIdMap = new HashMap<>();
        mIdToClassMap = new HashMap<>();
        mClassToIdMap.put(HomeFragment.class, 100);
        mIdToClassMap.put(100, HomeFragment.class);
        mClassToIdMap.put(HospitalHouseApplyFragment.class, 101);
        mIdToClassMap.put(101, HospitalHouseApplyFragment.class);
        mClassToIdMap.put(CheckDetailFragment.class, 102);
        mIdToClassMap.put(102, CheckDetailFragment.class);
        mClassToIdMap.put(WebExplorerFragment.class, 103);
        mIdToClassMap.put(103, WebExplorerFragment.class);
        mClassToIdMap.put(PatientGroupFragment.class, 104);
        mIdToClassMap.put(104, PatientGroupFragment.class);
    }

    @Override
    public Class<? extends QMUIFragment> getFragmentClassById(int id) {
        // Returns null for an id with no entry, such as 105.
        return mIdToClassMap.get(id);
    }

    @Override
    public int getIdByFragmentClass(Class<? extends QMUIFragment> target) {
        Integer id = mClassToIdMap.get(target);
        // An unmapped class gives -1 instead of null because the return type is int; for example
        // HomeFragment gives 100, while a fragment not listed above gives -1.
        return id != null ? id : -1;
    }
}
