/*
 * Screenshot icon view bound to QMTScreenShotIconComponentVM. It inflates the icon layout once,
 * then copies the view model's enable flag and drawable onto the ImageView through two observers.
 * It also wires the ImageView's clicks to the view model's click listener. onCreateView must run
 * before binding, because the observers and the click wiring use mShotIcon.
 */
package com.tencent.qqlive.qmtplayer.plugin.screenshot;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.OnDataChangedObserver;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.view.VMTBaseView;

public class QMTScreenShotEntry extends VMTBaseView<QMTScreenShotIconComponentVM> {

    private ImageView mShotIcon;

    @Override
    protected View onCreateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        // Reuses the existing root, so repeated creation does not inflate again; mShotIcon keeps
        // the reference found on the first inflate.
        if (getView() != null) {
            return getView();
        }
        View shotIcon = layoutInflater.inflate(R.layout.qmt_plugin_screen_shot_icon, container, false);
        mShotIcon = shotIcon.findViewById(R.id.qmt_screen_shot_icon);
        return shotIcon;
    }

    @Override
    protected void onBindViewModel(QMTScreenShotIconComponentVM viewModel) {
        iconEnableObserver = new OnDataChangedObserver<Boolean>() {
            @Override
            public void onDataChanged(@Nullable Boolean aBoolean, @Nullable Boolean newValue) {
                // setEnabled takes a primitive boolean, so iconEnableField must hold a non-null
                // value whenever it changes.
                mShotIcon.setEnabled(newValue);
            }
        };
        viewModel.iconEnableField.addObserver(iconEnableObserver);

        iconDrawableObserver = new OnDataChangedObserver<Drawable>() {
            @Override
            public void onDataChanged(@Nullable Drawable aDrawable, @Nullable Drawable newValue) {
                // A null drawable clears the icon image.
                mShotIcon.setImageDrawable(newValue);
            }
        };
        viewModel.iconDrawableField.addObserver(iconDrawableObserver);

        mShotIcon.setOnClickListener(viewModel.clickListener);
    }

    @Override
    protected void onUnbindViewModel() {
        // Clears the click wiring so taps no longer reach the view model after unbinding.
        mShotIcon.setOnClickListener(null);
    }

    private OnDataChangedObserver<Boolean> iconEnableObserver;
    private OnDataChangedObserver<Drawable> iconDrawableObserver;
}
