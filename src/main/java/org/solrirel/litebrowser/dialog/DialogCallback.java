package org.solrirel.litebrowser.dialog;

/**
 * 提供左键、右键、取消的回调接口
 */
public interface DialogCallback {

    /**
     * 左键回调
     */
    public void onLeftClick();

    /**
     * 右键回调
     */
    public void onRightClick();

    /**
     * 取消
     */
    public void onCancel();

}
