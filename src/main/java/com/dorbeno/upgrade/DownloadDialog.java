/*
 * Non-cancelable update dialog that shows a newer version's name and notes, downloads its APK when
 * confirmed, and installs it only if it is signed like the running app. onCreate builds the views
 * from the context and VersionBean stored by init, so one of the constructors that call init must
 * be used before show(). Confirming clears the download folder, starts HttpDownManager with this
 * dialog as listener, and then receives updateProgress, onComplete or onError. If the signature
 * check fails, the file is deleted and the failure goes through onError. Tapping the update notes
 * copies the download address to the clipboard.
 */
package com.dorbeno.upgrade;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbeno.network.downlaod.DownInfo;
import com.dorbeno.network.downlaod.HttpDownManager;
import com.dorbeno.network.listener.HttpDownOnNextListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 *
 * describe: 对话框样式的下载提示
 */
public class DownloadDialog extends Dialog implements HttpDownOnNextListener {
    Context ctx;

    /**
     * Callback run from onError, and only when the dialog is not mandatory.
     */
    interface Redirect{
        void redirect();
    }

    VersionBean versionBean;
    String download_addr ;
    private boolean isMandatory = true;

    private Button btn_cancel, btn_confir;
    private TextView tv_pbtext;
    private ProgressBar pb_download;
    private ClipboardManager clipboardService;

    /**
     * Set when a download starts; onComplete reads it to find the finished APK.
     */
    String savePath;
    Redirect redirect;

    public DownloadDialog(Context context, int themeResId, VersionBean bean,String addr) {
        super(context, themeResId);
        init(context,bean,addr);
    }

    protected DownloadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DownloadDialog(Context context) {
        this(context, R.style.upgrade_updateversion_dialog,null,"");
    }
    /**
     * Must run before onCreate, which reads the context, the bean's Name, UpdateContent and
     * AppPath, and the address to copy.
     */
    void  init(Context ctx,VersionBean versionBean,String download_addr){
        this.ctx = ctx;
        this.versionBean = versionBean;
        this.download_addr = download_addr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(ctx).inflate(R.layout.upgrade_updateversion_dialog, null);
        TextView tv_updateinfo = (TextView) v.findViewById(R.id.upgrade_tv_updateinfo);
        TextView tv_server_versionname = (TextView) v.findViewById(R.id.upgrade_tv_server_versionname);
        tv_pbtext = (TextView) v.findViewById(R.id.upgrade_tv_pbtext);
        tv_server_versionname.setText(getFormatIdStr(ctx, R.string.upgrade_newversion, versionBean.Name));
        tv_pbtext.setText(getFormatIdStr(ctx, R.string.upgrade_updateversion_download_progress, "0%"));
        // Semicolons in the notes become line breaks, so "Fix A;Fix B" shows as two lines.
        tv_updateinfo.setText(versionBean.UpdateContent.replace(";", "\n"));
        clipboardService = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Back presses and outside taps cannot close the dialog; only a finished download or the
        // cancel path ends it.
        setCancelable(false);
        tv_updateinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ctx,R.string.upgrade_copyed,Toast.LENGTH_SHORT).show();
                // Copies download_addr, the address given to the constructor, not the AppPath that
                // the APK is downloaded from.
                ClipData clipData = ClipData.newPlainText("text", download_addr);
                clipboardService.setPrimaryClip(clipData);
            }
        });

        pb_download = (ProgressBar) v.findViewById(R.id.upgrade_pb_download);
        btn_confir = (Button) v.findViewById(R.id.upgrade_btn_confir);
        btn_cancel = (Button) v.findViewById(R.id.upgrade_btn_cancel);
        // isMandatory starts true and no shown code changes it. So the cancel button stays hidden, and
        // a failed download ends in a toast rather than a redirect.
        if (isMandatory) {
            btn_cancel.setVisibility(View.GONE);
        }
        // A one-element array so the anonymous cancel listener can read it; cancel exits unless it
        // holds 2.
        final int[] updateFlag = {0};
        btn_confir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second download cannot start; onComplete and onError enable it
                // again.
                btn_confir.setEnabled(false);
                tv_pbtext.setVisibility(View.VISIBLE);
                pb_download.setVisibility(View.VISIBLE);

                String downLoadPath = getDownLoadPath();
                // Removes files left by earlier downloads; the download folder itself stays
                // because it still had children when listed.
                deleteFile(new File(downLoadPath));
                DownInfo downInfo = new DownInfo(versionBean.AppPath, DownloadDialog.this);
                // The path ends in a separator, so this gives ".../xtkj/DownLoad/temp.apk" inside
                // the folder.
                savePath = downLoadPath + "temp.apk";
                downInfo.setSavePath(savePath);
                HttpDownManager.getInstance().startDown(downInfo);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMandatory && updateFlag[0] != 2) {
                    // Ends the whole process, not just the dialog.
                    System.exit(0);
                }
            }
        });
        setContentView(v);
    }



    /**
     * Left empty; progress arrives through updateProgress instead.
     */
    @Override
    public void onNext(Object o) {



    }

    @Override
    public void onStart() {
    }

    @Override
    public void onComplete() {
        btn_confir.setEnabled(true);
        File apk = new File(savePath);
        // A mismatched or unreadable package is deleted and reported like a failed download, and
        // the dialog stays open so the user can retry.
        if (!isSignedLikeInstalledApp(apk, ctx)) {
            deleteFile(apk);
            onError(new SecurityException("Downloaded package does not match the installed application signature"));
            return;
        }
        // The dialog is closed before the installer screen opens.
        dismiss();
        install(apk,ctx);
    }

    /**
     * Reads signatures from the downloaded archive and from the installed package. Returns true
     * only when the package names match and both signature sets are equal; order is ignored and
     * duplicates collapse. Unparseable archives, missing signatures or a package that cannot be
     * found all give false.
     */
    private static boolean isSignedLikeInstalledApp(File file, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || !ctx.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void updateProgress(long readLength, long countLength) {
        // Rounds up, so 1 of 3 bytes gives 33.3 and shows 34%. A countLength of 0 gives Infinity
        // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        int percentNum = (int)Math.ceil((double)readLength / (double)countLength * 100);
        pb_download.setProgress(percentNum);
        tv_pbtext.setText(getFormatIdStr(ctx, R.string.upgrade_download_progress, percentNum+"%"));
        Log.d("finalHttpDownload","下载进度:" + readLength + "/" + countLength);
    }

    @Override
    public void onPuase() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onError(Throwable e) {
        Log.d("onError","下载未成功" + e.getMessage());
        btn_confir.setEnabled(true);
        // In mandatory mode the user only sees a toast and can retry; otherwise control passes to
        // the redirect listener, if one is set.
        if (isMandatory) {
            Toast.makeText(ctx, R.string.upgrade_down_faild, Toast.LENGTH_SHORT).show();
        } else {
            if(redirect != null)redirect.redirect();
        }
    }

    public void setRedirectlistener(Redirect redirectlistener) {
        this.redirect = redirectlistener;
    }

    public static String getIdStr(Context ctx, int id) {
        Resources res = ctx.getResources();
        return res.getString(id);
    }
    /**
     * Loads the string resource and fills its format specifiers with values, in order.
     */
    public static String getFormatIdStr(Context ctx, int id, Object... values) {
        String formatStr = getIdStr(ctx, id);
        return String.format(formatStr, values);
    }
    /**
     * Builds a folder under external storage whose path ends with a separator, creating it if
     * needed; the path is returned whether or not mkdirs succeeds.
     */
    public static String getDownLoadPath(){
        // 获取sd卡上的下载目录
        String path = Environment.getExternalStorageDirectory() + File.separator +"xtkj/DownLoad" + File.separator;
        File fPath = new File(path);
        if (fPath.exists()) {
            return path;
        }else{
            fPath.mkdirs();
            return path;
        }
    }

    public static void install(File file,Context ctx){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // authorities需与清单文件中配置的一致
            data = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
            // setFlags replaces the flags, so each branch carries only the flag it sets here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes files outright. A directory is deleted only if it is already empty when listed;
        // otherwise only its contents are removed, recursively. A path that does not exist is
        // ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
        }
    }

}
