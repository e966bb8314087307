/*
 * Shows the items a patient picked in one consultation, either examination items (inspectType "1")
 * or lab-test items (any other value), and lets the doctor go on to issue the matching form.
 * Arguments supply consultId, inspectSource and inspectType. initView reads them and sets up the
 * texts and the list, then initData posts them to the server and fills in the list, item count and
 * total price. The post button asks OperaManager whether this consult already has that kind of
 * form; if not, it opens InspectCheckActivity with the fetched items and pops this fragment.
 */
package com.valdadex.doctor.fragment.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.activity.im.InspectCheckActivity;
import com.valdadex.doctor.base.BaseFragment;
import com.valdadex.doctor.manager.OperaManager;
import com.valdadex.doctor.model.InspectTypeBean;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.RxTextTool;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckDetailFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_itemcount)
    TextView tvItemcount;
    @BindView(R.id.tv_totalamcount)
    TextView tvTotalamcount;
    @BindView(R.id.btn_post)
    QMUIRoundButton btnPost;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;

    /**
     * Starts empty but is overwritten from the arguments, so it becomes null if the bundle lacks
     * the key.
     */
    private String consultId = "";
    private InsAdapter mAdapter;
    /**
     * Holds the last list the server returned that passed the check in onSuccess; otherwise it
     * stays empty, and post() still sends it.
     */
    private List<InspectTypeBean.InspectListBean> list = new ArrayList<>();

    /**
     * Both are read only from the arguments; inspectType must be non-null, because initView and
     * post call equals on it.
     */
    private String inspectSource, inspectType;


    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_check_detail, null, false);
        ButterKnife.bind(this, view);
        // The arguments are dereferenced directly, so the fragment must be given them before its
        // view is created.
        consultId = getArguments().getString("consultId");
        // initView must run before initData: it reads inspectSource and inspectType, which the
        // request sends, and it creates mAdapter, which onSuccess fills.
        initView();
        initData();
        return view;
    }

    public void initView() {
        consultId = getArguments().getString("consultId");
        inspectSource = getArguments().getString("inspectSource");
        inspectType = getArguments().getString("inspectType");
        // Only the exact string "1" selects the examination texts; any other value, empty
        // included, falls through to the lab-test texts.
        if (inspectType.equals("1")) {
            topbar.setTitle("检查详情");
            tvTitle.setText("患者在便民服务选购了如下检查项");
            tvTypeTitle.setText("检查项");
            btnPost.setText("开具检查单");
        } else {
            topbar.setTitle("检验详情");
            tvTitle.setText("患者在便民服务选购了如下检验项");
            tvTypeTitle.setText("检验项");
            btnPost.setText("开具检验单");
        }
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });

        // The adapter starts with no data; items arrive from initData's success callback through
        // setNewInstance.
        mAdapter = new InsAdapter(null);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(mAdapter);



    }

    @OnClick(R.id.btn_post)
    void post() {
        // The answer comes back through the listener registered next, with one flag for an
        // existing examination form and one for a lab-test form.
        OperaManager.getInstance().checkInspect(consultId);
        OperaManager.getInstance().setOnCheckInspectListener(new OperaManager.OnCheckInspectListener() {
            @Override
            public void result(boolean hasInspect, boolean hasTest) {
                // Only the flag matching this screen's type blocks the action; for example,
                // inspectType "1" with hasInspect false and hasTest true still goes ahead.
                if (inspectType.equals("1")) {
                    if (hasInspect) {
                        ToastUtils.showToast("本次咨询已为患者开具了检查单");
                        return;
                    }
                } else {
                    if (hasTest) {
                        ToastUtils.showToast("本次咨询已为患者开具了检验单");
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("consultId", consultId);
                bundle.putString("inspectType", inspectType);
                // The items shown on this screen are passed on as a JSON string under the "data"
                // key.
                bundle.putString("data", GsonUtils.toJsonString(list));
                CommonUtil.startActivity(context, InspectCheckActivity.class, bundle);
                popBackStack();
            }
        });

    }

    public void initData() {

        // The three values go to the server as a JSON body in a POST request.
        HttpParam param = new HttpParam("/api/core/consult/preInspect/findByType")
                .param("consultId", consultId)
                .param("inspectSource", inspectSource)
                .param("inspectType", inspectType)
                .json(true)
                .post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<InspectTypeBean>() {
            @Override
            public void onSuccess(InspectTypeBean inspectTypeBean, Map<String, String> headers) {
                super.onSuccess(inspectTypeBean, headers);
                // When DataUtil.idNotNull rejects the list, the adapter and list keep their
                // earlier contents, while the count and total below are still updated.
                if (DataUtil.idNotNull(inspectTypeBean.getInspectList())) {
                    list = inspectTypeBean.getInspectList();
                    mAdapter.setNewInstance(inspectTypeBean.getInspectList());
                }
                tvItemcount.setText("合计项目：" + inspectTypeBean.getTotal() + "个");
                // The color is applied to the appended amount, so a totalAmount of 120 shows
                // "合计总价：¥120" with only "¥120" in red.
                RxTextTool
                        .getBuilder("合计总价：")
                        .append("¥" + inspectTypeBean.getTotalAmount())
                        .setForegroundColor(context.getResources().getColor(R.color.app_color_red))
                        .into(tvTotalamcount);
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                super.onError(error, headers);
                // After the base error handling runs, the server's message is shown as a toast;
                // the list and totals are left as they were.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Binds each item into an item_im_inspect row with its name and price, so a price of 35 is
     * shown as "¥35".
     */
    class InsAdapter extends BaseQuickAdapter<InspectTypeBean.InspectListBean, BaseViewHolder> {
        public InsAdapter(List<InspectTypeBean.InspectListBean> data) {
            super(R.layout.item_im_inspect, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InspectTypeBean.InspectListBean item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_price, "¥" + item.getPrice());
        }
    }
}
