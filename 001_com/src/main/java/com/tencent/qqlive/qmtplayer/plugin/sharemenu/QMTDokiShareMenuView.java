/*
 * View for the share menu. It inflates cut_publish_menu_layout, keeps its save, share and discuss
 * containers, and sets the bound view model as their click listener. On unbind it clears those
 * listeners again.
 */
package com.tencent.qqlive.qmtplayer.plugin.sharemenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTDokiShareMenuView extends VMTBaseView<QMTDokiShareMenuVM> {

    private LinearLayout mCutBtnSave;
    private LinearLayout mCutBtnShare;
    private LinearLayout mCutBtnDiscuss;

    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        // Inflated without attaching to the parent; the view is returned to the base class.
        View view = layoutInflater.inflate(R.layout.cut_publish_menu_layout, parent, false);
        // The casts require these ids to be LinearLayouts in the layout, or a ClassCastException
        // is thrown here.
        mCutBtnSave = (LinearLayout) view.findViewById(R.id.cut_btn_save);
        mCutBtnShare = (LinearLayout) view.findViewById(R.id.cut_btn_share);
        mCutBtnDiscuss = (LinearLayout) view.findViewById(R.id.cut_btn_discuss);
        return view;
    }

    @Override
    protected void onBindViewModel(QMTDokiShareMenuVM viewModel) {
        // The same view model handles all three buttons and tells them apart by view id.
        mCutBtnSave.setOnClickListener(viewModel);
        mCutBtnShare.setOnClickListener(viewModel);
        mCutBtnDiscuss.setOnClickListener(viewModel);
    }


    @Override
    protected void onUnbindViewModel() {
        // Clearing the listeners drops the buttons' references to the unbound view model.
        mCutBtnSave.setOnClickListener(null);
        mCutBtnShare.setOnClickListener(null);
        mCutBtnDiscuss.setOnClickListener(null);
    }

}
