/*
 * Lets the user build a list of inspection or test items for a consultation and submit it.
 * onCreate reads the consult id, the inspect type and an optional JSON array of items from the
 * intent extras. It fills the patient header from saved preferences and shows the items in a list.
 * Adding items opens a web page with the current ids, and items that arrive as a RefreshDataEvent
 * are merged into the list. Each row's delete icon removes its item, and btn_post sends all item
 * ids to the server and closes the screen on success.
 */
package com.valdadex.doctor.activity.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.manager.AppPreferenceManager;
import com.valdadex.doctor.model.InspectTypeBean;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.RxTextTool;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InspectCheckActivity extends BaseActivity {


    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.rv_check)
    RecyclerView rvCheck;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_hos_title)
    TextView tvHosTitle;
    @BindView(R.id.btn_add_check)
    QMUIRoundRelativeLayout btnAddCheck;


    private CheckAdapter mCheckAdapter;
    /**
     * This list is shared by the activity and CheckAdapter, and it is the list that clickSave
     * submits. It starts empty and is replaced by the parsed extras before the adapter is created.
     */
    private List<InspectTypeBean.InspectListBean> mCheckBeanArrayList = new ArrayList<>();


    private String consultId;
    /**
     * "1" selects the inspection title and the status=1 web page; any other value selects the test
     * title and status=0. The value is also sent unchanged with the submit request.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_inspect_check, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // An empty or absent "data" extra keeps the empty list.
            String dataJson = bundle.getString("data", "");
            consultId = bundle.getString("consultId");
            type = bundle.getString("inspectType");

            if (!TextUtils.isEmpty(dataJson)) {
                mCheckBeanArrayList = JSON.parseArray(dataJson, InspectTypeBean.InspectListBean.class);
            }
        }

        // The header comes from values stored in preferences, not from the intent, so it shows
        // whichever patient was saved last.
        String name = SPManager.sGetString(Constant.SP_PATIENT_NAME);
        int sex = SPManager.sGetInt(Constant.SP_PATIENT_GENDER);
        String dept=SPManager.sGetString(Constant.SP_DEPT_NAME);
        String age = CommonUtil.getAgeStr(SPManager.sGetInt(Constant.SP_PATIENT_AGE), SPManager.sGetInt(Constant.SP_PATIENT_MONTH), SPManager.sGetInt(Constant.SP_PATIENT_DAY));

        RxTextTool.getBuilder("姓名: ").append(name).setForegroundColor(getResources().getColor(R.color.app_text_color)).into(tvName);
        RxTextTool.getBuilder("性别: ").append(CommonUtil.getSex(sex)).setForegroundColor(getResources().getColor(R.color.app_text_color)).into(tvSex);
        RxTextTool.getBuilder("年龄: ").append(age).setForegroundColor(getResources().getColor(R.color.app_text_color)).into(tvAge);
        RxTextTool.getBuilder("科室: ").append(dept).setForegroundColor(getResources().getColor(R.color.app_text_color)).into(tvDept);


        if (type.equals("1")){
            topbar.setTitle("开检查单");
        }else{
            topbar.setTitle("开检验单");
        }
        tvHosTitle.setText(AppPreferenceManager.getHospital()+"检验检查");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCheckAdapter = new CheckAdapter(mCheckBeanArrayList);
        rvCheck.setLayoutManager(new LinearLayoutManager(context));
        rvCheck.setAdapter(mCheckAdapter);


    }

    /**
     * Runs on the main thread because it touches the adapter. Both add-page messages are accepted,
     * so results from either page type merge into the same list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        if (event.getMsg().equals(Constant.ADDDIAGNOSE1)||event.getMsg().equals(Constant.ADDDIAGNOSE0)) {

                // Each incoming item that equals one already held is removed, then the whole
                // incoming list is appended. What counts as equal depends on
                // InspectListBean.equals. If it matches the same item, [A, B] plus incoming [B, C]
                // gives [A, B, C].
                List<InspectTypeBean.InspectListBean> list = JSON.parseArray(event.getData(), InspectTypeBean.InspectListBean.class);
                if (DataUtil.idNotNull(list)) {
                    for (InspectTypeBean.InspectListBean data : list) {
                        if (mCheckBeanArrayList.contains(data)) {
                            mCheckBeanArrayList.remove(data);
                        }
                    }
                    mCheckBeanArrayList.addAll(list);
                }
                mCheckAdapter.notifyDataSetChanged();
        }


    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @OnClick({R.id.btn_post})
    void clickSave() {


        // Nothing is sent when the list is empty; a toast asks the user to choose items instead.
        if (DataUtil.idNotNull(mCheckBeanArrayList)) {
            // Only ids are submitted, in list order, together with consultId and the type string
            // as a JSON body.
            List<Integer> checkListId = new ArrayList<>();
            for (InspectTypeBean.InspectListBean data : mCheckBeanArrayList) {
                checkListId.add(data.getInspectId());
            }


            HttpParam param = new HttpParam("/api/core/consult/preInspect/add")
                    .param("consultId", consultId)
                    .param("inspectIdList",checkListId)
                    .param("type", type)
                    .json(true)
                    .post();

            HttpTask.with(this)
                    .param(param)
                    .netHandle(this)
                    .request(new SimpleCallback<String>() {
                        @Override
                        public void onSuccess(String s, Map<String, String> map) {
                            super.onSuccess(s, map);
                            // Closing the screen is the only success handling.
                            finish();
                        }

                        @Override
                        public void onError(com.lib.net.error.Error error, Map<String, String> map) {
                            super.onError(error, map);
                            ToastUtils.showToast(error.getMessage());
                        }
                    });

        } else {

            ToastUtils.showToast("请选择检查单");
        }

    }


    @OnClick({R.id.btn_add_check})
    void onClickCheck() {

        // When CommonUtil.onClick() returns true, the tap is skipped.
        if (CommonUtil.onClick()) {
            return;
        }

        // Builds a comma-separated id list with no trailing comma: ids 3, 8 and 12 give "3,8,12".
        // An empty list gives an empty string, so the URL then ends in "&id=".
        StringBuilder idBuilder = new StringBuilder();
        if (DataUtil.idNotNull(mCheckBeanArrayList)) {
            for (int i = 0; i < mCheckBeanArrayList.size(); i++) {
                if (i == mCheckBeanArrayList.size() - 1) {
                    idBuilder.append(mCheckBeanArrayList.get(i).getInspectId());
                } else {
                    idBuilder.append(mCheckBeanArrayList.get(i).getInspectId());
                    idBuilder.append(",");
                }
            }
        }
        if (type.equals("1")){
            // The last argument is one of the two messages that event() accepts, paired with the
            // status value in the URL.
            AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=1"+"&id=" + idBuilder, "添加检查", Constant.ADDDIAGNOSE1);

        }else{
            AppManager.getInstance().goWeb(context, WebUrlConfig.ADDDIAGNOSE + "?status=0"+"&id=" + idBuilder, "添加检验", Constant.ADDDIAGNOSE0);

        }


    }

    class CheckAdapter extends BaseQuickAdapter<InspectTypeBean.InspectListBean, BaseViewHolder> {
        public CheckAdapter(List<InspectTypeBean.InspectListBean> diseaseBeanList) {
            super(R.layout.item_add_check, diseaseBeanList);
        }

        @Override
        protected void convert(BaseViewHolder holder, InspectTypeBean.InspectListBean inspectListBean) {
            holder.setText(R.id.tv_title, inspectListBean.getName());
            holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the item at the row's current layout position from the activity's
                    // list, which is what clickSave submits, then redraws every row.
                    mCheckBeanArrayList.remove(holder.getLayoutPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

}
