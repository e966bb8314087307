/*
 * Copies fields from one bean type into new instances of another, one element at a time: diagnoses
 * into new diagnoses, picked herbs into prescription drugs, and two kinds of doctor entries into
 * DoctorBean through one shared builder. Each method walks its input in order and returns a new
 * ArrayList of the same size. An empty input gives an empty list, and a null input list throws
 * NullPointerException when iterated. No state is kept between calls.
 */
package com.valdadex.doctor.util;

import com.valdadex.doctor.model.ChineseDrugBean;
import com.valdadex.doctor.model.DiseaseNameBean;
import com.valdadex.doctor.model.DoctorBean;
import com.valdadex.doctor.model.EchoSingleBean;
import com.valdadex.doctor.model.HerbsNameBean;
import com.valdadex.doctor.model.UniqueBean;

import java.util.ArrayList;
import java.util.List;

/** Converts the beans one screen gets into those another screen edits. The lists made are new and mutable. */
public class BeanCoverUtils {

    /** A kept prescription's diagnoses as the diagnoses the prescription screen edits. */
    public static List<DiseaseNameBean> PrescriptionDiagnoseBeanList(List<DiseaseNameBean> diagnoseSource) {
        List<DiseaseNameBean> list = new ArrayList<>();
        for (DiseaseNameBean source : diagnoseSource) {
            // A new bean is made for each entry, so edits to the returned list do not change the
            // source beans. Only the four fields set below are copied.
            DiseaseNameBean bean = new DiseaseNameBean();
            bean.setId(source.getId());
            bean.setDiseaseId(source.getDiseaseId());
            bean.setDiseaseName(source.getDiseaseName());
            bean.setDiseaseSource(source.getDiseaseSource());
            list.add(bean);
        }
        return list;
    }

    /** Herbs picked on the page as prescription herbs (dosage as picked, in g). */
    public static List<ChineseDrugBean> chineseDrugList(List<HerbsNameBean> herbs) {
        List<ChineseDrugBean> list = new ArrayList<>();
        for (HerbsNameBean herb : herbs) {
            ChineseDrugBean bean = new ChineseDrugBean();
            bean.setId(herb.getId());
            bean.setName(herb.getName());
            // A missing dosage becomes the text "0", so every drug has a dosage string. For
            // example, a herb with dosage null gives "0", and one with "9" keeps "9".
            bean.setDosage(herb.getDosage() == null ? "0" : herb.getDosage());
            // The unit is set only when the herb has one; a null unit leaves the new bean's own
            // starting unit.
            if (herb.getUnit() != null) {
                bean.setUnit(herb.getUnit());
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Keeps input order. This method and uniqueDoctorList differ only in the type of the source
     * entry.
     */
    public static List<DoctorBean> echoDoctorList(List<EchoSingleBean.DoctorListBean> doctors) {
        List<DoctorBean> list = new ArrayList<>();
        for (EchoSingleBean.DoctorListBean doctor : doctors) {
            list.add(doctor(doctor.getDoctorId(), doctor.getDoctorName(), doctor.getDeptName(), doctor.getTechnicalTitles()));
        }
        return list;
    }

    public static List<DoctorBean> uniqueDoctorList(List<UniqueBean.DoctorListBean> doctors) {
        List<DoctorBean> list = new ArrayList<>();
        for (UniqueBean.DoctorListBean doctor : doctors) {
            list.add(doctor(doctor.getDoctorId(), doctor.getDoctorName(), doctor.getDeptName(), doctor.getTechnicalTitles()));
        }
        return list;
    }

    /**
     * The shared builder for both doctor lists; the four values go in as given, nulls included.
     */
    private static DoctorBean doctor(String id, String name, String dept, String titles) {
        DoctorBean bean = new DoctorBean();
        bean.setDoctorId(id);
        bean.setDoctorName(name);
        bean.setDeptName(dept);
        bean.setTechnicalTitles(titles);
        return bean;
    }
}
