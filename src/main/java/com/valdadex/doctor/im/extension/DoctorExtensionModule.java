/*
 * Supplies the Rong extension with the doctor's chat panel plugins. They are chosen from a list of
 * integer codes given at construction, together with the consultation id and context that several
 * plugins need. getPluginModules builds fresh plugin instances on every call, in the order of the
 * codes. The lifecycle and connection callbacks are empty.
 */
package com.valdadex.doctor.im.extension;

import android.content.Context;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生端融云扩展
 */
public class DoctorExtensionModule implements IExtensionModule {

    private List<Integer> extendList= new ArrayList<>();
    String consultId;
    Context context;

    public DoctorExtensionModule(Context context ,String consultId,List<Integer> list){
        // The given list replaces the default empty one, so a null list makes getPluginModules
        // throw.
        extendList=list;
        this.consultId=consultId;
        this.context=context;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        // Codes map as follows: 1 MyCallPlugin, 2 VideoPlugin, 3 QuickMessagePlugin, 4
        // OnlineReservePlugin, 5 CheckOrderPlugin, 11 TransferPlugin and 12 HouseApplyPlugin.
        // Other codes are skipped, and a repeated code adds a repeated plugin. For example, [3, 5,
        // 9] yields a quick-reply plugin and then a check-order plugin. Each code is unboxed for
        // the comparison, so a null entry throws.
        for (int i=0;i<extendList.size();i++){
            if (extendList.get(i)==1) {
                list.add(new MyCallPlugin());
            }else if (extendList.get(i)==2){
                list.add(new VideoPlugin());
            }else if (extendList.get(i)==3){
                list.add(new QuickMessagePlugin());
            }else if (extendList.get(i)==4){
                list.add(new OnlineReservePlugin(context,consultId));
            }else if (extendList.get(i)==5){
                list.add(new CheckOrderPlugin(context,consultId));
            }else if (extendList.get(i)==11){//转诊申请
                list.add(new TransferPlugin(context,consultId));
            }else if (extendList.get(i)==12){//住院申请
                list.add(new HouseApplyPlugin(context,consultId));
            }
        }
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return null;
    }

    @Override
    public void onInit(String appKey) {

    }

    @Override
    public void onAttachedToExtension(RongExtension rongExtension) {

    }

    @Override
    public void onDetachedFromExtension() {

    }

    @Override
    public void onReceivedMessage(Message message) {

    }

    @Override
    public void onConnect(String token) {

    }

    @Override
    public void onDisconnect() {

    }


}
