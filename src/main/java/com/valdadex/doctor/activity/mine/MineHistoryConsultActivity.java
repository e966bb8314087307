/*
 * Shows a paged list of past consultations fetched by POST from UrlConfig.DOCHISTORYCONSULT, ten
 * per page, in a RecyclerView inside a SmartRefreshLayout. Pull to refresh resets page to 1 and
 * re-enables load more, and load more increments page. Both then call getData, and the callback
 * reads the shared page field to choose between replacing and appending the adapter data. An empty
 * page turns load more off, and tapping a row opens a web page for that consultation's id.
 */
package com.valdadex.doctor.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.doctor.R;
import com.valdadex.doctor.base.BaseActivity;
import com.valdadex.doctor.manager.AppManager;
import com.valdadex.doctor.model.HostoryConsultBean;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.other.DateTimeUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

public class MineHistoryConsultActivity extends BaseActivity {
    /**
     * These fields are filled by the generated binding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;

    private ConsuListAdapter mListAdapter;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    /**
     * The 1-based page counter is shared by the refresh listeners and the response callback. The
     * callback reads it when the response arrives, not when the request was sent.
     */
    int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and bound before setContentView, so ids are
        // resolved within this inflated tree.
        View inflate = LayoutInflater.from(this).inflate(R.layout.activity_history_consult_list, null, false);
        ButterKnife.bind(this, inflate);
        setContentView(inflate);

        // initView must run before getData, because the callback uses mListAdapter and refresh.
        initView();

        getData();
    }

    private void initView() {
        topbar.setTitle("历史问诊");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no items and is filled by the first response.
        mListAdapter = new ConsuListAdapter(null);
        rv.setAdapter(mListAdapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // The page is incremented before the request: after page 2 has loaded, a load-more
                // asks for pageNum 3.
                page++;
                getData();
            }

            @Override
            public void onRefresh(RefreshLayout refresh) {
                page=1;
                // Load more is switched back on because an earlier empty page may have turned it
                // off.
                refresh.setEnableLoadMore(true);
                getData();
            }
        });
    }

    private void getData(){
        HttpParam param = new HttpParam(UrlConfig.DOCHISTORYCONSULT)
                .param("pageNum",page)
                .param("pageSize",10)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<HostoryConsultBean>(){
                    @Override
                    public void onSuccess(HostoryConsultBean result, Map<String, String> headers) {
                        super.onSuccess(result, headers);
                        // Both finish calls are made because the callback does not know whether a
                        // refresh or a load-more started the request.
                        refresh.finishLoadMore();
                        refresh.finishRefresh();
                        List<HostoryConsultBean.ListBean> list = result.getList();
                        if(DataUtil.idNotNull(list)){
                            if(page==1){
                                // On page 1 the adapter data is replaced; later pages append to
                                // it.
                                mListAdapter.setNewInstance(list);
                            }else{
                                mListAdapter.addData(list);
                            }
                        }else {
                            if(page==1){
                                // When the first page is empty, old rows are cleared before the
                                // empty layout is shown.
                                mListAdapter.setList(null);
                                mListAdapter.setEmptyView(getEmptyDataView());
                            }
                            // Any empty page, first or later, stops load more until the next
                            // refresh turns it back on.
                            refresh.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                        // On error whichever gesture started the request stops spinning, the
                        // empty view is set and load more is turned off.
                        refresh.finishLoadMore(false);
                        refresh.finishRefresh(false);
                        mListAdapter.setEmptyView(getEmptyDataView());
                        refresh.setEnableLoadMore(false);
                    }
                });
    }

    private View getEmptyDataView() {
        // rv is passed for layout params only; attachToRoot is false because the adapter attaches
        // the empty view itself.
        return getLayoutInflater().inflate(R.layout.layout_no_data, rv, false);
    }

    class ConsuListAdapter extends BaseQuickAdapter<HostoryConsultBean.ListBean, BaseViewHolder> {

        public ConsuListAdapter(List<HostoryConsultBean.ListBean> data) {
            super(R.layout.item_history_consult,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HostoryConsultBean.ListBean item) {
            ImageView ivTag = helper.getView(R.id.iv_tag);
            // The tag icon's background is chosen from the consultation type.
            ivTag.setBackgroundResource(CommonUtil.getTypeDrawable(getContext(),item.getConsultType()));
            String age = CommonUtil.getAgeStr(item.getPatientAge(), item.getPatientMonths(), item.getPatientDays());
            // Produces text of the form "(" + sex + " " + age + ")", where age comes from the
            // years, months and days fields.
            String sex="("+CommonUtil.getSex(item.getPatientGender())+" "+age+")";
            helper.setText(R.id.tv_patient_name,item.getPatientName())
            .setText(R.id.tv_patient_sex,sex)
            .setText(R.id.tv_disease_detail,item.getConsultContent())
            .setText(R.id.tv_status,CommonUtil.getConsultStatusStr(item.getConsultStatus()))
            .setText(R.id.tv_date,DateTimeUtil.stampToDateStr(item.getCreateTime()));
            // A new listener is set on every bind, so it captures the item currently shown in this
            // row.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When CommonUtil.onClick() returns true, the tap is dropped.
                    if(CommonUtil.onClick()){
                        return;
                    }
                    // The consultation id is appended as a consultId query parameter to
                    // WebUrlConfig.CONSULTDETAIL.
                    AppManager.getInstance().goWeb(v.getContext(), WebUrlConfig.CONSULTDETAIL+"?consultId="+item.getConsultId(),"问诊详情");
                }
            });
        }
    }
}
