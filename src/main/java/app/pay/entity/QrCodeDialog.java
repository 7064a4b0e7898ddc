/*
 * Shows a modal dialog that runs WeChat's QR-code authorization. The constructor starts the
 * authorization at once with AuthListener, so the QR image can arrive before or after showDialog
 * is called. While it waits, a spinner and a loading tip are shown, and onAuthGotQrcode replaces
 * them with the decoded code overlaid with a WeChat icon. onAuthFinish dismisses the dialog and
 * passes the error code and result string to the caller's QrCodeCallback. Every dismissal runs the
 * dismiss listener, which removes listeners, stops the authorization and detaches the SDK object,
 * so each instance serves a single authorization.
 */
package app.pay.entity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.quaderel.xlbxxyydc.R;

import app.book.reader.PayAdInfo;
import app.device.util.DeviceUtils;

public class QrCodeDialog {
    /**
     * Built with the DialogTools style; its window receives contentView only in showDialog, not at
     * construction.
     */
    public final Dialog dialog;
    public final View contentView;
    public final ImageView qrImageView; // 二维码图片（用于显示生成的二维码）
    public final ProgressBar progressBar; // 加载进度条（生成二维码时显示）
    public final TextView tipView; // 提示文字
    /**
     * Obtained once in the constructor and detached on dismissal; it is never recreated, so
     * authorization cannot restart on this instance.
     */
    public final IDiffDevOAuth oauth; // 二维码鉴权 API（用于生成二维码、监听授权结果）
    public String scanStatus; // 鉴权完成时返回的结果字符串
    public Context context; // 宿主上下文（用于获取系统服务、资源）
    /**
     * May be null; onAuthFinish then still dismisses the dialog but reports nothing.
     */
    public final QrCodeCallback callback; // 回调接口（自定义，用于通知外部授权结果）

    /**
     * 构造方法：初始化对话框、微信 API 实例、设置基础配置
     *
     * @param nonceStr  随机字符串（用于二维码签名）
     * @param timestamp 时间戳（用于二维码签名）
     * @param signature 二维码签名
     * @param callback  授权结果回调（外部实现 QrCodeCallback，用于接收鉴权结果）
     */
    @SuppressLint("InflateParams")
    public QrCodeDialog(
            Context context,
            String nonceStr,
            String timestamp,
            String signature,
            QrCodeCallback callback) {
        // 1. 初始化上下文和回调
        this.context = context;
        this.callback = callback;

        // 2. 初始化对话框（加载自定义布局）
        this.dialog = new Dialog(context, R.style.DialogTools);
        // 用 LayoutInflater 加载 dialog_code.xml 布局（对话框主体内容）
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);

        // 3. 初始化布局控件（从 contentView 中查找 ID）
        this.progressBar = contentView.findViewById(R.id.pbCode);
        this.tipView = contentView.findViewById(R.id.tvTitle);
        this.qrImageView = contentView.findViewById(R.id.ivQRCode);

        // 4. 初始化微信二维码鉴权 API 实例（微信 SDK 工厂方法）
        this.scanStatus = "";
        // Authorization starts right after this, before the dialog is shown, so listener callbacks
        // may update views that are not yet on screen.
        this.oauth = DiffDevOAuthFactory.getDiffDevOAuth();
        // 发起鉴权并注册监听器（接收微信鉴权回调）
        oauth.auth(PayAdInfo.wx_appid, "snsapi_userinfo", nonceStr, timestamp, signature, new AuthListener());

        // 5. 关闭对话框按钮（从布局中查找并设置点击事件）
        Button button = contentView.findViewById(R.id.btClose);
        // Closing through this button runs the dismiss listener, which removes the auth listener,
        // so no result reaches the callback for the abandoned authorization.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击按钮时，如果对话框正在显示，就关闭对话框
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // 6. 初始化二维码状态（显示“正在生成二维码”）
        progressBar.setVisibility(View.VISIBLE);
        // This loading state lasts until onAuthGotQrcode gets non-null bytes; if the bytes are
        // null, the spinner stays.
        tipView.setText("正在生成二维码...");

        // 对话框关闭监听：对话框关闭时清理微信 API 资源
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 清理资源：移除所有监听、停止鉴权、销毁 API 实例
                oauth.removeAllListeners();
                oauth.stopAuth();
                oauth.detach();
            }
        });
    }

    /**
     * 内部类：实现微信鉴权监听器
     * 作用：接收微信 API 回调的鉴权状态（二维码生成、用户扫码、授权完成）
     */
    public class AuthListener implements OAuthListener {

        /**
         * 鉴权完成回调
         * @param oAuthErrCode 错误码
         * @param s 鉴权返回的结果字符串
         */
        @Override
        public void onAuthFinish(OAuthErrCode oAuthErrCode, String s) {
            scanStatus = s;
            // 1. 关闭二维码对话框
            if (dialog.isShowing()) {
                // Dismissing here runs the cleanup in the dismiss listener, yet the callback below
                // still fires because it is a direct field call, not an SDK listener.
                dialog.dismiss();
            }
            // 2. 通知外部错误码和结果字符串
            if (callback != null) {
                // Both success and failure reach the caller here, told apart only by oAuthErrCode.
                callback.onResult(oAuthErrCode, scanStatus);
            }

        }
        /**
         * 二维码生成完成回调
         * @param ticket 二维码标识
         * @param byteBuffer 二维码图片字节数组（可直接解码为 Bitmap 显示）
         */
        @Override
        public void onAuthGotQrcode(String ticket, byte[] byteBuffer) {
            // 1. 显示二维码图片（用 BitmapFactory 将字节数组转成 Bitmap）
            if (byteBuffer != null) {
                Bitmap image = BitmapFactory.decodeByteArray(byteBuffer,0,byteBuffer.length);

                //创建新的水印Bitmap对象
                Bitmap bitmap2 = DeviceUtils.createDrawableBitmap(context,R.drawable.ic_wechatg, 400, 400, true);
                // Overlays a 400 by 400 icon bitmap, built from a drawable resource each time a
                // code arrives, onto the QR image with factor 0.2f.
                Bitmap watermarkedBitmap = DeviceUtils.addWatermark(image, bitmap2, 0.2f);

                //释放原始Bitmap1和Bitmap2占用的内存
                image.recycle();
                // Both source bitmaps are recycled here, so the bitmap returned by addWatermark
                // must not share their pixel storage.
                bitmap2.recycle();

                qrImageView.setImageBitmap(watermarkedBitmap);// 显示到二维码 ImageView 中
                progressBar.setVisibility(View.GONE);// 2. 隐藏加载进度条
                tipView.setText("扫码完成前请勿退出此页面");// 3. 更新提示文字
            }
        }
        /**
         * 用户扫码回调
         */
        @Override
        public void onQrcodeScanned() {
            // A scan only shows a toast; the dialog stays open until onAuthFinish runs or the
            // close button is pressed.
            Toast.makeText(context,"请同意微信授权。",Toast.LENGTH_SHORT).show();
        }

    }//结束内部类

    /**
     * 对外暴露的核心方法：显示对话框（初始化尺寸、设置内容、显示）
     */
    public void showDialog() {
        // 1. 判空：确保对话框和窗口存在
        if (dialog == null || dialog.getWindow() == null) {
            // Returns without showing anything; this early exit triggers no callback.
            return;
        }

        // 2. 获取屏幕宽度（用于计算对话框宽度）
        int screenWidth = 720; // 默认宽度（无法获取 WindowManager 时使用）
        // Falls back to 720 px when no WindowManager is available, which gives a 648 px wide
        // dialog.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // On a 1080 px wide screen the width set below is (int)(1080 * 0.9) = 972 px, and the
        // height wraps the content.
        if (wm != null) {
            // 获取默认显示设备的信息（屏幕尺寸、密度）
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // 屏幕宽度（像素）
            screenWidth = outMetrics.widthPixels;
        }

        // 3. 设置对话框内容（关联之前初始化的 contentView）
        dialog.getWindow().setContentView(contentView);
        // 4. 设置对话框宽度
        dialog.getWindow().setLayout((int) (screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        // 5. 设置对话框附加属性
        dialog.setCancelable(false); // 禁止取消关闭
        // Since the dialog is not cancelable, neither back press nor an outside touch dismisses
        // it; within this class only the close button or onAuthFinish do.
        dialog.getWindow().setDimAmount(0.7f); // 背景遮罩透明度

        // 6. 显示对话框
        dialog.show();
    }

    /**
     * 自定义回调接口：用于将微信鉴权结果传递给外部
     */
    public interface QrCodeCallback{
        /**
         * Called from onAuthFinish with the SDK's error code unchanged and its result string.
         */
        void onResult(OAuthErrCode errCode, String scanStatus);
    }

}
