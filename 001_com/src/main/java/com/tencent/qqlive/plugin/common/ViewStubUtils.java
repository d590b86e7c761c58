package com.tencent.qqlive.plugin.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

public class ViewStubUtils {

    private static final String TAG = "ViewStubUtils";

    /**
     * 用新的 View 替换掉已经添加的 ViewStub
     * 新的 View 将会继承 ViewStub 的 id 和 LayoutParams
     *
     * @param placeholder 原先的 ViewStub View
     * @param target      需要显示的 View
     */
    public static void replaceFromViewStub(View placeholder, View target) {
        if (placeholder == null) {
            return;
        }
        if (target == null) {
            return;
        }
        if (target == placeholder) {
            return;
        }

        // A view may have only one parent, and addView would throw for a target that is still
        // attached.
        if (target.getParent() != null) {
            throwExceptionIfDebug("目标视图存在父视图");
            return;
        }

        ViewParent parent = placeholder.getParent();
        if (!(parent instanceof ViewGroup)) {
            throwExceptionIfDebug("占位视图无父视图");
            return;
        }

        // 新 View 可以未设置 ID, ID必须交付给被替换的 ViewStub
        if (target.getId() != View.NO_ID && target.getId() != placeholder.getId()) {
            throwExceptionIfDebug("目标视图的 id 将被占位视图的 id 替换，所以不应该指定视图 id");
            return;
        }

        // set id
        target.setId(placeholder.getId());
        // set LayoutParams
        target.setLayoutParams(placeholder.getLayoutParams());

        ViewGroup parentGroup = (ViewGroup) parent;
        // The index is read before removal, so the target takes the exact slot the placeholder
        // held.
        int index = parentGroup.indexOfChild(placeholder);
        // 移除 ViewStub
        parentGroup.removeViewInLayout(placeholder);
        // 显示 目标 View
        parentGroup.addView(target, index);
    }

    /**
     * 把 View 隐藏并替换成 ViewStub
     *
     * @param target 需要隐藏的 View
     */
    public static void replaceToViewStub(View target) {
        if (target == null) {
            return;
        }

        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        ViewGroup parentGroup = (ViewGroup) parent;
        // The stub is built on the application context rather than the view's own context.
        ViewStub placeholder = new ViewStub(target.getContext().getApplicationContext());
        // set id
        placeholder.setId(target.getId());
        // set LayoutParams
        placeholder.setLayoutParams(target.getLayoutParams());

        // 移除此 View，并设置为无 ID
        target.setId(View.NO_ID);
        // The target's id was cleared above, so it can later pass the id check in
        // replaceFromViewStub. Id lookups meanwhile find the stub.
        int index = parentGroup.indexOfChild(target);
        parentGroup.removeViewInLayout(target);
        parentGroup.addView(placeholder, index);
    }

    /**
     * Has no body, so every guarded failure above just returns and leaves the hierarchy untouched.
     */
    private static void throwExceptionIfDebug(String msg) {
    }
}
