/*
 * Dialog callback whose confirm action simply finishes the scanning activity; onConfirm is the
 * only method this class implements.
 */
package com.example.bbqtemperature.activity;

import com.example.bbqtemperature.view.PermissionDialog;

/**
 * 对话框确认回调（关闭Activity）
 */
class CameraErrorRetryListener implements PermissionDialog.PermissionCallback {
    final ErweimaActivity owner;

    CameraErrorRetryListener(ErweimaActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onConfirm() {
        owner.finish();
    }
}
