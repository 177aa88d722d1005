/*
 * Hosts a web page in a fragment and lets the page drive native features through a numbered
 * message protocol. The page calls InJavaScript.sendTo(id, msg), onJsBack wraps the pair in a
 * Message, and mHandler hands it to onHandlerBack, which switches on the id. That switch shares,
 * scans, locates, picks pictures, changes the title bar or closes screens, and many of these
 * answer the page with javascript:$.Raw.CallBack(id,'text'). Results of launched activities
 * (scanner, multi-picture selection, file choosers) come back through onActivityResult and are
 * passed to the page the same way. init() loads url once after onCreateView has created webLayout,
 * and a network listener reloads url when the error page is showing.
 */
package com.syvofen.mqmy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.syvofen.mqmy.content.Constants;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.activity.BillStorageActivity;
import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.activity.ShowPictureAvtivity;
import com.syvofen.mqmy.activity.TestTwoActivity;
import com.syvofen.mqmy.app.MQMYApplication;
import com.syvofen.mqmy.content.WebPageJumpStrategy;
import com.syvofen.mqmy.json.Body;
import com.syvofen.mqmy.json.MyJson;
import com.syvofen.mqmy.observer.IListenerBFS;
import com.syvofen.mqmy.observer.ListenerManagerBFS;
import com.syvofen.mqmy.observer.ListenerManagerFourth;
import com.syvofen.mqmy.observer.ListenerManagerFourthFinish;
import com.syvofen.mqmy.observer.ListenerManagerOne;
import com.syvofen.mqmy.observer.ListenerManagerThree;
import com.syvofen.mqmy.observer.ListenerManagerThreeFinish;
import com.syvofen.mqmy.observer.ListenerManagerTwo;
import com.syvofen.mqmy.observer.ListenerManagerTwoFinish;
import com.syvofen.mqmy.observer.ListenerManagerYY;
import com.syvofen.mqmy.receiver.NetChangedReceiver;
import com.syvofen.mqmy.util.Account;
import com.syvofen.mqmy.util.BDLocationManager;
import com.syvofen.mqmy.util.HexUtils;
import com.syvofen.mqmy.util.ImageFilePath;
import com.syvofen.mqmy.util.Logger;
import com.syvofen.mqmy.util.MdUtils;
import com.syvofen.mqmy.util.MyToast;
import com.syvofen.mqmy.util.SPHelper;
import com.syvofen.mqmy.util.SendShare;
import com.syvofen.mqmy.util.StringUtils;
import com.syvofen.mqmy.util.UploadAvatar;
import com.syvofen.mqmy.util.Util;
import com.syvofen.mqmy.view.HeaderTitleLayout;
import com.syvofen.mqmy.view.MyWebViewLayout;
import com.syvofen.mqmy.ys.activity.ConfigMainActivity;
import com.syvofen.mqmy.ys.activity.Constant;
import com.google.gson.Gson;
import com.zbar.lib.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IListenerBFS so that ListenerManagerBFS can call bfs() while the view exists: it is
 * registered in onCreateView and unregistered in onDestroyView.
 */
public class BaseFragment extends Fragment implements IListenerBFS {

    /**
     * Created in onCreateView. It sees every activity result before the request-code switch, and
     * its cache is cleared in onDestroy.
     */
    private UploadAvatar mUploadAvatar;

    /* 定位回调 */
    protected static final int LOACATION_CALLBACK = 10;

    /**
     * Request code for PicSelectActivity, which is started by the UP_WINEBEAUTY message. The
     * encoded pictures go back to the page under the UP_WINEBEAUTY id, not under this code.
     */
    private static final int REQUEST_CODE_SELECT_PICTURE = 297;

    /**
     * These values are both the ids the page passes to sendTo, matched against msg.what in
     * onHandlerBack, and the first argument of $.Raw.CallBack replies. Changing one breaks the
     * page's side of the protocol.
     */
    protected static final int ADD_ESSAY = 21;
    protected static final int BLUET_PRINT = 51;
    protected static final int CHANGE_PICTURE = 32;
    protected static final int CHANGE_TITLE = 200;
    protected static final int CHANGE_TITLE_NEW = 36;
    protected static final int CURRENT_NUMBER = 31;
    protected static final int FIRST_INSTALL = 11;
    protected static final int GET_DEVICE_ID = 6;
    protected static final int LITTLE_RED_DOT = 35;
    protected static final int LOGIN_ICON = 300;
    protected static final int LOGIN_STATUS = 41;
    protected static final int RETURN_REFRESH = 30;
    protected static final int SET_VERSION = 5;
    protected static final int SHARE = 9;
    protected static final int SHOW_PICTURE = 20;
    protected static final int SWEEP_ONE_SWEEP = 40;
    /**
     * Request code for the scanner activity, kept apart from the SWEEP_ONE_SWEEP message id (40).
     * The scan text is still reported to the page under 40.
     */
    private static final int SWEEP_ONE_SWEEP_VALUE = 301;
    protected static final int UPLOAD_AVATAR = 1;
    protected static final int UP_WINEBEAUTY = 34;

    /**
     * Web UI
     */
    public MyWebViewLayout webLayout;

    /**
     * Loaded by init(), reloaded after a reconnection that finds the error page, and passed to
     * backToMain for RETURN_REFRESH values of 3 and above.
     */
    public String url;

    private NetChangedReceiver mNetChangedReceiver;
    protected HeaderTitleLayout titleBar;
    /**
     * Last encoded value built by data(), also copied into Constant.getMyBase.
     */
    public String mybase;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * JavaScript interface methods run on a WebView background thread, so posting through this
     * handler moves onHandlerBack onto that looper before any view is touched.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onHandlerBack(msg);
        }
    };


    /**
     * Pending callback from onShowFileChooser. It is answered once, in onActivityResult or when a
     * newer chooser request replaces it, and is then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Compared with 0, 3, 4 and 5 by RETURN_REFRESH and reported to the page by CURRENT_NUMBER.
     * This class never assigns it, so it stays 0 unless other code sets it.
     */
    public int ceng;


    /**
     * 包裹一层，在跳转时加入自定义的切换动画
     */
    @Override
    public void startActivity(Intent intent) {
        // Every startActivity from this fragment gets the slide-in animation. SHOW_PICTURE calls
        // super.startActivity directly so that its zoom animation is used instead.
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The scanner, picture-select and onShowFileChooser launches all pass through here, so
        // their results return to this fragment's onActivityResult.
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center, null);
        titleBar = (HeaderTitleLayout) view.findViewById(R.id.title_bar); // 标题栏
        webLayout = (MyWebViewLayout) view.findViewById(R.id.web_layout); // Web UI
        // The page reaches the bridge as the global object InJavaScript. Its only exposed method
        // is sendTo.
        webLayout.getWebView().addJavascriptInterface(new InJavaScript(), "InJavaScript");
        webLayout.getWebView().setOnKeyListener(null);
        // Stores the push registration ID under ONLY_ID each time the view is created. The
        // GET_DEVICE_ID reply reads this stored copy.
        SPHelper.saveString(MQMYApplication.mInstance, "ONLY_ID", JPushInterface.getRegistrationID(MQMYApplication.mInstance));
        // The title bar gets the WebView and its refresh layout so that title commands can act on
        // the page directly.
        titleBar.setWebView(webLayout.getWebView());
        titleBar.setLayout(webLayout.getRefreshLayout());
        mUploadAvatar = new UploadAvatar(getActivity(), webLayout); // 头像上传使用类
        // Location results are posted to mHandler and arrive in onHandlerBack as
        // MSG_CODE_RECEIVE_LOCATION.
        locationManager = new BDLocationManager(mHandler); // 百度地图定位
        ListenerManagerBFS.getInstance().registerListtener(this);
        // Passing false keeps the translucent status flag rather than a fully transparent bar.
        translucentStatusBar(getActivity(), false);
        return view;
    }

    /**
     * 状态栏透明化
     */
    @SuppressLint("NewApi")
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        // 添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(0);
        }
        // Turning off fitsSystemWindows on the first content child lets the page draw under the
        // status bar, and requestApplyInsets makes the new setting take effect. If setContentView
        // has not yet run there is no child, and this step is skipped.
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * A no-op until url is non-empty and onCreateView has set webLayout, so it can be called
     * repeatedly. Once it has loaded, isInit stays true and later calls do nothing, even if url
     * changes.
     */
    public void init() {
        if (!isInit && StringUtils.isNotEmpty(url) && webLayout != null) {
            webLayout.startUrl(url);
            isInit = true;
        }
    }

    protected boolean isInit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here and unregistered in onDestroy, so it outlives the view. That is why the
        // callback checks webLayout for null.
        mNetChangedReceiver = new NetChangedReceiver();
        mNetChangedReceiver.setOnNetChangedListener(getActivity(), new NetChangedReceiver.OnNetChangedListener() {

            @Override
            public void onNetConnected(boolean isConnected) {
                if (webLayout != null) {
                    webLayout.onNetChanged(isConnected);
                }
                if (isConnected && webLayout != null) {
                    // Reloads only when the page showing is the error page that
                    // BaseWebViewClient.onReceivedError loads. A normal page is left alone when
                    // the network comes back.
                    if (StringUtils.isNotEmpty(url) && webLayout.getUrl().equals(ServerContent.URL_ERROR)) { // 重连后，重置当前页面
                        webLayout.loadUrl(url);
                    }
                }
            }
        });
    }

    /**
     * Callback for the older openFileChooser overloads. It is answered in the
     * FILECHOOSER_RESULTCODE branch and then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;


    private static final int FILECHOOSER_RESULTCODE = 2;

    private String mCameraPhotoPath;
    public static final int INPUT_FILE_REQUEST_CODE = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every request code, before and regardless of the switch below.
        mUploadAvatar.handleResult(requestCode, resultCode, data);
        switch (requestCode) {

            case SWEEP_ONE_SWEEP_VALUE: // 扫一扫
                // When the scanner returns no data, the page is only reloaded on RESULT_OK. A
                // cancel changes nothing.
                if (data == null) {
                    if (resultCode == Activity.RESULT_OK) {
                        webLayout.getWebView().reload();
                    }
                    break;
                }
                // 处理扫描结果（在界面上显示）
                String scanResult = data.getStringExtra("sweep");
                if (scanResult != null) {
                    // 转义后再拼入 JS 字符串，防止脚本注入
                    scanResult = scanResult.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                }
                // If the sweep extra is missing, string concatenation puts the text null inside
                // the quotes. A scan of a'b arrives as the JS literal 'a\'b'.
                webLayout.loadUrl("javascript:$.Raw.CallBack(" + SWEEP_ONE_SWEEP + ",'" + scanResult + "')");
                break;
            case Constants.ACTIVITY_BACK_UPDATE:
                if (resultCode == Activity.RESULT_OK) {
                    webLayout.getWebView().reload();
                }
                break;
            case REQUEST_CODE_SELECT_PICTURE: // 多图选择：每张图 PNG、Base64（不换行），一次回调给页面
                if (resultCode == Activity.RESULT_OK && data != null && data.getClipData() != null) {
                    JSONArray pictures = new JSONArray();
                    // Each ClipData item is opened, decoded and written out again as PNG. An item
                    // whose stream fails to open is logged and skipped, so the array can be
                    // shorter than the selection. A pick that arrives only through getData() with
                    // no ClipData sends no callback.
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getClipData().getItemAt(i).getUri())) {
                            ByteArrayOutputStream png = new ByteArrayOutputStream();
                            BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.PNG, 100, png);
                            pictures.put(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // JSONArray.toString gives ["…","…"], and NO_WRAP Base64 has no quotes or line
                    // breaks, so the whole array fits on one line inside the single-quoted JS
                    // argument.
                    webLayout.loadUrl("javascript:$.Raw.CallBack(" + UP_WINEBEAUTY + ",'" + pictures + "')");
                }
                break;
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == mUploadMessage)
                return;

            // A cancel, or a result with no data, still delivers null. That completes the
            // WebView's request instead of leaving it waiting.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (null != result) {
                String imagePath = ImageFilePath.getPath(getActivity(), result);
                if (!TextUtils.isEmpty(imagePath)) {
                    result = Uri.parse("file:///" + imagePath);
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture written to EXTRA_OUTPUT returns no data. The path recorded by
                // onShowFileChooser, which already carries a file: prefix, is used instead.
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        Logger.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    Logger.d("camera_dataString", dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // results stays null on cancel or when no path is known, and the callback is cleared
            // so that a new chooser request can be taken.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onCreateView, so bfs() is never called
        // while titleBar belongs to a destroyed view.
        ListenerManagerBFS.getInstance().unRegisterListener(this);
        ListenerManagerYY.getInstance().unRegisterListener(titleBar);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView. It clears the upload helper's cache and detaches the network
        // receiver registered in onActivityCreated.
        mUploadAvatar.clearCache();
        if (mNetChangedReceiver != null) {
            mNetChangedReceiver.unRegisterSelf(getActivity());
        }
        super.onDestroy();
    }

    @SuppressLint("SdCardPath")
    private File createImageFile() {
        // The name is the time of day as hhmmss plus "tmp.png" in the external storage root: at
        // 03:15:22 the file is 031522tmp.png. A capture taken at the same clock time reuses the
        // file.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("hhmmss");

        String data = sDateFormat.format(new Date());
        File file = new File(Environment.getExternalStorageDirectory() + "/", data + "tmp.png");
        // Records the bare absolute path. onShowFileChooser then overwrites it with a
        // file:-prefixed form for Uri.parse.
        mCameraPhotoPath = file.getAbsolutePath();


        if (!file.exists()) {
            try {
                // A failed create is only logged, and the File is still returned.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;

    }

    /**
     * JavaScript 交互回调
     */
    protected void onJsBack(int id, String msg) {
        if (mHandler != null) {
            Message msgTmp = mHandler.obtainMessage();
            msgTmp.what = id;
            msgTmp.obj = msg;
            mHandler.sendMessage(msgTmp);
        }
    }

    /**
     * Protected so that subclasses can handle more ids. It returns early when webLayout is
     * missing, because most cases write back to the page, and ids with no case are ignored.
     */
    protected void onHandlerBack(Message msg) {
        if (webLayout == null) {
            return;
        }
        switch (msg.what) {
            case SHARE: {
                Gson gsonShare1 = new Gson();
                // Expects JSON with fields t, d, p and u, passed in that order to SendShare.send.
                Body.Share share = gsonShare1.fromJson(String.valueOf(msg.obj),
                        Body.Share.class);
                if (share != null) {
                    SendShare.send(getActivity(), share.t, share.d, share.p,
                            share.u);
                }
                break;
            }
            case GET_DEVICE_ID:
                webLayout.loadUrl("javascript:$.Raw.CallBack(" + GET_DEVICE_ID + ",'" + SPHelper.getString(getActivity(), "ONLY_ID", "") + "')");
                Log.e("接收Registration Id", SPHelper.getString(getActivity(), "ONLY_ID", ""));
                break;
            case SET_VERSION:
                webLayout.loadUrl("javascript:$.Raw.CallBack(" + SET_VERSION + ",'" + Util.getVersion() + "')");
                break;
            case LOACATION_CALLBACK:
                // Only starts a location request. The address and coordinates come back later as
                // MSG_CODE_RECEIVE_LOCATION.
                if (!getActivity().isFinishing()) {
                    locationManager.initLocation();
                }
                break;
            case UPLOAD_AVATAR:
                // 上传头像
                mUploadAvatar.showSelectPhotoDialog();
                break;
            case CHANGE_TITLE:
                // 改变标题栏信息
                if (titleBar != null) {
                    titleBar.changeFromCommand(String.valueOf(msg.obj));
                }
                break;
            case LOGIN_ICON:
                webLayout.loadUrl("javascript:$.Call('" + "美其名曰" + "')");
                // 普通登录图标显示
                break;
            case SWEEP_ONE_SWEEP: {
                // 调用后台的扫一扫
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // The result is handled in onActivityResult under SWEEP_ONE_SWEEP_VALUE, which
                // turns it into a callback with id 40.
                startActivityForResult(intent, SWEEP_ONE_SWEEP_VALUE);
                break;
            }
            case SHOW_PICTURE:
                // String.valueOf turns a null obj into the text null, so this check only rejects
                // an empty string.
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    Intent mIntent = new Intent(getActivity(), ShowPictureAvtivity.class);
                    mIntent.putExtra("PICS_JSON", String.valueOf(msg.obj));
                    // Calls super to skip the slide animation of this class's startActivity, then
                    // applies the zoom animation.
                    super.startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
                }

                break;
            case RETURN_REFRESH:
                // Expects JSON with l (how to go back) and r (1 to refresh). A
                // NumberFormatException while reading them is logged and skips every step after
                // it.
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    Gson gson = new Gson();
                    MyJson index = gson.fromJson(String.valueOf(msg.obj),
                            MyJson.class);
                    try {
                        // l=1 closes this activity. l=2 closes it only when ceng is 3, 4 or 5,
                        // after first broadcasting finish to the listener manager for that value.
                        // Any l above 2 returns to the main screen with url. l of 0 or below does
                        // nothing.
                        if (Integer.valueOf(index.l) == 1) {
                            getActivity().finish();
                        } else if (Integer.valueOf(index.l)==2){
                            if (ceng == 3) {
                                ListenerManagerTwoFinish.getInstance().sendBroadCast("finish2");
                                getActivity().finish();
                            } else if (ceng == 4) {
                                ListenerManagerThreeFinish.getInstance().sendBroadCast("finish3");
                                getActivity().finish();
                            } else if (ceng == 5) {
                                ListenerManagerFourthFinish.getInstance().sendBroadCast("finish4");
                                getActivity().finish();
                            }
                        }else if (Integer.valueOf(index.l)==3) {
                            MQMYApplication.getInstance().backToMain(url);
                        } else if (Integer.valueOf(index.l)==4) {
                            MQMYApplication.getInstance().backToMain(url);
                        } else if (Integer.valueOf(index.l)>1&&Integer.valueOf(index.l)!=2){
                                MQMYApplication.getInstance().backToMain(url);
                        }

                        // 回退后是否刷新
                        int refresh = Integer.valueOf(index.r);
                        if (refresh == 1) {
                            if (ceng == 0) {
                                ListenerManagerOne.getInstance().sendBroadCast("第一层的消息");
                            }
                            switch (ceng - index.l) {
                                case 1:
                                    ListenerManagerOne.getInstance().sendBroadCast("第一层的消息");
                                    break;
                                case 2:
                                    ListenerManagerTwo.getInstance().sendBroadCast("第二层的消息");
                                    break;
                                case 3:
                                    ListenerManagerThree.getInstance().sendBroadCast("第三层的消息");
                                    // 继续通知第四层
                                case 4:
                                    ListenerManagerFourth.getInstance().sendBroadCast("第四层的消息");
                                    break;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case CURRENT_NUMBER:
                // Replies with ceng as text, so the page gets '0' when it was never set.
                webLayout.loadUrl("javascript:$.Raw.CallBack(" + CURRENT_NUMBER + ",'" + ceng + "')");
                break;
            case CHANGE_PICTURE:
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    // Drops the first and last characters of the message, for example "abc" with
                    // its quotes becomes abc. The result is loaded as an image into the title
                    // bar's right button.
                    String urlJsonj1 = String.valueOf(msg.obj).subSequence(1, String.valueOf(msg.obj).length()).toString();
                    String urlJsonj2 = urlJsonj1.substring(0, (urlJsonj1.length()) - 1);
                    FinalBitmap.mFinalBitmap.display(titleBar.rightButton, urlJsonj2);
                }
                break;
            case UP_WINEBEAUTY: {
                Gson gson = new Gson();
                // The count field is passed on as the UP_TP extra. The chosen pictures return
                // through REQUEST_CODE_SELECT_PICTURE.
                MyJson UPxp = gson.fromJson(String.valueOf(msg.obj),
                        MyJson.class);
                if (Integer.valueOf(UPxp.count) != null) {
                    Intent mIntent = new Intent(getActivity(), PicSelectActivity.class);
                    mIntent.putExtra("UP_TP", String.valueOf(UPxp.count));
                    startActivityForResult(mIntent, REQUEST_CODE_SELECT_PICTURE);
                }

                break;
            }
            case LITTLE_RED_DOT: // 显示或是隐藏底部红点
                // The raw message string goes unchanged to the static MainActivity.red.
                MainActivity.red(String.valueOf(msg.obj));
                break;

            case CHANGE_TITLE_NEW:
                //换标题
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    try {
                        Gson gson1 = new Gson();
                        // t is the new title text and c is JavaScript run on the page when the
                        // title is tapped. The listener keeps the parsed object, so each tap runs
                        // that same c. If t is null, the title bar is left unchanged.
                        final MyJson title = gson1.fromJson(String.valueOf(msg.obj), MyJson.class);
                        if (title.t != null) {
                            titleBar.titleText();
                            titleBar.titleTextViewnew2.setText(title.t);
                            titleBar.setTextnew2OnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    String js = title.c;
                                    webLayout.loadUrl("javascript:" + js);
                                }
                            });
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LOGIN_STATUS:
                titleBar.titleTextG();
                break;

            case ADD_ESSAY:
                if (StringUtils.isNotEmpty(String.valueOf(msg.obj))) {
                    try {
                        // Expects a shops array of objects with name and code, plus userid and
                        // type. The two lists are filled in the same index order, so name[i] and
                        // code[i] describe the same shop. A missing key throws JSONException,
                        // which is logged, and nothing is launched.
                        JSONObject jsonObject = new JSONObject(String.valueOf(msg.obj));
                        JSONArray jsonAry = jsonObject.getJSONArray("shops");
                        ArrayList<String> name = new ArrayList<String>();
                        for (int i = 0; i < jsonAry.length(); i++) {
                            JSONObject obj = jsonAry.getJSONObject(i);
                            name.add(obj.get("name").toString());
                        }
                        ArrayList<String> code = new ArrayList<String>();
                        for (int i = 0; i < jsonAry.length(); i++) {
                            JSONObject obj = jsonAry.getJSONObject(i);
                            code.add(obj.get("code").toString());
                        }
                        String userid = jsonObject.getString("userid");
                        int type = jsonObject.getInt("type");
                        if (userid != null) {
                            // Saves userid under User_ID before starting BillStorageActivity with
                            // the two shop lists.
                            SPHelper.saveString(getActivity(), "User_ID", userid);
                            Intent mIntent = new Intent(getActivity(), BillStorageActivity.class);
                            if (userid != null) {
                                mIntent.putExtra("userid", userid);
                                mIntent.putExtra("type", type);
                                mIntent.putStringArrayListExtra("name", name);
                                mIntent.putStringArrayListExtra("code", code);
                            }
                            startActivity(mIntent);
                        } else {
                            MyToast.getInstance().showText("请先登录！", Toast.LENGTH_SHORT);
                        }


                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case BDLocationManager.MSG_CODE_RECEIVE_LOCATION: // 定位结果
                if (!getActivity().isFinishing()) {
                    Bundle mBundle = msg.getData();
                    if (mBundle != null) {
                        // The address comes from msg.obj and the coordinates from the Bundle. They
                        // are written as a JSON literal inside quotes, for example
                        // {"address":"X","lat":30.2,"lon":120.1}.
                        String address = String.valueOf(msg.obj);
                        double lat = mBundle.getDouble("latitude");
                        double lon = mBundle.getDouble("longitude");
                        webLayout.loadUrl("javascript:$.Raw.CallBack(" + LOACATION_CALLBACK + ",'{" + "\"address\":\"" + address + "\",\"lat\":" + lat + ",\"lon\":" + lon + "}')");
                    }
                }
                break;
            case BLUET_PRINT: {
                Gson act_gson = new Gson();
                MyJson getjson = act_gson.fromJson(String.valueOf(msg.obj), MyJson.class);
                // Runs before the act check, so every BLUET_PRINT message refreshes the encoded
                // value in mybase and Constant.getMyBase, even when nothing is launched.
                data(getjson.uid, getjson.rt + "", getjson.ot + "");
                if (getjson.act == 2) {
                    if (StringUtils.isNotEmpty(getjson.uid)) {
                        Intent intent = new Intent(getActivity(), ConfigMainActivity.class);
                        int getot = Integer.parseInt(getjson.ot);
                        int getrt = Integer.parseInt(getjson.rt);
                        // The checks run in order: ot=5 with rt=1 gives 2; any rt=2 gives 2; ot=4
                        // gives 3; everything else gives 1. For example, ot=4 with rt=2 gives 2,
                        // because the rt test comes first.
                        if (getot == 5 && getrt == 1) {
                            com.syvofen.mqmy.ys.activity.Constant.getOtRt = 2;
                        } else if (getrt == 2) {
                            com.syvofen.mqmy.ys.activity.Constant.getOtRt = 2;
                        } else if (getot == 4) {
                            com.syvofen.mqmy.ys.activity.Constant.getOtRt = 3;
                        } else {
                            com.syvofen.mqmy.ys.activity.Constant.getOtRt = 1;
                        }
                        // Only ot "5" hides the display flag and records oid as ShopCode. Any
                        // other ot sets the flag to "1" and keeps the previous ShopCode.
                        if (getjson.ot.equals("5")) {
                            com.syvofen.mqmy.ys.activity.Constant.IsDisplay = "0";
                            com.syvofen.mqmy.ys.activity.Constant.ShopCode = getjson.oid;
                        } else {
                            com.syvofen.mqmy.ys.activity.Constant.IsDisplay = "1";
                        }
                        startActivity(intent);
                    }

                }

                break;
            }
            default:

                break;
        }
    }

    @Override
    public void bfs(String s) {
        titleBar.titleTextG();
        titleBar.initEditText2GONE();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing the fragment's pause and resume to the WebView stops and restarts its page
        // processing along with the screen.
        if (webLayout != null && webLayout.getWebView() != null) {
            webLayout.getWebView().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webLayout != null && webLayout.getWebView() != null) {
            webLayout.getWebView().onResume();
        }
    }

    protected String mLocation;
    private String address;
    protected BDLocationManager locationManager;
    /**
     * Builds the city text and removes its last character, so a city of ABC is stored as AB.
     */
    private BDLocationListener mMyLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                StringBuilder sb = new StringBuilder();
                if (StringUtils.isNotEmpty(location.getCity())) {
                    sb.append(location.getCity());
                }
                sb.deleteCharAt(sb.length() - 1);
                address = sb.toString();
            }
        }
    };

    /**
     * 生成签名并编码，结果存入 Constant.getMyBase
     */
    private void data(String uid, String rt, String ot) {

        String id = uid + "|" + rt + "|" + ot;
        if (id != null) {
            String time = MdUtils.Stamptime();
            String mdzz = "timestamp=" + time + "id=" + id;
            String token = MdUtils.md5(MdUtils.md5(mdzz), "123456").toUpperCase();
            Account account = new Account(time, token, id);
            Gson gson = new Gson();
            // The Account (time, token, id) becomes Gson JSON, then a hex string, then Base64.
            // That final form is stored in both mybase and Constant.getMyBase.
            String jsonString = gson.toJson(account);
            String hex = HexUtils.str2HexStr(jsonString);
            mybase = MdUtils.encodedBase64(hex);
            Constant.getMyBase = mybase;
        }
    }

    /**
     * 该类继承WebViewClient
     */
    protected class BaseWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            webLayout.loadUrl(ServerContent.URL_ERROR);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webLayout.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            // tel: links open the dialer instead of loading in the WebView.
            if (urlStr.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(urlStr)));
                return true;
            }
            // URLs chosen by WebPageJumpStrategy are intercepted. Those whose lower-cased form
            // contains ServerContent.IP open in a new TestTwoActivity, and the rest only refresh
            // the current layout. URLs not chosen return false and load in place.
            if (WebPageJumpStrategy.SECONDStrategy(urlStr) == true) {
                if (!urlStr.toLowerCase().contains(ServerContent.IP)) {
                    webLayout.onRefresh(null);
                } else {
                    Intent mIntent = new Intent(getActivity(), TestTwoActivity.class);
                    mIntent.putExtra("URL", urlStr);
                    startActivity(mIntent);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends page titles to the title bar and handles file inputs for both the current and the
     * older WebView file chooser callbacks.
     */
    protected class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleBar.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Completes any earlier request with null before the new callback replaces it.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            // The camera option is offered only when a camera app resolves and the target file was
            // created. Otherwise takePictureIntent becomes null and only the gallery picker is
            // shown.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                    Log.e("WebViewSetting", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    System.out.println(mCameraPhotoPath);
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
                System.out.println(takePictureIntent);
            } else {
                intentArray = new Intent[0];
            }

            // The image picker is the main choice and the camera is added as an initial intent.
            // Either result arrives as INPUT_FILE_REQUEST_CODE.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }

        /**
         * Overloads for older WebView versions, which call openFileChooser instead of
         * onShowFileChooser. All three store the callback and open the same image picker, ignoring
         * acceptType and capture. They launch through the activity, so the FILECHOOSER_RESULTCODE
         * result is delivered to the activity's onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "Image Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Passes each sendTo call straight to onJsBack, which moves it off the bridge thread through
     * mHandler.
     */
    public class InJavaScript {

        @JavascriptInterface
        public void sendTo(int id, String msg) {
            onJsBack(id, msg);
        }
    }


}
