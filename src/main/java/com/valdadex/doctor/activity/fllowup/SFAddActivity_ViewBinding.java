/*
 * Connects SFAddActivity's annotated view fields and its click handler to the views of its layout.
 * The constructor looks up each view by id inside the source view and casts it to the field's
 * type. For the six clickable views it also keeps its own reference and attaches a debouncing
 * listener that forwards to onViewClicked. unbind() undoes this: it nulls every target field,
 * detaches those listeners, and may run only once per binding.
 */
package com.valdadex.doctor.activity.fllowup;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.doctor.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 随访新增
 **/
public class SFAddActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private SFAddActivity target;

  /**
   * The clickable views are held here, apart from the target's fields, so unbind can still remove
   * their listeners after those fields are nulled.
   */
  private View etSfObjBtnChoose;
  private View btnVoice;
  private View etSfQuestionnaireBtnChoose;
  private View etSfBtnSaveDraft;
  private View etSfBtnSaveAndSend;
  private View etSfBtnSaveAndSend1;

  /**
   * Binds against the activity's whole window. SFAddActivity itself binds to its inflated layout
   * view instead, which goes through the two-argument form.
   */
  public SFAddActivity_ViewBinding(SFAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SFAddActivity_ViewBinding(final SFAddActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has the wrong type, so a layout change that breaks a binding shows up at bind time.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.etSfInputName = Utils.findRequiredViewAsType(source, R.id.et_sf_input_name, "field 'etSfInputName'", EditText.class);
    target.tvSfInputTip = Utils.findRequiredViewAsType(source, R.id.tv_sf_input_tip, "field 'tvSfInputTip'", TextView.class);
    // The description names both the field and the method, since this view is bound to a field and
    // also delivers clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.et_sf_obj_btn_choose, "field 'etSfObjBtnChoose' and method 'onViewClicked'");
    target.etSfObjBtnChoose = Utils.castView(view, R.id.et_sf_obj_btn_choose, "field 'etSfObjBtnChoose'", QMUIRoundButton.class);
    etSfObjBtnChoose = view;
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_patient, "field 'flowLayout'", TagFlowLayout.class);
    target.etSfContentInput = Utils.findRequiredViewAsType(source, R.id.et_sf_content_input, "field 'etSfContentInput'", EditText.class);
    target.etSfContentTextNum = Utils.findRequiredViewAsType(source, R.id.et_sf_content_text_num, "field 'etSfContentTextNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_voice, "field 'btnVoice' and method 'onViewClicked'");
    target.btnVoice = Utils.castView(view, R.id.btn_voice, "field 'btnVoice'", QMUIRoundRelativeLayout.class);
    btnVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_sf_questionnaire_btn_choose, "field 'etSfQuestionnaireBtnChoose' and method 'onViewClicked'");
    target.etSfQuestionnaireBtnChoose = Utils.castView(view, R.id.et_sf_questionnaire_btn_choose, "field 'etSfQuestionnaireBtnChoose'", QMUIRoundButton.class);
    etSfQuestionnaireBtnChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etSfQuestionnaireList = Utils.findRequiredViewAsType(source, R.id.et_sf_questionnaire_list, "field 'etSfQuestionnaireList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.et_sf_btn_save_draft, "field 'etSfBtnSaveDraft' and method 'onViewClicked'");
    target.etSfBtnSaveDraft = Utils.castView(view, R.id.et_sf_btn_save_draft, "field 'etSfBtnSaveDraft'", LinearLayout.class);
    etSfBtnSaveDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_sf_btn_save_and_send, "field 'etSfBtnSaveAndSend' and method 'onViewClicked'");
    target.etSfBtnSaveAndSend = Utils.castView(view, R.id.et_sf_btn_save_and_send, "field 'etSfBtnSaveAndSend'", LinearLayout.class);
    etSfBtnSaveAndSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSfUserName = Utils.findRequiredViewAsType(source, R.id.tv_sf_user_name, "field 'tvSfUserName'", TextView.class);
    target.llBtnsLayout1 = Utils.findRequiredViewAsType(source, R.id.ll_btns_layout1, "field 'llBtnsLayout1'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.et_sf_btn_save_and_send1, "field 'etSfBtnSaveAndSend1' and method 'onViewClicked'");
    target.etSfBtnSaveAndSend1 = Utils.castView(view, R.id.et_sf_btn_save_and_send1, "field 'etSfBtnSaveAndSend1'", QMUIRoundButton.class);
    etSfBtnSaveAndSend1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBtnsLayout2 = Utils.findRequiredViewAsType(source, R.id.ll_btns_layout2, "field 'llBtnsLayout2'", QMUIRoundLinearLayout.class);
  }

  @Override
  public void unbind() {
    SFAddActivity target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before its fields, so this binding no longer points at the
    // activity once unbind returns.
    this.target = null;

    target.topbar = null;
    target.etSfInputName = null;
    target.tvSfInputTip = null;
    target.etSfObjBtnChoose = null;
    target.flowLayout = null;
    target.etSfContentInput = null;
    target.etSfContentTextNum = null;
    target.btnVoice = null;
    target.etSfQuestionnaireBtnChoose = null;
    target.etSfQuestionnaireList = null;
    target.etSfBtnSaveDraft = null;
    target.etSfBtnSaveAndSend = null;
    target.tvSfUserName = null;
    target.llBtnsLayout1 = null;
    target.etSfBtnSaveAndSend1 = null;
    target.llBtnsLayout2 = null;

    // Listeners are removed through the locally held references, which are the same views as the
    // target fields nulled above.
    etSfObjBtnChoose.setOnClickListener(null);
    etSfObjBtnChoose = null;
    btnVoice.setOnClickListener(null);
    btnVoice = null;
    etSfQuestionnaireBtnChoose.setOnClickListener(null);
    etSfQuestionnaireBtnChoose = null;
    etSfBtnSaveDraft.setOnClickListener(null);
    etSfBtnSaveDraft = null;
    etSfBtnSaveAndSend.setOnClickListener(null);
    etSfBtnSaveAndSend = null;
    etSfBtnSaveAndSend1.setOnClickListener(null);
    etSfBtnSaveAndSend1 = null;
  }
}
