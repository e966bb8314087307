/*
 * Sends the consult screen's requests to the server and routes each answer back to the app. Every
 * request goes through post(), which sends the HttpParam's parameters as a JSON POST through
 * HttpTask with a SimpleNetHandler. The record, prescription, summary and inspection lookups hand
 * their result to a listener field. Each field holds a single listener, so the caller must set it
 * before the answer arrives, and a later setter call replaces it. The other operations only show a
 * toast, post a RefreshDataEvent, or store the answer in SPManager.
 */
package com.valdadex.doctor.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.valdadex.doctor.model.ConsultCaseBean;
import com.valdadex.doctor.model.ConsultOnlineReserveBean;
import com.valdadex.doctor.model.PrescriptionDetailBean;
import com.valdadex.doctor.net.SimpleNetHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * The consult's operations on the server. Each answer comes back (on the main thread, after the
 * request has been issued) through the one listener of its kind set last.
 */
public class OperaManager {
    private static final OperaManager INSTANCE = new OperaManager();
    /**
     * The record listener. It is a single slot, so only the screen that registered last gets
     * results.
     */
    private OnFindConsultCaseListener onFindRecoredListener;
    private OnFindPrescriptionListener onFindPrescriptionListener;
    private OnFindSummaryCaseListener onFindSummaryListener;
    private OnCheckInspectListener onCheckInspectListener;

    public static OperaManager getInstance() {
        return INSTANCE;
    }

    /**
     * The short name is passed to HttpTask.with, while the HttpParam carries the endpoint path and
     * the parameters. json(true).post() makes the parameters go out as a JSON POST body.
     */
    private static <T> void post(String path, HttpParam param, SimpleCallback<T> callback) {
        HttpTask.with(path).param(param.json(true).post()).netHandle(new SimpleNetHandler()).request(callback);
    }

    /** The consult's record (病历); the listener gets null when there is none or on an error. */
    public void requestConsultCase(String consultId) {
        post("case", new HttpParam("/api/core/consultCase/find").param("consultId", consultId), new SimpleCallback<ConsultCaseBean>() {
            @Override
            public void onSuccess(ConsultCaseBean data, Map<String, String> headers) {
                // When no listener is set, the answer is dropped without any other effect.
                if (onFindRecoredListener != null) onFindRecoredListener.result(data);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
                // An error reaches the listener as null, the same value it gets when there is no
                // record. Only the toast shows that something failed.
                if (onFindRecoredListener != null) onFindRecoredListener.result(null);
            }
        });
    }

    /** The consult's prescription; null when there is none or on an error. */
    public void requestConsultPrescription(String consultId) {
        post("prescription", new HttpParam("/api/core/prescription/findByConsultId").param("consultId", consultId), new SimpleCallback<PrescriptionDetailBean>() {
            @Override
            public void onSuccess(PrescriptionDetailBean data, Map<String, String> headers) {
                if (onFindPrescriptionListener != null) onFindPrescriptionListener.result(data);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
                // As with the record, a failed request and a missing prescription both reach the
                // listener as null.
                if (onFindPrescriptionListener != null) onFindPrescriptionListener.result(null);
            }
        });
    }

    /** Whether the consult has a summary (小结). */
    public void requestConsultSummmary(String consultId) {
        post("summary", new HttpParam("/api/core/consultCase/findSummary").param("consultId", consultId), new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // Only the exact string "true" counts as having a summary. Null, "false" or any
                // other text gives false.
                if (onFindSummaryListener != null) onFindSummaryListener.result("true".equals(data));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                // On error the summary listener is not called, so a caller waiting for it gets no
                // answer at all.
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /**
     * Ends the consult: code 1 resolved, 5 refunded; transfer with the doctor it goes to; reason
     * for a refund. On success the chat is told (EVENT_CONSULTID_FINISH).
     */
    public void onFinshConsult(String consultId, int code, boolean transfer, String transformDoctorId, String reason) {
        // transformDoctorId and reason are always sent, including when transfer is false or the
        // code is not a refund. The caller decides what they hold.
        HttpParam param = new HttpParam("/api/core/consult/finish").param("consultId", consultId).param("code", code)
                .param("transfer", transfer).param("transformDoctorId", transformDoctorId).param("reason", reason);
        post("finish", param, new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // The response body is ignored. Listeners only learn that a finish succeeded, with
                // no data attached.
                EventBus.getDefault().post(new RefreshDataEvent(Constant.EVENT_CONSULTID_FINISH));
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    public void recommendDrug(List<Integer> drugIds, String consultId) {
        // The ids go out as a single list under drugIdList, and success shows a fixed toast.
        post("recommend", new HttpParam("/api/core/consult/recommendDrug").param("consultId", consultId).param("drugIdList", drugIds), toastOnly("推荐成功"));
    }

    /** Books the patient's next online visit from the page's choice. */
    public void consultOnlineReserve(ConsultOnlineReserveBean bean, String consultId, String deptName) {
        // The patient name comes from preferences under SP_PATIENT_NAME, not from the bean.
        HttpParam param = new HttpParam("/api/core/consult/onlineReserve").param("consultId", consultId).param("deptName", deptName)
                .param("patientName", SPManager.sGetString(Constant.SP_PATIENT_NAME));
        // fastjson turns the bean into a JSONObject. Each of its properties then becomes a
        // top-level parameter, added after consultId, deptName and patientName.
        JSONObject fields = (JSONObject) JSON.toJSON(bean);
        for (String key : fields.keySet()) {
            param.param(key, fields.get(key));
        }
        post("reserve", param, toastOnly("预约成功"));
    }

    /** Whether the consult already has a check order (type "1") and a test order (type "2"). */
    public void checkInspect(String consultId) {
        post("inspect", new HttpParam("/api/core/consult/preInspect/findByConsultId").param("consultId", consultId), new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // For data [{"type":"1"},{"type":"3"}], check becomes true and test stays false.
                // When data is null, both stay false.
                boolean check = false, test = false;
                if (data != null) {
                    for (JSONObject row : JSON.parseArray(data, JSONObject.class)) {
                        check |= "1".equals(row.getString("type"));
                        test |= "2".equals(row.getString("type"));
                    }
                }
                if (onCheckInspectListener != null) onCheckInspectListener.result(check, test);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        });
    }

    /** Keeps the dictionary dictType (a JSON list of DictBean) in preferences under its name. */
    public void getGrassData(final String dictType) {
        // dictType is both the request parameter and the preference key the answer is stored
        // under.
        post("dict", new HttpParam("/api/base/dict/findByType").param("dictType", dictType), new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                // A null answer is stored as "[]", so readers of this key can always parse a list.
                SPManager.sPutString(dictType, data == null ? "[]" : data);
            }
        });
    }

    /**
     * Shared by recommendDrug and consultOnlineReserve. It shows the given text on success and the
     * error message on failure, and returns nothing to a caller.
     */
    private static SimpleCallback<String> toastOnly(final String success) {
        return new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                ToastUtils.showToast(success);
            }

            @Override
            public void onError(Error e, Map<String, String> headers) {
                ToastUtils.showToast(e.getMessage());
            }
        };
    }

    /**
     * Replaces any earlier listener. Pass null to stop receiving record results.
     */
    public void setOnFindRecoredListener(OnFindConsultCaseListener listener) {
        onFindRecoredListener = listener;
    }

    public void setOnFindPrescriptionListener(OnFindPrescriptionListener listener) {
        onFindPrescriptionListener = listener;
    }

    public void setOnFindSummaryListener(OnFindSummaryCaseListener listener) {
        onFindSummaryListener = listener;
    }

    public void setOnCheckInspectListener(OnCheckInspectListener listener) {
        onCheckInspectListener = listener;
    }

    public interface OnFindConsultCaseListener {
        void result(ConsultCaseBean caseBean);
    }

    public interface OnFindPrescriptionListener {
        void result(PrescriptionDetailBean prescriptionDetailBean);
    }

    public interface OnFindSummaryCaseListener {
        /**
         * The value is a boxed Boolean, but requestConsultSummmary only ever passes true or false.
         */
        void result(Boolean hasSummary);
    }

    public interface OnCheckInspectListener {
        /**
         * Both flags are false when the server returns no rows.
         */
        void result(boolean hasCheck, boolean hasTest);
    }
}
