/*
 * Provides a title bar for screens that host a web view. It inflates the bar layout into itself,
 * registers with ListenerManagerYY so hoemYY can be called, and records the hosting context's
 * toString. changeFromCommand parses a JSON command with Gson into a Body and sets background and
 * title colours, title alignment, pull-down refresh and up to three buttons. Each button either
 * opens the next activity in a fixed chain, passing its data as the "URL" extra, or runs its data
 * as JavaScript in the web view. setWebView must come before changeFromCommand for button actions
 * to be attached, and before the input is clicked or hoemYY fires, since those load JavaScript
 * into mWebView.
 */
package com.syvofen.mqmy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.activity.TestFiveActivity;
import com.syvofen.mqmy.activity.TestFourthActivity;
import com.syvofen.mqmy.activity.TestThirdActivity;
import com.syvofen.mqmy.activity.TestTwoActivity;
import com.syvofen.mqmy.json.Body;
import com.syvofen.mqmy.observer.IListenerYY;
import com.syvofen.mqmy.observer.ListenerManagerYY;
import com.syvofen.mqmy.util.StringUtils;
import com.google.gson.Gson;

import net.tsz.afinal.FinalBitmap;

public class HeaderTitleLayout extends RelativeLayout implements IListenerYY {

    private ImageView leftButton;

    private ImageView rightButtonTwo, status_bar;
    /**
     * These views are public so hosting screens can change them directly.
     */
    public ImageView rightButton, titlev;

    private TextView titleTextView, titleTextViewnew1, tv_left;
    public TextView titleTextViewnew2;

    private RelativeLayout headerLayout, titlenew;
    private Context mContext;
    /**
     * Clicking input sends its text to the page; input2 gets a listener only through
     * setinput2OnClickListener.
     */
    public EditText input, input2;


    private String mLocation = null;
    /**
     * Shown by both title views and written again whenever the title colours are reapplied.
     */
    public String mTitle = null;

    /**
     * Image resource IDs kept so the colour helpers can reapply them; both stay 0 until
     * setLeftIcon or setRightIcon is called.
     */
    private int mLieftBtnImgID, mRightBtnImgID;

    /**
     * Set through setWebView; while it is null, changeFromCommand shows buttons but attaches no
     * click actions.
     */
    private PullableWebView mWebView;
    private PullToRefreshLayout layout;

    public HeaderTitleLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeaderTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.back_title_bar, null);
        status_bar = (ImageView) view.findViewById(R.id.status_bar_iv);
        headerLayout = (RelativeLayout) view.findViewById(R.id.center_title_layout);
        titleTextView = (TextView) view.findViewById(R.id.title);
        titlenew = (RelativeLayout) view.findViewById(R.id.title_new);
        titleTextViewnew1 = (TextView) view.findViewById(R.id.title_new1);
        titleTextViewnew2 = (TextView) view.findViewById(R.id.title_new2);
        titlev = (ImageView) view.findViewById(R.id.title_v);
        input = (EditText) view.findViewById(R.id.yy_input);
        input2 = (EditText) view.findViewById(R.id.ck_input);
        leftButton = (ImageView) view.findViewById(R.id.title_left);
        tv_left = (TextView) view.findViewById(R.id.tv_left);
        rightButton = (ImageView) view.findViewById(R.id.im_right);
        rightButtonTwo = (ImageView) view.findViewById(R.id.im_right_two);
        // Registered at construction so ListenerManagerYY can call hoemYY; nothing in this class
        // unregisters it.
        ListenerManagerYY.getInstance().registerListtener(this);
        addView(view);
        // Called to fill contextString; the short name it returns is discarded.
        getRunningActivityName();
    }

    /**
     * Holds the context's toString, e.g. "com.syvofen.mqmy.activity.MainActivity@1a2b3c"; the
     * click handlers later cut it at '@' and compare it with activity class names.
     */
    String contextString;

    private String getRunningActivityName() {
        contextString = mContext.toString();
        // For that example, the text between the last '.' and the '@' is "MainActivity"; if no '@'
        // follows the last dot, substring throws.
        return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
    }

    private void initHeaderColor() {
        // Default background colour, used when the command gives no colour starting with '#'.
        headerLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
        status_bar.setBackgroundColor(getResources().getColor(R.color.title_bg));
    }

    private void initTitleColor() {
        // Default look: white title text with the stored button icons.
        titleTextView.setTextColor(Color.WHITE);
        titleTextViewnew1.setTextColor(Color.WHITE);
        titleTextView.setText(mTitle);
        titleTextViewnew1.setText(mTitle);
        leftButton.setImageResource(mLieftBtnImgID);
        rightButton.setImageResource(mRightBtnImgID);
    }

    /**
     * Swaps the single title for the two-line title group and its image; titleTextG reverses it.
     */
    public void titleText() {
        titleTextView.setVisibility(View.GONE);
        titlenew.setVisibility(View.VISIBLE);
        titlev.setVisibility(View.VISIBLE);
        titleTextViewnew1.setVisibility(View.VISIBLE);
        titleTextViewnew2.setVisibility(View.VISIBLE);
    }

    public void titleTextG() {
        titleTextView.setVisibility(View.VISIBLE);
        titlenew.setVisibility(View.GONE);
        titlev.setVisibility(View.GONE);
        titleTextViewnew1.setVisibility(View.GONE);
        titleTextViewnew2.setVisibility(View.GONE);
    }

    /**
     * Gives both title views the same alignment, so whichever one is visible matches.
     */
    public void setTitleGravity(int g) {
        titleTextView.setGravity(g);
        titleTextViewnew1.setGravity(g);
    }

    public void initEditText() {
        input.setVisibility(View.VISIBLE);
    }

    public void initEditTextG() {
        input.setVisibility(View.GONE);
    }

    public void initEditText2() {
        input2.setVisibility(View.VISIBLE);
    }

    public void initEditText2GONE() {
        input2.setVisibility(View.GONE);
    }

    public void leftGon() {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used by leftButton().
        leftButton.setVisibility(View.INVISIBLE);
    }

    private void rightButton() {
        rightButton.setVisibility(View.GONE);
    }

    private void rightButtonTwo() {
        rightButtonTwo.setVisibility(View.GONE);
    }

    private void leftButton() {
        leftButton.setVisibility(View.GONE);
    }

    /**
     * Default header used when the command is empty or parses to null: default colours, white
     * title, both right buttons hidden and a centred title; the left button is left as it was.
     */
    private void initHeaderTitle() {
        initHeaderColor();
        initTitleColor();
        rightButton();
        rightButtonTwo();
        setTitleGravity(Gravity.CENTER);

    }

    /**
     * 根据json命令设置标题栏（背景色、标题颜色、标题位置、下拉刷新和按钮）
     *
     * @param jsonCom
     */
    public void changeFromCommand(String jsonCom) {
        // Attached on every call, before parsing, so it applies even to an empty command; clicking
        // it needs mWebView to be set.
        setinputOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ss1 = input.getText().toString();
                if (ss1.length() != 0) {
                    // Backslashes are doubled before quotes are escaped, so the backslash added
                    // for a quote is not doubled again: a'b\ becomes a\'b\\, which stays one
                    // string inside the single-quoted JavaScript argument.
                    String escaped = ss1.replace("\\", "\\\\").replace("'", "\\'");
                    mWebView.loadUrl("javascript:$.Raw.CallBack(33,'" + escaped + "')");
                    // The input is cleared only after a non-empty send; hoemYY sends the text
                    // without clearing it.
                    input.setText("");
                }
            }
        });
        if (StringUtils.isNullOrEmpty(jsonCom)) {   //命令为空时使用默认样式
            initHeaderTitle();
        } else {
            Gson gson = new Gson();
            // Gson yields null for input such as the literal null, which the check below handles;
            // malformed JSON throws instead.
            final Body titleBody = gson.fromJson(jsonCom, Body.class);
            Log.e("................", "................" + titleBody);
            if (titleBody == null) {        //解析不出内容时使用默认样式
                initHeaderTitle();
            } else {
                //背景颜色
                if (!StringUtils.isNullOrEmpty(titleBody.bc) && titleBody.bc.startsWith("#")) {
                    // Only values starting with '#' are tried; Color.parseColor accepts #RRGGBB or
                    // #AARRGGBB and throws on other text.
                    headerLayout.setBackgroundColor(Color.parseColor(titleBody.bc));
                    status_bar.setBackgroundColor(Color.parseColor(titleBody.bc));
                } else {
                    initHeaderColor();
                }
                //标题颜色
                if (StringUtils.isNullOrEmpty(titleBody.c)) {    //为空
                    // An empty colour code restores the defaults; "w" and "b" below set white or
                    // black, and any other code leaves the colours as they were.
                    initTitleColor();
                } else if ("w".equals(titleBody.c)) {
                    titleTextView.setTextColor(Color.WHITE);
                    titleTextView.setText(mTitle);
                    titleTextViewnew1.setTextColor(Color.WHITE);
                    titleTextViewnew1.setText(mTitle);
                    leftButton.setImageResource(mLieftBtnImgID);
                    rightButton.setImageResource(mRightBtnImgID);
                } else if ("b".equals(titleBody.c)) {     //2.为黑色
                    titleTextView.setTextColor(Color.BLACK);
                    titleTextView.setText(mTitle);
                    titleTextViewnew1.setTextColor(Color.BLACK);
                    titleTextViewnew1.setText(mTitle);

                    // The black style swaps in the fanhui icon for the left button but leaves the
                    // right icon unchanged.
                    leftButton.setImageResource(R.mipmap.fanhui);
                }
                //title位置
                if (StringUtils.isNullOrEmpty(titleBody.ta)) {    //1.为空
                    // An empty alignment code or "m" centres the title and "l" aligns it left; any
                    // other value leaves the alignment unchanged.
                    setTitleGravity(Gravity.CENTER);
                } else if ("l".equals(titleBody.ta)) {    //2.为靠左
                    setTitleGravity(Gravity.LEFT);
                } else if ("m".equals(titleBody.ta)) {
                    setTitleGravity(Gravity.CENTER);
                }
                //下拉刷新
                if (1 == titleBody.ir) {
                    // An ir of 1 enables pull-down and 0 disables it; any other value leaves the
                    // web view as it was.
                    if (mWebView != null) {
                        mWebView.setCanPullDown(true);
                    }
                } else if (titleBody.ir == 0) {
                    if (mWebView != null) {
                        mWebView.setCanPullDown(false);
                    }
                }
                //右按钮(功能类或js回调)
                if (titleBody.b == null) {
                    // A null b hides the right button; a non-null one is shown even without an
                    // image or data.
                    rightButton();  //没有对象就隐藏
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    //右按钮的图片
                    if (!StringUtils.isNullOrEmpty(titleBody.b.p)) {
                        // Loads the image named by p into the button through FinalBitmap.
                        FinalBitmap.create(mContext).display(rightButton, titleBody.b.p);
                    }
                    // A click action needs both a web view and a non-empty d; otherwise any
                    // listener set earlier stays in place.
                    if (mWebView != null && !StringUtils.isNullOrEmpty(titleBody.b.d)) {
                        // Type 1 opens the next activity in the chain, type 2 runs d as
                        // JavaScript, and any other type attaches nothing.
                        if (1 == titleBody.b.type) {//功能类
                            setRightOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //按当前Activity进入下一级Activity
                                    if (StringUtils.isNotEmpty(titleBody.b.d) && contextString != null) {
                                        if (contextString.indexOf("@") != -1) {
                                            // Strips the '@' suffix once; contextString is a
                                            // shared field, so later clicks on any button find no
                                            // '@' and reuse the trimmed name, e.g.
                                            // "com.syvofen.mqmy.activity.MainActivity".
                                            contextString = contextString.substring(0, contextString.lastIndexOf('@'));
                                        }
                                        // The chain is MainActivity, TestTwoActivity,
                                        // TestThirdActivity, TestFourthActivity, TestFiveActivity,
                                        // with d passed as "URL"; contextString is not changed
                                        // inside these checks, so at most one matches, and from
                                        // TestFiveActivity or any other activity nothing opens.
                                        if (contextString.equals(MainActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestTwoActivity.class);
                                            intent1.putExtra("URL", titleBody.b.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestTwoActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestThirdActivity.class);
                                            intent1.putExtra("URL", titleBody.b.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestThirdActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestFourthActivity.class);
                                            intent1.putExtra("URL", titleBody.b.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestFourthActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestFiveActivity.class);
                                            intent1.putExtra("URL", titleBody.b.d);
                                            mContext.startActivity(intent1);
                                        }
                                    }
                                }
                            });
                        } else if (2 == titleBody.b.type) {//js回调
                            setRightOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String js = titleBody.b.d;
                                    // d runs as page script exactly as the command sent it.
                                    mWebView.loadUrl("javascript:" + js);
                                }
                            });
                        }
                    }
                }
                //右2按钮
                if (titleBody.b2 == null) {
                    // The second right button follows the same rules as the right button: hidden
                    // when null, shown otherwise, with an action only when a web view is set and d
                    // is non-empty.
                    rightButtonTwo();
                } else {
                    rightButtonTwo.setVisibility(View.VISIBLE);
                    //右2图片
                    if (!StringUtils.isNullOrEmpty(titleBody.b2.p)) {
                        FinalBitmap.create(mContext).display(rightButtonTwo, titleBody.b2.p);
                    }
                    if (mWebView != null && !StringUtils.isNullOrEmpty(titleBody.b2.d)) {
                        if (1 == titleBody.b2.type) {
                            //按当前Activity进入下一级Activity
                            setRightTwoOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (StringUtils.isNotEmpty(titleBody.b2.d) && contextString != null) {
                                        if (contextString.indexOf("@") != -1) {
                                            contextString = contextString.substring(0, contextString.lastIndexOf('@'));
                                        }
                                        if (contextString.equals(MainActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestTwoActivity.class);
                                            intent1.putExtra("URL", titleBody.b2.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestTwoActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestThirdActivity.class);
                                            intent1.putExtra("URL", titleBody.b2.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestThirdActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestFourthActivity.class);
                                            intent1.putExtra("URL", titleBody.b2.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestFourthActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestFiveActivity.class);
                                            intent1.putExtra("URL", titleBody.b2.d);
                                            mContext.startActivity(intent1);
                                        }
                                    }
                                }
                            });
                        } else if (2 == titleBody.b2.type) {//js回调
                            setRightTwoOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String js = titleBody.b2.d;
                                    mWebView.loadUrl("javascript:" + js);
                                }
                            });
                        }
                    }
                }
                //左按钮 （有则显示，没有则不处理）
                if (titleBody.b3 != null) {
                    // Unlike b and b2, a null b3 leaves the left button's visibility and listener
                    // unchanged.
                    leftButton.setVisibility(View.VISIBLE);
                    //左按钮的图片
                    if (!StringUtils.isNullOrEmpty(titleBody.b3.p)) {
                        FinalBitmap.create(mContext).display(leftButton, titleBody.b3.p);
                    }
                    if (mWebView != null && !StringUtils.isNullOrEmpty(titleBody.b3.d)) {
                        if (1 == titleBody.b3.type) {//功能类
                            //按当前Activity进入下一级Activity
                            setLeftOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (StringUtils.isNotEmpty(titleBody.b3.d) && contextString != null) {
                                        if (contextString.indexOf("@") != -1) {
                                            contextString = contextString.substring(0, contextString.lastIndexOf('@'));
                                        }
                                        if (contextString.equals(MainActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestTwoActivity.class);
                                            intent1.putExtra("URL", titleBody.b3.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestTwoActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestThirdActivity.class);
                                            intent1.putExtra("URL", titleBody.b3.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestThirdActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestFourthActivity.class);
                                            intent1.putExtra("URL", titleBody.b3.d);
                                            mContext.startActivity(intent1);
                                        }
                                        if (contextString.equals(TestFourthActivity.class.getName())) {
                                            Intent intent1 = new Intent(mContext, TestFiveActivity.class);
                                            intent1.putExtra("URL", titleBody.b3.d);
                                            mContext.startActivity(intent1);
                                        }
                                    }
                                }
                            });
                        } else if (2 == titleBody.b3.type) {//js回调
                            setLeftOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String js = titleBody.b3.d;
                                    mWebView.loadUrl("javascript:" + js);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public View getMenuButton() {
        return rightButton;
    }

    /**
     * tv_left shows this text, but only setRightIconAndText makes tv_left visible.
     */
    public void setLocation(String location) {
        mLocation = location;
        tv_left.setText(mLocation);
    }

    /**
     * title must not be null, because the equals checks below dereference it.
     */
    public void setTitle(String title) {
        mTitle = title;
        titleTextView.setText(mTitle);
        titleTextViewnew1.setText(mTitle);
        // Exact title strings switch parts of the bar: the login title hides the back button, the
        // home-page title hides the centre layout, and the order title shows the input, which any
        // other title hides; nothing here makes the back button visible again.
        if (mTitle.equals("登录")) {
            leftGon();
        }
        if (mTitle.equals("首页")) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        if (mTitle.equals("下单")) {
            initEditText();
        } else {
            initEditTextG();
        }
    }

    public void setLeftOnClickListener(OnClickListener l) {
        leftButton.setOnClickListener(l);
    }

    public void setRightOnClickListener(OnClickListener l) {
        rightButton.setOnClickListener(l);
    }

    private void setRightTwoOnClickListener(OnClickListener l) {
        rightButtonTwo.setOnClickListener(l);
    }

    public void setTextnew2OnClickListener(OnClickListener l) {
        titlenew.setOnClickListener(l);
    }

    private void setinputOnClickListener(OnClickListener l) {
        input.setOnClickListener(l);
    }

    public void setinput2OnClickListener(OnClickListener l) {
        input2.setOnClickListener(l);
    }

    /**
     * Stored so initTitleColor and the "w" colour code can reapply it later.
     */
    public void setLeftIcon(int resId) {
        mLieftBtnImgID = resId;
        leftButton.setImageResource(mLieftBtnImgID);
    }

    public void setRightIcon(int resId) {
        mRightBtnImgID = resId;
        rightButton.setImageResource(mRightBtnImgID);
    }

    /**
     * Shows both right buttons, the left button and the location text, and sets the right button's
     * click listener.
     */
    public void setRightIconAndText(int resId, String text, OnClickListener l) {
        rightButton.setVisibility(View.VISIBLE);
        rightButtonTwo.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
        setRightOnClickListener(l);
    }


    public void setWebView(WebView webView) {
        // The view must be a PullableWebView, otherwise the cast throws ClassCastException.
        mWebView = (PullableWebView) webView;
    }

    public void setLayout(PullToRefreshLayout pullableWebView) {
        layout = pullableWebView;
    }

    /**
     * IListenerYY callback: sends the input's text to the page the same way as the input's click
     * handler, but keeps the text in the field.
     */
    @Override
    public void hoemYY(String location) {
        if (input.length() != 0) {
            String yy = input.getText().toString();
            // Uses the same escaping order as changeFromCommand, backslashes first and then
            // quotes.
            String escaped = yy.replace("\\", "\\\\").replace("'", "\\'");
            mWebView.loadUrl("javascript:$.Raw.CallBack(33,'" + escaped + "')");
        }
    }
}
